/*
 * Starts the component with a 2 s poll interval. After one valid page, no further page comes in,
 * and the test expects the next check to post CommunicationLost and the data objects to give their
 * no-link results.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meldevo.m11.ds.powersource.communication.CommunicationStatus;
import com.meldevo.m11.ds.powersource.dependentDevices.ListOfDevices;
import com.meldevo.m11.ds.powersource.output.OutputState;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Without a valid page for one poll interval (2 s here) the link counts as lost. */
class KeepAliveTest extends ComponentFixture
{
    @BeforeAll
    static void startComponent() throws Exception
    {
        Storage storage = storage();
        // A short interval lets the loss show up within the 5 s the test waits.
        storage.put("PollInterval", 2);
        start(storage);
    }

    @Test
    void noPageForAPollIntervalDropsTheData() throws Exception
    {
        send(STATUS);
        assertEquals(1, value(CommunicationStatus.kOid));

        assertEquals(List.of("-CommunicationEstablished", "+CommunicationLost"), nextCheck(5000));
        assertEquals(2, value(CommunicationStatus.kOid));
        // Without a link, OutputState fails with code 1 and ListOfDevices with code 3.
        assertEquals(1, errorCode(OutputState.kOid));
        assertEquals(3, errorCode(ListOfDevices.kOid));
    }
}
