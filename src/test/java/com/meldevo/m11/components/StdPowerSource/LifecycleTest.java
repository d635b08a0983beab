/*
 * Drives one started component through suspend, resume and stop. While suspended, a page sent by
 * the adapter must not produce a check, and after resuming the same page does. After stop, a later
 * resume must not revive the receiver and keep-alive threads, and the test ends by binding the
 * event port 3052 itself to show it was released.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramSocket;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Suspend, resume and stop. */
class LifecycleTest extends ComponentFixture
{
    @BeforeAll
    static void startComponent() throws Exception
    {
        start(storage());
    }

    /**
     * Scans every live thread in the JVM for the component's BroadcastReceiver or KeepAliveTimer.
     */
    static boolean threadsRunning()
    {
        return Thread.getAllStackTraces().keySet().stream()
            .anyMatch(t -> (t instanceof BroadcastReceiver || t instanceof KeepAliveTimer) && t.isAlive());
    }

    @Test
    void suspendResumeAndStop() throws Exception
    {
        component.suspend();
        writePages(STATUS + "51=10\n", config());
        adapter.sendPages();
        // While suspended, the page is dropped, so no check comes within 1 s.
        assertNull(nextCheck(1000));
        component.resume();
        assertEquals(List.of("-PowerRestored", "+PowerFailed"), send(STATUS + "51=10\n"));

        assertTrue(threadsRunning());
        component.stop();
        // A resume after stop must not start anything again, which the loop below relies on.
        component.resume();
        // At most 20 rounds of about 250 ms each give the threads time to notice the stop and end.
        for (int i = 0; i < 20 && threadsRunning(); i++)
        {
            // the receiver sees the stop when its next datagram comes in
            adapter.sendPages();
            assertNull(nextCheck(250));
        }
        assertFalse(threadsRunning());
        // the event port is free again for a component that starts anew
        new DatagramSocket(3052).close();
    }
}
