// Stand-in for the M11 host framework's data-space id powersource.battery.BatteryReplacementIndicator.
package com.meldevo.m11.ds.powersource.battery;

import com.meldevo.m11.arch.ObjectId;

public class BatteryReplacementIndicator
{
    public static final ObjectId kOid = new ObjectId("powersource.battery.BatteryReplacementIndicator");
}
