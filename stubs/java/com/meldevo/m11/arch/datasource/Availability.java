// Stand-in for the M11 host framework's Availability; no caller here reads it back.
package com.meldevo.m11.arch.datasource;

public class Availability implements IAvailability
{
    private final boolean theAvailable;

    public Availability(boolean isAvailable)
    {
        theAvailable = isAvailable;
    }
}
