// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.redundancy.MinimumRedundancyRegained.
package com.meldevo.m11.ds.events.flexEvents.powerSource.redundancy;

import com.meldevo.m11.arch.ObjectId;

public class MinimumRedundancyRegained
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.redundancy.MinimumRedundancyRegained");
}
