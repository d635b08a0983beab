// Stand-in for the M11 host framework's DEBUG: the log and the trace, both to standard error.
package com.meldevo.m11.debug;

public class DEBUG
{
    public static void Log(String aGroup, String aMessage)
    {
        System.err.println("[" + aGroup + "] " + aMessage);
    }

    public static void Log(String aMessage)
    {
        System.err.println("[log] " + aMessage);
    }

    public static void Trace(String aMessage)
    {
        System.err.println("[trace] " + aMessage);
    }
}
