package com.meldevo.m11.components.StdPowerSource;

/**
 * Told the session token once the adapter has granted access.
 */
public interface IAdapterAccessConsumer
{
    void tokenGranted(String aSession);
}
