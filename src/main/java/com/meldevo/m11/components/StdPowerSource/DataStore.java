package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.debug.DEBUG;

import java.util.Hashtable;

/**
 * Holds the last valid status page and configuration page that the adapter broadcast, as parsed
 * by the transport adapter, and writes control data back through it.
 */
public class DataStore
{
    private ITransportAdapter theTransportAdapter;
    private volatile Hashtable theStatusSet;
    private volatile Hashtable theConfigSet;

    public DataStore(ITransportAdapter aTransportAdapter)
    {
        theTransportAdapter = aTransportAdapter;
    }

    /**
     * Parses and checks a status page; a refused page leaves the held one in place.
     * @return true when the page was valid and is now held
     */
    public boolean refreshStatusPage(byte[] aPage)
    {
        try
        {
            theStatusSet = theTransportAdapter.getDataSet(aPage);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * Parses and checks a configuration page; a refused page leaves the held one in place.
     * @return true when the page was valid and is now held
     */
    public boolean refreshConfigPage(byte[] aPage)
    {
        try
        {
            theConfigSet = theTransportAdapter.getConfigurationSet(aPage);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * @return the status page's text for the identifier, or null where the page has none
     * @throws CommunicationException code 1 when no status page is held
     */
    public String readValue(String anIdentifier)
        throws CommunicationException, InvalidDataIdentifierException
    {
        return read(theStatusSet, anIdentifier);
    }

    /**
     * @return the configuration page's text for the identifier, or null where the page has none
     * @throws CommunicationException code 1 when no configuration page is held
     */
    public String readConfigItem(String anIdentifier)
        throws CommunicationException, InvalidDataIdentifierException
    {
        return read(theConfigSet, anIdentifier);
    }

    private static String read(Hashtable aSet, String anIdentifier)
        throws CommunicationException, InvalidDataIdentifierException
    {
        if (aSet == null)
        {
            throw new CommunicationException(1);
        }
        Object value = aSet.get(anIdentifier);
        if (value != null && !(value instanceof String))
        {
            throw new InvalidDataIdentifierException(anIdentifier);
        }
        return (String) value;
    }

    /**
     * Sends control data ("name=" and value) to the adapter.
     * @throws CommunicationException code 3 when the transport refuses it
     */
    public void writeValue(String anAttribute, String aValue) throws CommunicationException
    {
        try
        {
            theTransportAdapter.setControlData(anAttribute, aValue);
        }
        catch (TransportCommException | SecurityException e)
        {
            DEBUG.Log(PowerSourceComponent.kDebugGroupId, "[DataStore.writeValue] " + e);
            throw new CommunicationException(3);
        }
    }

    /**
     * Drops the held pages, so that every value reads as having no link.
     */
    public void invalidateData()
    {
        theStatusSet = null;
        theConfigSet = null;
    }
}
