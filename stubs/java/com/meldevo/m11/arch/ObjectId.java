// Stand-in for the M11 host framework's ObjectId: the name of a data or event id, relative to
// com.meldevo.m11.ds. Two ids are equal when their names are.
package com.meldevo.m11.arch;

public class ObjectId
{
    private final String theName;

    public ObjectId(String aName)
    {
        theName = aName;
    }

    public boolean equals(Object anOther)
    {
        return anOther instanceof ObjectId && theName.equals(((ObjectId) anOther).theName);
    }

    public int hashCode()
    {
        return theName.hashCode();
    }

    public String toString()
    {
        return theName;
    }
}
