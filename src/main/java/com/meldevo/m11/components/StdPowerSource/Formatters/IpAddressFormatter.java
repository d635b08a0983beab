/*
 * Formats a Vector of InetAddress values as one comma-separated line of their textual addresses,
 * using the default locale when none is given.
 */
package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.net.InetAddress;
import java.util.Locale;
import java.util.Vector;

/************************************************************************
 * Formats a Vector of InetAddress as their addresses, joined by ", ".
 *
 *************************************************************************/
public class IpAddressFormatter implements IFormatter
{
    public String format(Object aData) throws FormatterException,
            UnsupportedLocaleException
    {
        return format(aData, Locale.getDefault());
    }

    public String format(Object aData, Locale aLocale) throws FormatterException,
            UnsupportedLocaleException
    {
        if (!(aData instanceof Vector))
            throw new FormatterException(1);

        StringBuffer addresses = new StringBuffer();
        // Any element that is not an InetAddress fails the whole call with code 1, and an empty
        // Vector gives an empty string.
        for (Object address : (Vector) aData)
        {
            if (!(address instanceof InetAddress))
                throw new FormatterException(1);
            // The separator goes only between entries, so two addresses come out as the first,
            // then ", ", then the second, with nothing trailing.
            if (addresses.length() > 0)
                addresses.append(", ");
            addresses.append(((InetAddress) address).getHostAddress());
        }
        return addresses.toString();
    }
}
