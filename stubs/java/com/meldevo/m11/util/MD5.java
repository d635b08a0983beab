// Stand-in for the M11 host framework's MD5, handing on to java.security.MessageDigest. Text is
// hashed as single bytes (ISO-8859-1); asHex gives the digest in lower-case hex.
package com.meldevo.m11.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class MD5
{
    private MessageDigest theDigest;

    public void Init()
    {
        try
        {
            theDigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public void Update(String aText)
    {
        theDigest.update(aText.getBytes(StandardCharsets.ISO_8859_1));
    }

    public String asHex()
    {
        return HexFormat.of().formatHex(theDigest.digest());
    }
}
