// Stand-in for the M11 host framework's data-space id arch.interfaces.DataConsumer.
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

public class DataConsumer
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.DataConsumer");
}
