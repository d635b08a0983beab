// Stand-in for the M11 host framework's FormatterException: a formatter was handed data it
// cannot format; the code tells why (1 wrong type).
package com.meldevo.m11.arch;

public class FormatterException extends Exception
{
    private final int theCode;

    public FormatterException(int aCode)
    {
        super("code " + aCode);
        theCode = aCode;
    }

    public int getCode()
    {
        return theCode;
    }
}
