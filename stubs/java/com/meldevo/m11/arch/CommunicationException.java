// Stand-in for the M11 host framework's CommunicationException: a value could not be read from
// or written to the device; the code tells why (1 no link, 3 unreadable).
package com.meldevo.m11.arch;

public class CommunicationException extends Exception
{
    private final int theCode;

    public CommunicationException()
    {
        this(0);
    }

    public CommunicationException(int aCode)
    {
        super("code " + aCode);
        theCode = aCode;
    }

    public int getCode()
    {
        return theCode;
    }
}
