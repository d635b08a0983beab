package com.meldevo.m11.components.StdPowerSource;

/**
 * A rule of EventRules/: FlexEventGenerator runs each one on every check, and the rule posts the
 * events that the data source's values call for.
 */
public interface IEventRule
{
    void execute();
}
