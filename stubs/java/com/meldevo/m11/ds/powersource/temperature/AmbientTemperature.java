// Stand-in for the M11 host framework's data-space id powersource.temperature.AmbientTemperature.
package com.meldevo.m11.ds.powersource.temperature;

import com.meldevo.m11.arch.ObjectId;

public class AmbientTemperature
{
    public static final ObjectId kOid = new ObjectId("powersource.temperature.AmbientTemperature");
}
