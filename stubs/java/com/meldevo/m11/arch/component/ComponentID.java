// Stand-in for the M11 host framework's ComponentID: the id under which a component's entries
// are kept in permanent storage.
package com.meldevo.m11.arch.component;

public class ComponentID
{
    private final String theName;

    public ComponentID(String aName)
    {
        theName = aName;
    }

    public String toString()
    {
        return theName;
    }
}
