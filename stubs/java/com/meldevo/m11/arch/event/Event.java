// Stand-in for the M11 host framework's Event: an event id, set (true) or cleared (false), with
// the formatter that gives its message. An event built from its id alone is set.
package com.meldevo.m11.arch.event;

import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.ObjectId;

public class Event
{
    private final ObjectId theObjectId;
    private final boolean theActive;
    private final IFormatter theFormatter;

    public Event(ObjectId anId)
    {
        this(anId, true, null);
    }

    public Event(ObjectId anId, boolean isActive)
    {
        this(anId, isActive, null);
    }

    public Event(ObjectId anId, boolean isActive, IFormatter aFormatter)
    {
        theObjectId = anId;
        theActive = isActive;
        theFormatter = aFormatter;
    }

    public ObjectId getObjectId()
    {
        return theObjectId;
    }

    public boolean isActive()
    {
        return theActive;
    }

    public IFormatter getFormatter()
    {
        return theFormatter;
    }

    public String toString()
    {
        return (theActive ? "set " : "cleared ") + theObjectId;
    }
}
