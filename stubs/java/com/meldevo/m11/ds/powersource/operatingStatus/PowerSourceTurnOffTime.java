// Stand-in for the M11 host framework's data-space id powersource.operatingStatus.PowerSourceTurnOffTime.
package com.meldevo.m11.ds.powersource.operatingStatus;

import com.meldevo.m11.arch.ObjectId;

public class PowerSourceTurnOffTime
{
    public static final ObjectId kOid = new ObjectId("powersource.operatingStatus.PowerSourceTurnOffTime");
}
