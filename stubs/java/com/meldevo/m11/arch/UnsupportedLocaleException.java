// Stand-in for the M11 host framework's UnsupportedLocaleException, which formatters may declare.
package com.meldevo.m11.arch;

public class UnsupportedLocaleException extends Exception
{
}
