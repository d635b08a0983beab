// Stand-in for the M11 host framework's IEventProducer: hands its events to registered consumers.
package com.meldevo.m11.arch.event;

public interface IEventProducer
{
    void registerEventConsumer(IEventConsumer aConsumer);

    void unRegisterEventConsumer(IEventConsumer aConsumer);
}
