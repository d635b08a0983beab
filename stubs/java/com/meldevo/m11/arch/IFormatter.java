// Stand-in for the M11 host framework's IFormatter: turns a value into text for a user.
package com.meldevo.m11.arch;

import java.util.Locale;

public interface IFormatter
{
    String format(Object aData) throws FormatterException, UnsupportedLocaleException;

    String format(Object aData, Locale aLocale) throws FormatterException, UnsupportedLocaleException;
}
