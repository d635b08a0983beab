// Stand-in for the Snmp API's SnmpPDU: a received message, with its PDU type (-92 for an SNMPv1
// trap), the trap's specific type and the sender's address.
package Snmp;

import java.net.InetAddress;

public class SnmpPDU
{
    public byte command;
    public int specific_type;
    public InetAddress address;
}
