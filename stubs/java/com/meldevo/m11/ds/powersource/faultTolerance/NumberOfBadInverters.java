// Stand-in for the M11 host framework's data-space id powersource.faultTolerance.NumberOfBadInverters.
package com.meldevo.m11.ds.powersource.faultTolerance;

import com.meldevo.m11.arch.ObjectId;

public class NumberOfBadInverters
{
    public static final ObjectId kOid = new ObjectId("powersource.faultTolerance.NumberOfBadInverters");
}
