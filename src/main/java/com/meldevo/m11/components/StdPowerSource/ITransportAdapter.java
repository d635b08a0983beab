/*
 * Interface for moving pages to and from the power source's network adapter; DataStore parses
 * incoming pages through getDataSet and getConfigurationSet and sends control data through
 * setControlData.
 */
package com.meldevo.m11.components.StdPowerSource;

import java.net.InetAddress;
import java.util.Hashtable;

/**
 * The transfer of pages to and from the power source's network adapter.
 */
public interface ITransportAdapter
{
    void setHostAddress(InetAddress aHostAddress);

    InetAddress getHostAddress();

    void setHostPort(Integer aPort);

    int getHostPort();

    Hashtable getDataSet(byte[] aPage) throws TransportCommException;

    Hashtable getControlSet() throws TransportCommException;

    Hashtable getConfigurationSet(byte[] aPage) throws TransportCommException;

    void setDataSet(Hashtable aDataSet) throws TransportCommException;

    /**
     * DataStore turns either exception into CommunicationException code 3.
     */
    void setControlData(String aProperty, Object aValue) throws TransportCommException, SecurityException;
}
