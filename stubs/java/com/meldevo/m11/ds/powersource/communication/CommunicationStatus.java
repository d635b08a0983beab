// Stand-in for the M11 host framework's data-space id powersource.communication.CommunicationStatus.
package com.meldevo.m11.ds.powersource.communication;

import com.meldevo.m11.arch.ObjectId;

public class CommunicationStatus
{
    public static final ObjectId kOid = new ObjectId("powersource.communication.CommunicationStatus");
}
