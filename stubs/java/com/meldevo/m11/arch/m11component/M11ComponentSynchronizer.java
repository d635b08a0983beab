// Stand-in for the M11 host framework's M11ComponentSynchronizer: the state that a component's
// threads share (1 stopped, 2 started, 3 suspended; 0 before the first start).
package com.meldevo.m11.arch.m11component;

public class M11ComponentSynchronizer
{
    private volatile int theState;

    public int getState()
    {
        return theState;
    }

    public void setState(int aState)
    {
        theState = aState;
    }
}
