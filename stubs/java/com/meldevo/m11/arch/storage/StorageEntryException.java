// Stand-in for the M11 host framework's StorageEntryException: an entry could not be read or
// written.
package com.meldevo.m11.arch.storage;

public class StorageEntryException extends Exception
{
    public StorageEntryException(String aMessage)
    {
        super(aMessage);
    }
}
