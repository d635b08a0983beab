// Stand-in for the M11 host framework's data-space id services.shutdownGroup.TotalShutdownDelay.
package com.meldevo.m11.ds.services.shutdownGroup;

import com.meldevo.m11.arch.ObjectId;

public class TotalShutdownDelay
{
    public static final ObjectId kOid = new ObjectId("services.shutdownGroup.TotalShutdownDelay");
}
