// Stand-in for the M11 host framework's data-space id arch.interfaces.EventConsumer.
package com.meldevo.m11.ds.arch.interfaces;

import com.meldevo.m11.arch.ObjectId;

public class EventConsumer
{
    public static final ObjectId kOid = new ObjectId("arch.interfaces.EventConsumer");
}
