// Stand-in for the M11 host framework's IDataConsumer: the host hands it the data source to use.
package com.meldevo.m11.arch.datasource;

public interface IDataConsumer
{
    void setDataSource(IDataSource aDataSource);
}
