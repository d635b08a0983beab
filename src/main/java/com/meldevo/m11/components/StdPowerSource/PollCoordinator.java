package com.meldevo.m11.components.StdPowerSource;

/**
 * What PollTimer polls: one check of the event rules.
 */
public class PollCoordinator
{
    private FlexEventGenerator theFlexEventGenerator;

    public PollCoordinator(FlexEventGenerator aFlexEventGenerator)
    {
        theFlexEventGenerator = aFlexEventGenerator;
    }

    public boolean pollNow()
    {
        theFlexEventGenerator.checkForFlexEvents();
        return true;
    }
}
