// Stand-in for the M11 host framework's data-space id powersource.bypass.BypassContactorStatus.
package com.meldevo.m11.ds.powersource.bypass;

import com.meldevo.m11.arch.ObjectId;

public class BypassContactorStatus
{
    public static final ObjectId kOid = new ObjectId("powersource.bypass.BypassContactorStatus");
}
