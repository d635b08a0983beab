package com.meldevo.m11.components.StdPowerSource;

/**
 * A control request ("name=") and its value, queued until the adapter grants a session token.
 */
public class PendingRequest
{
    private String theRequest;
    private Object theValue;

    public PendingRequest(String aRequest, Object aValue)
    {
        theRequest = aRequest;
        theValue = aValue;
    }

    public String getRequest()
    {
        return theRequest;
    }

    public Object getValue()
    {
        return theValue;
    }
}
