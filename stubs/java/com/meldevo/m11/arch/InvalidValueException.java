// Stand-in for the M11 host framework's InvalidValueException: a value that a data object does
// not take; the code tells why (3 read-only).
package com.meldevo.m11.arch;

public class InvalidValueException extends Exception
{
    private final int theCode;

    public InvalidValueException(int aCode)
    {
        super("code " + aCode);
        theCode = aCode;
    }

    public int getCode()
    {
        return theCode;
    }
}
