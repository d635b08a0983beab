// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.bypass.BypassDisabled.
package com.meldevo.m11.ds.events.flexEvents.powerSource.bypass;

import com.meldevo.m11.arch.ObjectId;

public class BypassDisabled
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.bypass.BypassDisabled");
}
