package com.meldevo.m11.components.StdPowerSource;

/**
 * A page could not be read from the power source, or was refused.
 */
public class TransportCommException extends Exception
{
    public TransportCommException()
    {
        super();
    }

    public TransportCommException(String aMessage)
    {
        super(aMessage);
    }
}
