package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.events.internalEvents.powerSource.operational.NewPowerSourceData;
import com.meldevo.m11.ds.powersource.communication.CommunicationStatus;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AdapterStandIn;

/**
 * Plays the host for the tests: storage, init, start, an event consumer; the adapter stand-in
 * sends the pages. The component keeps the event port until its next datagram after stop, so there
 * is one per JVM (surefire forks one per test class).
 */
abstract class ComponentFixture
{
    static final String USER = "admin";
    static final String PHRASE = "s3cret";
    static final int HTTP_PORT = 18052;
    static final String STATUS = "UC=1\n01=SMART-UPS 1500\n51=08\n47=T\nSD=00\nST=0\nSM=1E\n54=21.5,40.0\n71=2\n"
        + "3E=2\n27=00\n38=00\n7E=00\n4A=00,00\n04=4,0,1,1,3,2\n";

    static PowerSourceComponent component;
    static IDataSource dataSource;
    static AdapterStandIn adapter;
    static Path pageFile;
    static final LinkedBlockingQueue<Event> events = new LinkedBlockingQueue<>();
    /** The formatted messages of the set events that the last send answered. */
    static final List<String> messages = new ArrayList<>();

    static class Storage extends HashMap<String, Object> implements IPermanentStorage
    {
        public Object readData(ComponentID anId, String aKey)
        {
            return get(aKey);
        }

        public void writeData(ComponentID anId, String aKey, Object aValue)
        {
            put(aKey, aValue);
        }
    }

    static Storage storage() throws Exception
    {
        Storage storage = new Storage();
        storage.put("PowerSourceHostAddress", InetAddress.getByName("127.0.0.1"));
        storage.put("PowerSourcePortNumber", HTTP_PORT);
        return storage;
    }

    /** This host in a configuration page's CL line: 8 hex digits. */
    static String localClient() throws Exception
    {
        return HexFormat.of().withUpperCase().formatHex(InetAddress.getLocalHost().getAddress());
    }

    static String config() throws Exception
    {
        return "PT=3052\nCL=" + localClient() + "\n";
    }

    /**
     * Inits and starts a component on the storage, then has the adapter stand-in send the default
     * pages until the component takes them.
     */
    static void start(Storage aStorage) throws Exception
    {
        pageFile = Files.createTempFile("pages", ".txt");
        writePages(STATUS, config());
        adapter = new AdapterStandIn(pageFile, USER, PHRASE, HTTP_PORT);
        adapter.start();
        component = new PowerSourceComponent();
        component.init(aStorage);
        component.setAuthorizationUsername(USER);
        component.setPasswordPhrase(PHRASE);
        dataSource = (IDataSource) component.getInterface(DataSource.kOid);
        ((IEventProducer) component.getInterface(EventProducer.kOid)).registerEventConsumer(events::add);
        component.start();
        for (int i = 0; i < 40; i++)
        {
            adapter.sendPages();
            // a check may also come from the keep-alive timer, before any page
            if (nextCheck(500) != null && Integer.valueOf(1).equals(value(CommunicationStatus.kOid)))
            {
                return;
            }
        }
        fail("the component took no page");
    }

    static void writePages(String aStatus, String aConfig) throws Exception
    {
        Files.writeString(pageFile, aStatus + "[config]\n" + aConfig);
    }

    /**
     * The adapter stand-in sends the pages; answers the events of the check that the status page
     * made, as "+Name" (set) or "-Name" (cleared).
     */
    static List<String> send(String aStatus) throws Exception
    {
        return send(aStatus, config());
    }

    static List<String> send(String aStatus, String aConfig) throws Exception
    {
        writePages(aStatus, aConfig);
        events.clear();
        messages.clear();
        adapter.sendPages();
        List<String> posted = nextCheck(10000);
        if (posted == null)
        {
            fail("the component refused the page");
        }
        return posted;
    }

    /** The events up to the next NewPowerSourceData, or null when none comes in time. */
    static List<String> nextCheck(long aMillis) throws Exception
    {
        List<String> posted = new ArrayList<>();
        long end = System.currentTimeMillis() + aMillis;
        for (Event event; (event = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
        {
            if (NewPowerSourceData.kOid.equals(event.getObjectId()))
            {
                return posted;
            }
            posted.add(name(event));
        }
        return null;
    }

    /** "+Name" or "-Name"; a set event's message is formatted too, so a missing one fails. */
    static String name(Event anEvent) throws Exception
    {
        if (anEvent.isActive() && anEvent.getFormatter() != null)
        {
            messages.add(anEvent.getFormatter().format(null, Locale.US));
        }
        String id = String.valueOf(anEvent.getObjectId());
        return (anEvent.isActive() ? "+" : "-") + id.substring(id.lastIndexOf('.') + 1);
    }

    static Object value(ObjectId anId) throws Exception
    {
        return dataSource.get(anId).getValue();
    }

    /** The code of the CommunicationException that the value's get gives. */
    static int errorCode(ObjectId anId)
    {
        return assertThrows(CommunicationException.class, () -> value(anId)).getCode();
    }
}
