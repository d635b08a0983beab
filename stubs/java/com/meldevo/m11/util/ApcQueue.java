// Stand-in for the M11 host framework's queue between threads, handing on to
// java.util.concurrent.LinkedBlockingQueue. get waits up to the given milliseconds and answers
// null when nothing came.
package com.meldevo.m11.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ApcQueue
{
    private final LinkedBlockingQueue<Object> theQueue = new LinkedBlockingQueue<>();

    public void append(Object anItem)
    {
        theQueue.add(anItem);
    }

    public Object get(int aTimeout) throws InterruptedException
    {
        return theQueue.poll(aTimeout, TimeUnit.MILLISECONDS);
    }
}
