// Stand-in for the M11 host framework's data-space id powersource.faultTolerance.CurrentLoadCapability.
package com.meldevo.m11.ds.powersource.faultTolerance;

import com.meldevo.m11.arch.ObjectId;

public class CurrentLoadCapability
{
    public static final ObjectId kOid = new ObjectId("powersource.faultTolerance.CurrentLoadCapability");
}
