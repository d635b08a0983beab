// Stand-in for the M11 host framework's IComponent: what the host calls on a component it loads.
package com.meldevo.m11.arch.component;

import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.storage.IPermanentStorage;

public interface IComponent
{
    void init(IPermanentStorage aPermanentStorage) throws ComponentFailureException;

    void start() throws ComponentFailureException;

    void stop();

    void suspend();

    void resume();

    Object getInterface(ObjectId anId) throws InvalidObjectIdException;

    String getComponentName();

    String getComponentVersion();
}
