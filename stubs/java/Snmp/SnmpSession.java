// Stand-in for the Snmp API's SnmpSession: open binds a UDP socket on local_port, close frees it;
// receive answers null at once when no datagram waits, else the datagram decoded by SNMP4J as an
// SNMPv1 message.
package Snmp;

import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class SnmpSession
{
    public int local_port;

    private DatagramChannel theChannel;

    public SnmpSession(SnmpAPI anApi)
    {
    }

    public void open() throws SnmpException
    {
        try
        {
            theChannel = DatagramChannel.open().bind(new InetSocketAddress(local_port));
            theChannel.configureBlocking(false);
        }
        catch (IOException e)
        {
            throw new SnmpException("cannot bind port " + local_port, e);
        }
    }

    public void close()
    {
        try
        {
            if (theChannel != null)
            {
                theChannel.close();
            }
        }
        catch (IOException e)
        {
            // nothing more to free
        }
    }

    public SnmpPDU receive(int aTimeout) throws SnmpException
    {
        try
        {
            ByteBuffer buffer = ByteBuffer.allocate(65535);
            InetSocketAddress sender = (InetSocketAddress) theChannel.receive(buffer);
            if (sender == null)
            {
                return null;
            }
            buffer.flip();
            // message: SEQUENCE { version, community, PDU }
            BERInputStream in = new BERInputStream(buffer);
            BER.MutableByte type = new BER.MutableByte();
            BER.decodeHeader(in, type);
            BER.decodeInteger(in, type);
            BER.decodeString(in, type);
            PDUv1 trap = new PDUv1();
            trap.decodeBER(in);

            SnmpPDU pdu = new SnmpPDU();
            pdu.command = (byte) trap.getType();
            pdu.specific_type = trap.getSpecificTrap();
            pdu.address = sender.getAddress();
            return pdu;
        }
        catch (IOException e)
        {
            throw new SnmpException("cannot read an SNMPv1 message", e);
        }
    }
}
