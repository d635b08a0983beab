// Stand-in for the M11 host framework's data-space id powersource.dependentDevices.MeasureUpsAlarmRegister.
package com.meldevo.m11.ds.powersource.dependentDevices;

import com.meldevo.m11.arch.ObjectId;

public class MeasureUpsAlarmRegister
{
    public static final ObjectId kOid = new ObjectId("powersource.dependentDevices.MeasureUpsAlarmRegister");
}
