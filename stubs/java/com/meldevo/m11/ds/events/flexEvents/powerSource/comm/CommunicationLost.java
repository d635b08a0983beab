// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.comm.CommunicationLost.
package com.meldevo.m11.ds.events.flexEvents.powerSource.comm;

import com.meldevo.m11.arch.ObjectId;

public class CommunicationLost
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.comm.CommunicationLost");
}
