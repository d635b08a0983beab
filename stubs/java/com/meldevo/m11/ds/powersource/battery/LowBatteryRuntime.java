// Stand-in for the M11 host framework's data-space id powersource.battery.LowBatteryRuntime.
package com.meldevo.m11.ds.powersource.battery;

import com.meldevo.m11.arch.ObjectId;

public class LowBatteryRuntime
{
    public static final ObjectId kOid = new ObjectId("powersource.battery.LowBatteryRuntime");
}
