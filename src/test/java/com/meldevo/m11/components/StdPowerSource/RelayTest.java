package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pages whose TA is this host are relayed to the relay address, here 127.0.0.1, so the
 * component takes its own relayed status page as one more check.
 */
class RelayTest extends ComponentFixture
{
    @BeforeAll
    static void startComponent() throws Exception
    {
        System.setProperty("StdPowerSource.BroadcastAddress", "127.0.0.1");
        start(storage());
    }

    /** The number of checks that follow the adapter's pages. */
    static int checks() throws Exception
    {
        events.clear();
        adapter.sendPages();
        int checks = 0;
        while (nextCheck(1500) != null)
        {
            checks++;
        }
        return checks;
    }

    @Test
    void pagesForThisHostAreRelayedOncePer25Seconds() throws Exception
    {
        long lastBroadcast = System.currentTimeMillis();
        String target = "TA=" + InetAddress.getLocalHost().getHostAddress() + "\n";
        writePages(STATUS + target, config() + target);
        // a page for another host was broadcast less than 25 s ago
        assertEquals(1, checks());

        Thread.sleep(lastBroadcast + 25500 - System.currentTimeMillis());
        assertEquals(2, checks());
        assertEquals(1, checks());
    }
}
