/*
 * Covers init and start, how adapter pages are accepted or refused, and what each data object
 * returns. The class shares one started component, and the after-each hook resends the default
 * page so each test sees the default values. A page takes effect only when it is signed with the
 * right phrase, names the expected adapter in PC, and carries an uptime in SU and SR that is
 * readable and not older than the last one. Config pages supply the device list through CL lines
 * of hexadecimal IPv4 addresses.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.ds.powersource.battery.BatteryChargeStatus;
import com.meldevo.m11.ds.powersource.battery.BatteryReplacementIndicator;
import com.meldevo.m11.ds.powersource.battery.LowBatteryRuntime;
import com.meldevo.m11.ds.powersource.battery.NumberOfBatteries;
import com.meldevo.m11.ds.powersource.bypass.BypassContactorStatus;
import com.meldevo.m11.ds.powersource.bypass.BypassState;
import com.meldevo.m11.ds.powersource.communication.CommunicationStatus;
import com.meldevo.m11.ds.powersource.communication.PowerSourceEventReceiverPort;
import com.meldevo.m11.ds.powersource.dependentDevices.ListOfDevices;
import com.meldevo.m11.ds.powersource.dependentDevices.MeasureUpsAlarmRegister;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentLoadCapability;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentRedundancy;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfBadInverters;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfInverters;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredLoadCapability;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredRedundancy;
import com.meldevo.m11.ds.powersource.operatingStatus.FanStatus;
import com.meldevo.m11.ds.powersource.operatingStatus.InternalTemperatureWarningIndicator;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceShutdownDelay;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffTime;
import com.meldevo.m11.ds.powersource.output.OutputState;
import com.meldevo.m11.ds.powersource.temperature.AmbientTemperature;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.AdapterStandIn;

/** Load and start, the adapter's pages, and the data values. */
class PagesTest extends ComponentFixture
{
    @BeforeAll
    static void startComponent() throws Exception
    {
        start(storage());
    }

    /**
     * Restores the default page so that later tests see the default values.
     */
    @AfterEach
    void defaultPages() throws Exception
    {
        send(STATUS);
    }

    @Test
    void loadAndStartListensAndServesTheDataSource() throws Exception
    {
        assertEquals(1, value(CommunicationStatus.kOid));
        assertEquals(1, value(OutputState.kOid));

        // Removing either address setting must make init fail, so both are required.
        for (String missing : List.of("PowerSourceHostAddress", "PowerSourcePortNumber"))
        {
            Storage storage = storage();
            storage.remove(missing);
            assertThrows(ComponentFailureException.class, () -> new PowerSourceComponent().init(storage));
        }
    }

    @Test
    void adapterPagesAreHeldAndBadOnesRefused() throws Exception
    {
        writePages(STATUS + "51=10\n", "PT=3052\nCL=7F000001\nCL=0A000002\n");
        adapter.sendPages();
        // The wait's result is ignored; it only holds the test until the pages have been checked.
        nextCheck(10000);
        assertEquals(2, value(OutputState.kOid));
        assertEquals(new Vector<>(List.of(InetAddress.getByName("127.0.0.1"), InetAddress.getByName("10.0.0.2"))),
                     value(ListOfDevices.kOid));

        // each page has one fault; the rest would make it valid
        String wrongDigest = AdapterStandIn.signed(STATUS + "51=20\nPC=127.0.0.1\nSU=0\nSR=2\n", USER, "wrong");
        // PC names an address other than the adapter's.
        String otherAdapter = AdapterStandIn.signed(STATUS + "51=20\nPC=127.0.0.9\nSU=0\nSR=2\n", USER, PHRASE);
        // SR=1 comes after a page with SR=2, so the uptime has gone back.
        String olderUptime = AdapterStandIn.signed(STATUS + "51=20\nPC=127.0.0.1\nSU=0\nSR=1\n", USER, PHRASE);
        // SU cannot be read as a number.
        String unreadableUptime = AdapterStandIn.signed(STATUS + "51=20\nPC=127.0.0.1\nSU=zz\nSR=2\n", USER, PHRASE);
        for (String page : List.of(wrongDigest, otherAdapter, olderUptime, unreadableUptime))
        {
            AdapterStandIn.send(page);
            // A refused page yields no check within 1 s.
            assertNull(nextCheck(1000));
            assertEquals(2, value(OutputState.kOid));
        }
        // Config pages with the same faults (a wrong phrase, an unreadable SU) must leave the two
        // devices in place instead of taking 01020304.
        for (String page : List.of(
                 AdapterStandIn.signed("PT=3052\nCL=01020304\nPC=127.0.0.1\nSU=ffff\nSR=1\n", USER, "wrong"),
                 AdapterStandIn.signed("PT=3052\nCL=01020304\nPC=127.0.0.1\nSU=zz\nSR=1\n", USER, PHRASE)))
        {
            AdapterStandIn.send(page);
            // A config page can change values without a check, so a fixed wait is used instead of
            // nextCheck.
            Thread.sleep(1000);
            assertEquals(2, ((Vector<?>) value(ListOfDevices.kOid)).size());
        }
        // a page may end with its CL lines
        assertEquals("7F000001,0A000002", ConfigHtmlPageParser.parse(
            new BufferedReader(new StringReader("<BODY>\nPT=3052\nCL=7F000001\nCL=0A000002"))).get("CL"));
    }

    @Test
    void dataValuesComeFromThePages() throws Exception
    {
        // Before any config page is taken, the device list holds only the local host.
        assertEquals(new Vector<>(List.of(InetAddress.getLocalHost())), value(ListOfDevices.kOid));
        assertEquals(false, value(PowerSourceTurnOffPending.kOid));
        assertNull(value(PowerSourceTurnOffTime.kOid));
        assertEquals(30, value(PowerSourceShutdownDelay.kOid));
        assertEquals(21.5f, value(AmbientTemperature.kOid));
        assertEquals(2, value(LowBatteryRuntime.kOid));
        assertEquals(3052, value(PowerSourceEventReceiverPort.kOid));
        List<ObjectId> ruleValues = List.of(BatteryChargeStatus.kOid, BatteryReplacementIndicator.kOid,
            NumberOfBatteries.kOid, FanStatus.kOid, InternalTemperatureWarningIndicator.kOid, BypassState.kOid,
            BypassContactorStatus.kOid, MeasureUpsAlarmRegister.kOid, NumberOfInverters.kOid,
            NumberOfBadInverters.kOid, CurrentRedundancy.kOid, RequiredRedundancy.kOid,
            CurrentLoadCapability.kOid, RequiredLoadCapability.kOid);
        // The default page gives these values in the same order as ruleValues.
        assertEquals(List.of(1, 1, 2, 1, 1, 2, 1, "00,00", 4, 0, 1, 1, 3, 2), values(ruleValues));

        // The page changes every register that feeds ruleValues; 04=6,1,2,1,5,4 shows the six
        // numbers land in the last six objects in order.
        send(STATUS + "51=C8\n3E=5\n27=01\n38=C0\n7E=20\n04=6,1,2,1,5,4\n");
        assertEquals(List.of(2, 2, 5, 2, 2, 3, 2, "00,00", 6, 1, 2, 1, 5, 4), values(ruleValues));

        // An unreadable fan value (27=zz) makes only FanStatus fail, with code 3, while the
        // turn-off values from the same page are still taken.
        send(STATUS + "SD=01\nST=5\n27=zz\n");
        assertEquals(3, errorCode(FanStatus.kOid));
        assertEquals(true, value(PowerSourceTurnOffPending.kOid));
        assertEquals(5, value(PowerSourceTurnOffTime.kOid));

        // Every value that comes from pages or rules is read-only.
        List<ObjectId> readOnly = new ArrayList<>(ruleValues);
        readOnly.addAll(List.of(CommunicationStatus.kOid, OutputState.kOid, ListOfDevices.kOid,
                                PowerSourceTurnOffPending.kOid, AmbientTemperature.kOid,
                                LowBatteryRuntime.kOid, PowerSourceEventReceiverPort.kOid));
        for (ObjectId id : readOnly)
        {
            // Setting any of them fails with InvalidValueException code 3.
            assertEquals(3, assertThrows(InvalidValueException.class, () -> dataSource.set(id, 1)).getCode());
        }
        // An id the data source does not know raises InvalidObjectIdException rather than
        // returning an error result.
        assertThrows(InvalidObjectIdException.class, () -> dataSource.get(new ObjectId("powersource.Unknown")));
    }

    /**
     * Reads each id in order, failing the test at once if any read throws.
     */
    private static List<Object> values(List<ObjectId> anIds)
    {
        return anIds.stream().map(id -> assertDoesNotThrow(() -> value(id))).toList();
    }

    @Test
    void withoutLinkEachObjectGivesItsOwnError() throws Exception
    {
        // UC=0 takes the link down on a page that is otherwise valid.
        send(STATUS + "UC=0\n");
        assertEquals(2, value(CommunicationStatus.kOid));
        assertEquals(1, errorCode(OutputState.kOid));
        assertEquals(1, errorCode(PowerSourceTurnOffPending.kOid));
        assertEquals(1, errorCode(PowerSourceShutdownDelay.kOid));
        assertEquals(1, errorCode(AmbientTemperature.kOid));
        assertEquals(1, errorCode(LowBatteryRuntime.kOid));
        assertEquals(1, errorCode(NumberOfInverters.kOid));
        // The turn-off time stays null instead of failing.
        assertNull(value(PowerSourceTurnOffTime.kOid));
        // The device list and the event port keep their values without a link.
        assertEquals(1, ((Vector<?>) value(ListOfDevices.kOid)).size());
        assertEquals(3052, value(PowerSourceEventReceiverPort.kOid));
    }
}
