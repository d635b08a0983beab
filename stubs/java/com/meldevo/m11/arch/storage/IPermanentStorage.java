// Stand-in for the M11 host framework's IPermanentStorage: a component's settings, kept by the
// host. readData answers null for an absent entry.
package com.meldevo.m11.arch.storage;

import com.meldevo.m11.arch.component.ComponentID;

public interface IPermanentStorage
{
    Object readData(ComponentID anId, String aKey) throws StorageEntryException;

    void writeData(ComponentID anId, String aKey, Object aValue) throws StorageEntryException;
}
