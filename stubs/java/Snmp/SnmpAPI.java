// Stand-in for the Snmp API's SnmpAPI, which the sessions of a program share. The sessions of
// this stand-in need nothing from it, so start and close do nothing.
package Snmp;

public class SnmpAPI
{
    public void start()
    {
    }

    public void close()
    {
    }
}
