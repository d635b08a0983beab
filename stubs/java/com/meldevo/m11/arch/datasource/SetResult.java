// Stand-in for the M11 host framework's SetResult: whether a set or a posted form succeeded.
package com.meldevo.m11.arch.datasource;

public class SetResult
{
    private volatile boolean theSuccessful;

    public void setSuccessful(boolean isSuccessful)
    {
        theSuccessful = isSuccessful;
    }

    public boolean isSuccessful()
    {
        return theSuccessful;
    }
}
