// Stand-in for the M11 host framework's GetResult: the answer of a data source get, made ready
// when it is built. It holds the value, or the CommunicationException that getValue rethrows.
package com.meldevo.m11.arch.datasource;

import com.meldevo.m11.arch.CommunicationException;

public class GetResult
{
    private final Object theValue;
    private final CommunicationException theError;

    public GetResult(Object aValue, CommunicationException anError)
    {
        theValue = aValue;
        theError = anError;
    }

    public boolean isReady()
    {
        return true;
    }

    public boolean hasError()
    {
        return theError != null;
    }

    public Object getValue() throws CommunicationException
    {
        if (theError != null)
        {
            throw theError;
        }
        return theValue;
    }
}
