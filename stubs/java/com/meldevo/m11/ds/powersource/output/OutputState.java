// Stand-in for the M11 host framework's data-space id powersource.output.OutputState.
package com.meldevo.m11.ds.powersource.output;

import com.meldevo.m11.arch.ObjectId;

public class OutputState
{
    public static final ObjectId kOid = new ObjectId("powersource.output.OutputState");
}
