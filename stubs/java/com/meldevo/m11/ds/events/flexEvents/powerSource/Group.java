// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.Group.
package com.meldevo.m11.ds.events.flexEvents.powerSource;

import com.meldevo.m11.arch.ObjectId;

public class Group
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.Group");
}
