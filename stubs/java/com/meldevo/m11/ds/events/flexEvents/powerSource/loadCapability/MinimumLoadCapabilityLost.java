// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.loadCapability.MinimumLoadCapabilityLost.
package com.meldevo.m11.ds.events.flexEvents.powerSource.loadCapability;

import com.meldevo.m11.arch.ObjectId;

public class MinimumLoadCapabilityLost
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.loadCapability.MinimumLoadCapabilityLost");
}
