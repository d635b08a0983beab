// Stand-in for the M11 host framework's ComponentFailureException: a component could not be
// initialised or started.
package com.meldevo.m11.arch.component;

public class ComponentFailureException extends Exception
{
    public ComponentFailureException()
    {
        this(0);
    }

    public ComponentFailureException(int aCode)
    {
        super("code " + aCode);
    }
}
