package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;

import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.jupiter.api.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A caller starts SnmpTrapReceiver with a PollTimer; an SNMPv1 trap of specific type 79
 * from the adapter address makes the timer poll at once.
 */
class SnmpTrapTest extends ComponentFixture
{
    /** Sends an SNMPv1 trap from the address to the event port on 127.0.0.1. */
    static void trap(String aFrom, int aSpecificType) throws Exception
    {
        PDUv1 pdu = new PDUv1();
        pdu.setType(PDU.V1TRAP);
        pdu.setEnterprise(new OID("1.3.6.1.4.1.99999"));
        pdu.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
        pdu.setSpecificTrap(aSpecificType);
        pdu.setAgentAddress(new IpAddress(aFrom));
        CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress("127.0.0.1/3052"),
                                                                   new OctetString("public"));
        target.setVersion(SnmpConstants.version1);
        try (Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(aFrom), 0))))
        {
            snmp.send(pdu, target);
        }
    }

    @Test
    void stateChangedTrapFromTheAdapterPollsAtOnce() throws Exception
    {
        component = new PowerSourceComponent();
        component.init(storage());
        component.start(null);
        FlexEventGenerator generator = (FlexEventGenerator) component.getInterface(EventProducer.kOid);
        ((IEventProducer) generator).registerEventConsumer(events::add);

        M11ComponentSynchronizer synchronizer = new M11ComponentSynchronizer();
        synchronizer.setState(2);
        // an interval of 11 days: without a trap, no poll comes during the test
        PollTimer pollTimer = new PollTimer(synchronizer, 1000000);
        pollTimer.setPollCoordinator(new PollCoordinator(generator));
        pollTimer.start();
        SnmpTrapReceiver receiver = new SnmpTrapReceiver(component, InetAddress.getByName("127.0.0.1"), pollTimer,
                                                         synchronizer);
        receiver.start();

        // the receiver binds the event port after up to 10 seconds
        boolean polled = false;
        for (int i = 0; i < 40 && !polled; i++)
        {
            trap("127.0.0.1", 79);
            polled = nextCheck(500) != null;
        }
        assertTrue(polled);

        // past the receiver's second between polls: other traps, or traps from elsewhere, poll not
        Thread.sleep(1500);
        events.clear();
        trap("127.0.0.1", 80);
        trap("127.0.0.2", 79);
        assertNull(nextCheck(1500));
        trap("127.0.0.1", 79);
        assertNotNull(nextCheck(5000));

        // stopped, the receiver gives the event port back
        synchronizer.setState(1);
        receiver.join(5000);
        new DatagramSocket(3052).close();
    }
}
