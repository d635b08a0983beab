package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;

/**
 * Until the component stops, sleeps one poll interval at a time; when no valid page came in that
 * time (stillRunning() was not called), tells the client that the keep-alive timer expired.
 */
public class KeepAliveTimer extends Thread
{
    private static final int kMilliSeconds = 1000;

    private IKeepAliveClient theClient;
    private M11ComponentSynchronizer theSynchronizer;
    private volatile boolean thePageArrived;

    public KeepAliveTimer(IKeepAliveClient aClient, M11ComponentSynchronizer aSynchronizer)
    {
        theClient = aClient;
        theSynchronizer = aSynchronizer;
    }

    public void stillRunning()
    {
        thePageArrived = true;
    }

    public void run()
    {
        // state 1: stopped
        while (theSynchronizer.getState() != 1)
        {
            thePageArrived = false;
            try
            {
                sleep(theClient.getPollInterval().longValue() * kMilliSeconds);
            }
            catch (InterruptedException e)
            {
                // stop() ends the sleep; the loop condition decides
                continue;
            }
            if (!thePageArrived)
            {
                theClient.keepAliveTimerExpired();
            }
        }
    }
}
