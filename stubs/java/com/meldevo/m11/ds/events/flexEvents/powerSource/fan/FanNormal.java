// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.fan.FanNormal.
package com.meldevo.m11.ds.events.flexEvents.powerSource.fan;

import com.meldevo.m11.arch.ObjectId;

public class FanNormal
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.fan.FanNormal");
}
