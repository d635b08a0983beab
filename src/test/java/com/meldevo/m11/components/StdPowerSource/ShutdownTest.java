package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceShutdownDelay;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffTime;

import java.net.InetAddress;
import java.util.Objects;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.HostStandIn;

/**
 * The shutdown, the turn-off vetoes and the pending turn-off, through the component and
 * the adapter stand-in's token handshake and control forms. An accepted turn-off stays in the
 * adapter's pages, so the shutdown comes last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ShutdownTest extends ComponentFixture
{
    static IEventConsumer shutdownHandler;

    @BeforeAll
    static void startComponent() throws Exception
    {
        start(storage());
        // as the host does: TotalShutdownDelay 90 s, so the adapter is to wait 90 / 60 + 1 = 2 minutes
        ((IDataConsumer) component.getInterface(DataConsumer.kOid))
            .setDataSource(new HostStandIn.ShutdownDataSource(dataSource, 90));
        shutdownHandler = (IEventConsumer) component.getInterface(EventConsumer.kOid);
    }

    /** Has the adapter stand-in send its pages until the value shows what it accepted. */
    static void awaitValue(ObjectId anId, Object anExpected) throws Exception
    {
        for (long end = System.currentTimeMillis() + 40000; System.currentTimeMillis() < end; )
        {
            adapter.sendPages();
            nextCheck(1000);
            if (Objects.equals(anExpected, dataSource.get(anId).getValue()))
            {
                return;
            }
        }
        fail(anId + " never became " + anExpected);
    }

    /** Longer than the component waits before it asks the adapter for access (last octet mod 20 s). */
    static long accessWait() throws Exception
    {
        byte[] address = InetAddress.getLocalHost().getAddress();
        return (address.length == 4 ? (address[3] & 0xFF) % 20 : 20) * 1000L + 2000;
    }

    @Test
    @Order(1)
    void turnOffPendingFollowsSD() throws Exception
    {
        PowerSourceComponent withoutPages = new PowerSourceComponent();
        withoutPages.init(storage());
        assertFalse(withoutPages.isTurnOffPending());

        send(STATUS + "SD=01\nST=5\n");
        assertTrue(component.isTurnOffPending());
        send(STATUS + "SD=11\nST=5\n");
        assertFalse(component.isTurnOffPending());
    }

    @Test
    @Order(2)
    void turnOffIsVetoed() throws Exception
    {
        // A turn-off that got through would wait in the request queue, since one is pending, and
        // go out in place of the next shutdown delay.
        send(STATUS + "47=K\nSD=01\nST=5\n");
        assertFalse(dataSource.set(PowerSourceTurnOffTime.kOid, "2").isSuccessful());
        dataSource.set(PowerSourceShutdownDelay.kOid, "3");
        awaitValue(PowerSourceShutdownDelay.kOid, 3);

        send(STATUS + "51=50\nSD=01\nST=5\n");
        assertFalse(dataSource.set(PowerSourceTurnOffTime.kOid, "2").isSuccessful());
        dataSource.set(PowerSourceShutdownDelay.kOid, "4");
        awaitValue(PowerSourceShutdownDelay.kOid, 4);
    }

    @Test
    @Order(3)
    void shutdownStartingTurnsTheUpsOff() throws Exception
    {
        Event shutdownStarting = new Event(ShutdownStarting.kOid, true);
        component.setTurnOffUpsFlag(Boolean.FALSE);
        send(STATUS);
        shutdownHandler.update(shutdownStarting);
        component.setTurnOffUpsFlag(Boolean.TRUE);
        send(STATUS, "PT=3052\nCL=01020304\n");
        shutdownHandler.update(shutdownStarting);
        Thread.sleep(accessWait());
        send(STATUS);
        assertFalse(component.isTurnOffPending());

        send(STATUS + "SD=01\nST=1\n");
        shutdownHandler.update(shutdownStarting);
        awaitValue(PowerSourceShutdownDelay.kOid, 2);

        send(STATUS);
        shutdownHandler.update(shutdownStarting);
        awaitValue(PowerSourceTurnOffTime.kOid, 2);
        assertEquals(true, component.isTurnOffPending());
        // on line, a turn-off is sent again, and reports it
        assertTrue(dataSource.set(PowerSourceTurnOffTime.kOid, "2").isSuccessful());
    }
}
