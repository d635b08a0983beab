// Stand-in for the M11 host framework's data-space id powersource.dependentDevices.ListOfDevices.
package com.meldevo.m11.ds.powersource.dependentDevices;

import com.meldevo.m11.arch.ObjectId;

public class ListOfDevices
{
    public static final ObjectId kOid = new ObjectId("powersource.dependentDevices.ListOfDevices");
}
