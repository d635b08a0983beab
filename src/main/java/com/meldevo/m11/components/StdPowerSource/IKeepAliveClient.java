package com.meldevo.m11.components.StdPowerSource;

/**
 * What KeepAliveTimer watches for: the poll interval, in seconds, and what to do when no page came
 * in one.
 */
public interface IKeepAliveClient
{
    void keepAliveTimerExpired();

    Integer getPollInterval();
}
