// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.utilityLineStatus.PowerRestored.
package com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus;

import com.meldevo.m11.arch.ObjectId;

public class PowerRestored
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.utilityLineStatus.PowerRestored");
}
