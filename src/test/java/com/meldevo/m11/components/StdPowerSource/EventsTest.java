/*
 * Checks which events the component posts as adapter status pages change register values. Each
 * assertion sends one page built on the default STATUS text and compares the names that come back,
 * "-" for an event that was replaced and "+" for one that was posted. All tests share one started
 * component, and every expected list is the difference from the page sent just before, so the
 * order of sends inside a test matters. The after-each hook puts the default page back, so each
 * test begins from the same baseline.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The events that the rules post as the adapter's registers change. */
class EventsTest extends ComponentFixture
{
    /**
     * One component serves every test in the class and is started once from the fixture's default
     * storage.
     */
    @BeforeAll
    static void startComponent() throws Exception
    {
        start(storage());
    }

    /**
     * Re-sending the bare STATUS page restores the default registers, so the next test's first
     * expected list is measured against that baseline.
     */
    @AfterEach
    void defaultPages() throws Exception
    {
        send(STATUS);
    }

    @Test
    void utilityLineEvents() throws Exception
    {
        // Each value of register 51 replaces the line event set by the page before, which is why
        // every list pairs a "-" with a "+".
        assertEquals(List.of("-PowerRestored", "+PowerFailed"), send(STATUS + "51=10\n"));
        assertEquals(List.of("-PowerFailed", "+PowerRestored"), send(STATUS));
        assertEquals(List.of("-PowerRestored", "+SmartBoostEnabled"), send(STATUS + "51=04\n"));
        assertEquals(List.of("-SmartBoostEnabled", "+SmartTrimEnabled"), send(STATUS + "51=02\n"));
        assertEquals(List.of("-SmartTrimEnabled", "+Overload"), send(STATUS + "51=20\n"));
        assertEquals(List.of("-Overload", "+OverloadSolved"), send(STATUS));
        // A page equal to the previous one yields an empty list, because events follow only from
        // changes.
        assertEquals(List.of(), send(STATUS));
    }

    @Test
    void batteryEvents() throws Exception
    {
        // The value 50 raises a line condition and a battery condition at once, and the expected
        // order puts the line pair first.
        assertEquals(List.of("-PowerRestored", "+PowerFailed", "-BatteryChargeInRange", "+LowBattery"),
                     send(STATUS + "51=50\n"));
        assertEquals(List.of("-PowerFailed", "+PowerRestored", "-LowBattery", "+BatteryDischarged"),
                     send(STATUS + "51=48\n"));
        assertEquals(List.of("-BatteryDischarged", "+BatteryChargeInRange"), send(STATUS));
        assertEquals(List.of("-BatteryReplaced", "+BatteryNeedsReplacing"), send(STATUS + "51=88\n"));
        assertEquals(List.of("-BatteryNeedsReplacing", "+BatteryReplaced"), send(STATUS));
        // Register 3E set to 3 changes the battery count, and the test expects these events to
        // come alone with no "-" partner.
        assertEquals(List.of("+BatteryAdded"), send(STATUS + "3E=3\n"));
        assertEquals(List.of("+BatteryRemoved"), send(STATUS));
    }

    @Test
    void bypassEvents() throws Exception
    {
        assertEquals(List.of("-BypassDisabled", "+BypassEnabled"), send(STATUS + "7E=02\n"));
        // The value 28 after 02 yields no change, so the test expects it to count as bypass
        // enabled too.
        assertEquals(List.of(), send(STATUS + "7E=28\n"));
        assertEquals(List.of("-BypassEnabled", "+BypassDisabled"), send(STATUS));
        // Register 38 carries both the contactor state (40) and, further down, the internal
        // temperature state (80).
        assertEquals(List.of("-BypassContactorOk", "+BypassContactorFailed"), send(STATUS + "38=40\n"));
        assertEquals(List.of("-BypassContactorFailed", "+BypassContactorOk"), send(STATUS));
    }

    @Test
    void fanAndInternalTemperatureEvents() throws Exception
    {
        assertEquals(List.of("-FanNormal", "+FanFailure"), send(STATUS + "27=02\n"));
        assertEquals(List.of("-FanFailure", "+FanNormal"), send(STATUS));
        assertEquals(List.of("-InternalTemperatureInRange", "+InternalTemperatureExceeded"), send(STATUS + "38=80\n"));
        assertEquals(List.of("-InternalTemperatureExceeded", "+InternalTemperatureInRange"), send(STATUS));
    }

    @Test
    void ambientEventsPerProbe() throws Exception
    {
        // Register 4A holds one value per probe, split by a comma; here the first probe's value
        // drives the temperature events and the second probe's value drives the humidity events.
        assertEquals(List.of("-TemperatureNormal", "+UpperAmbientTemperatureExceeded",
                             "-HumidityNormal", "+LowerHumidityExceeded"), send(STATUS + "4A=80,10\n"));
        // The fixture's messages hold the text of the events just posted, each prefixed with its
        // probe number.
        assertEquals(List.of("Probe 1: upper ambient temperature exceeded", "Probe 2: lower humidity exceeded"),
                     messages);
        assertEquals(List.of("-UpperAmbientTemperatureExceeded", "+LowerAmbientTemperatureExceeded",
                             "-LowerHumidityExceeded", "+UpperHumidityExceeded"), send(STATUS + "4A=40,20\n"));
        assertEquals(List.of("-LowerAmbientTemperatureExceeded", "+TemperatureNormal",
                             "-UpperHumidityExceeded", "+HumidityNormal"), send(STATUS));
        assertEquals(List.of("Probe 1: ambient temperature normal", "Probe 2: humidity normal"), messages);
    }

    @Test
    void communicationEvents() throws Exception
    {
        assertEquals(List.of("-CommunicationEstablished", "+CommunicationLost"), send(STATUS + "UC=0\n"));
        assertEquals(List.of("-CommunicationLost", "+CommunicationEstablished"), send(STATUS));
        // Putting the unit on battery first is what turns the next loss of link into
        // CommunicationLostWhileOnBattery.
        send(STATUS + "51=10\n");
        assertEquals(List.of("-CommunicationEstablished", "+CommunicationLostWhileOnBattery"),
                     send(STATUS + "51=10\nUC=0\n"));
        // The default page undoes both the link loss and the power failure in one check.
        assertEquals(List.of("-CommunicationLostWhileOnBattery", "+CommunicationEstablished",
                             "-PowerFailed", "+PowerRestored"), send(STATUS));
    }

    @Test
    void powerModuleEvents() throws Exception
    {
        // Register 04 holds six numbers in the order inverters, bad inverters, current and
        // required redundancy, current and required load capability; against the default
        // 4,0,1,1,3,2, one more inverter adds a module.
        assertEquals(List.of("+PowerModuleAdded"), send(STATUS + "04=5,0,1,1,3,2\n"));
        // Here the count drops from 5 to 4, one inverter is bad, redundancy 0 falls below the
        // required 1, and load capability 2 falls below the required 3, so four conditions change
        // together.
        assertEquals(List.of("+PowerModuleRemoved", "+PowerModuleFailed",
                             "-MinimumRedundancyRegained", "+MinimumRedundancyLost",
                             "-MinimumLoadCapabilityRegained", "+MinimumLoadCapabilityLost"),
                     send(STATUS + "04=4,1,0,1,2,3\n"));
        assertEquals(List.of("+PowerModuleOk", "-MinimumRedundancyLost", "+MinimumRedundancyRegained",
                             "-MinimumLoadCapabilityLost", "+MinimumLoadCapabilityRegained"), send(STATUS));
    }

    @Test
    void newDataOnEveryCheckAndTurnOffInitiatedOnce() throws Exception
    {
        // SD=01 with ST=5 marks a turn-off as pending with a time of 5.
        String turnOffPending = STATUS + "SD=01\nST=5\n";
        assertEquals(List.of("+PowerSourceTurnOffInitiated"), send(turnOffPending));
        // The same pending page again yields nothing.
        assertEquals(List.of(), send(turnOffPending));
        assertEquals(List.of(), send(STATUS));
        // After the pending state is cleared and set again, no second event is posted, so the test
        // expects the initiation to be reported only once.
        assertEquals(List.of(), send(turnOffPending));
    }
}
