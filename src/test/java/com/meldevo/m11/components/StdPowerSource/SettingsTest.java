/*
 * Checks which interface object the component returns for each interface id, and that each setting
 * is stored, validated and read back. The last test moves the component to a new adapter address
 * and port and an HTTP server on it. A page signed with the new credentials must then be taken,
 * and the next write to the data source must reach the new server. The settings changed here stay
 * in the shared storage, so they are changed only in the last test.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceShutdownDelay;
import com.meldevo.m11.ds.powersource.output.OutputState;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.AdapterStandIn;

/** The component's interfaces and its settings. */
class SettingsTest extends ComponentFixture
{
    /**
     * Kept so the test can look at what the setters wrote into storage.
     */
    static Storage storage;

    @BeforeAll
    static void startComponent() throws Exception
    {
        storage = storage();
        start(storage);
    }

    @Test
    void interfacesById() throws Exception
    {
        assertInstanceOf(DataSourceAdapter.class, component.getInterface(DataSource.kOid));
        assertInstanceOf(ShutdownEventHandler.class, component.getInterface(DataConsumer.kOid));
        // One ShutdownEventHandler object serves as both the data consumer and the event consumer.
        assertSame(component.getInterface(DataConsumer.kOid), component.getInterface(EventConsumer.kOid));
        assertInstanceOf(FlexEventGenerator.class, component.getInterface(EventProducer.kOid));
        // The component is reached through getInstanceOf, not getInterface, and the reverse holds
        // for DataSource.
        assertNull(component.getInterface(M11Component.kOid));
        assertNull(component.getInterface(new ObjectId("arch.interfaces.Unknown")));
        assertSame(component, component.getInstanceOf(M11Component.kOid));
        assertNull(component.getInstanceOf(DataSource.kOid));
    }

    @Test
    void settingsAreStoredAndRetargetTheTransport() throws Exception
    {
        assertEquals(240, component.getPollInterval());
        // A poll interval below 120 is refused and is not written to storage.
        assertFalse(component.setPollInterval(119));
        assertFalse(storage.containsKey("PollInterval"));
        assertTrue(component.setPollInterval(120));
        assertEquals(120, component.getPollInterval());

        assertTrue(component.setAuthorizationUsername("user"));
        assertTrue(component.setAuthorizationPassword("serial"));
        assertTrue(component.setPasswordPhrase("phrase"));
        // The username is stored under the UPSTurnOffPoint key, and not as the plain text given.
        assertEquals("dXNlcg==", storage.get("UPSTurnOffPoint"));
        assertEquals("user", component.getAuthorizationUsername());
        assertEquals("serial", component.getAuthorizationPassword());
        assertEquals("phrase", component.getPasswordPhrase());

        // The turn-off flag has no value until it is set.
        assertNull(component.getTurnOffUpsFlag());
        assertTrue(component.setTurnOffUpsFlag(Boolean.FALSE));
        assertEquals(Boolean.FALSE, component.getTurnOffUpsFlag());

        // A new adapter at 127.0.0.2:18053: its pages are taken and its token is asked for there.
        LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
        // A fixed loopback address and port that differ from the adapter the fixture uses; the
        // handler records each path and answers 404.
        HttpServer newAdapter = HttpServer.create(new InetSocketAddress("127.0.0.2", 18053), 0);
        newAdapter.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
        });
        newAdapter.start();
        InetAddress address = InetAddress.getByName("127.0.0.2");
        assertTrue(component.setPowerSourceHostAddress(address));
        // The port number is stored and read back as the adapter port.
        assertTrue(component.setPowerSourcePowerNumber(18053));
        assertEquals(address, component.getPowerSourceHostAddress());
        assertEquals(18053, component.getPowerSourcePortNumber());

        AdapterStandIn.send(AdapterStandIn.signed(STATUS + "51=10\nPC=127.0.0.2\nSU=0\nSR=2\n", "user", "phrase"));
        nextCheck(10000);
        assertEquals(2, value(OutputState.kOid));
        // Setting the shutdown delay makes the component request /macontrol.htm from the new
        // address; the server answers 404 and the test waits up to 30 s for the path.
        dataSource.set(PowerSourceShutdownDelay.kOid, "7");
        assertEquals("/macontrol.htm", requests.poll(30, TimeUnit.SECONDS));
        newAdapter.stop(0);
    }
}
