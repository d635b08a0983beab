// Stand-in for the Snmp API's SnmpException.
package Snmp;

public class SnmpException extends Exception
{
    public SnmpException(String aMessage, Throwable aCause)
    {
        super(aMessage, aCause);
    }
}
