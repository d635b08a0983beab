// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.battery.BatteryRemoved.
package com.meldevo.m11.ds.events.flexEvents.powerSource.battery;

import com.meldevo.m11.arch.ObjectId;

public class BatteryRemoved
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.battery.BatteryRemoved");
}
