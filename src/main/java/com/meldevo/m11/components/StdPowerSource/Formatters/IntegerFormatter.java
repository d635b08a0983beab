/*
 * Formats Integer values as whole numbers for a locale, using the default locale when none is
 * given.
 */
package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.text.NumberFormat;
import java.util.Locale;

/************************************************************************
 * Formats an Integer as a whole number in the user's locale.
 *
 *************************************************************************/
public class IntegerFormatter implements IFormatter
{
    public String format(Object aData) throws FormatterException,
            UnsupportedLocaleException
    {
        return format(aData, Locale.getDefault());
    }

    public String format(Object aData, Locale aLocale) throws FormatterException,
            UnsupportedLocaleException
    {
        // Null or any other type, Long included, fails with code 1.
        if (!(aData instanceof Integer))
            throw new FormatterException(1);

        // The integer instance groups digits for the locale: 12345 gives "12,345" for Locale.US.
        return NumberFormat.getIntegerInstance(aLocale).format(aData);
    }
}
