package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;

/**
 * One value of the data source, computed from the pages that the DataStore holds.
 */
public interface IDataObject
{
    Object getValue() throws CommunicationException;

    void setValue(Object aValue, SetResult aResult) throws InvalidValueException, CommunicationException;

    IAvailability getAvailability();

    IAllowedValues getAllowedValues();

    IFormatter getFormatter();
}
