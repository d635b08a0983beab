// Stand-in for the M11 host framework's Base64, handing on to java.util.Base64.
package com.meldevo.m11.util;

public class Base64
{
    public char[] encode(byte[] aData)
    {
        return java.util.Base64.getEncoder().encodeToString(aData).toCharArray();
    }

    public byte[] decode(char[] aText)
    {
        return java.util.Base64.getDecoder().decode(new String(aText));
    }
}
