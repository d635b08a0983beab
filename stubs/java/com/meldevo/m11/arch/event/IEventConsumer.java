// Stand-in for the M11 host framework's IEventConsumer: receives the events of the producers it
// is registered with.
package com.meldevo.m11.arch.event;

public interface IEventConsumer
{
    void update(Event anEvent);
}
