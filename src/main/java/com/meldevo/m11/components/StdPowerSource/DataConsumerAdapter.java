/*
 * Stores one IDataSource reference, replacing any earlier one, so a data source can be attached to
 * this consumer and read back later.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;

public class DataConsumerAdapter implements IDataConsumer {
    public void setDataSource(IDataSource aDataSource) {
        theDataSource = aDataSource;
    }

    public IDataSource getDataSource() {
        return (theDataSource);
    }

    /**
     * Stays null until setDataSource is called, so getDataSource returns null before then.
     */
    private IDataSource theDataSource;
};
