// Stand-in for the M11 host framework's data-space id events.internalEvents.powerSource.operational.NewPowerSourceData.
package com.meldevo.m11.ds.events.internalEvents.powerSource.operational;

import com.meldevo.m11.arch.ObjectId;

public class NewPowerSourceData
{
    public static final ObjectId kOid = new ObjectId("events.internalEvents.powerSource.operational.NewPowerSourceData");
}
