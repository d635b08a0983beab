// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.powerModule.PowerModuleFailed.
package com.meldevo.m11.ds.events.flexEvents.powerSource.powerModule;

import com.meldevo.m11.arch.ObjectId;

public class PowerModuleFailed
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.powerModule.PowerModuleFailed");
}
