// Stand-in for the M11 host framework's data-space id events.flexEvents.powerSource.temperature.UpperAmbientTemperatureExceeded.
package com.meldevo.m11.ds.events.flexEvents.powerSource.temperature;

import com.meldevo.m11.arch.ObjectId;

public class UpperAmbientTemperatureExceeded
{
    public static final ObjectId kOid = new ObjectId("events.flexEvents.powerSource.temperature.UpperAmbientTemperatureExceeded");
}
