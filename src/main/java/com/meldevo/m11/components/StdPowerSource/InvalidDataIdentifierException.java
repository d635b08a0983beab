package com.meldevo.m11.components.StdPowerSource;

/**
 * Thrown by DataStore for an identifier whose value is not text, such as the raw page kept under
 * "mastatus".
 */
public class InvalidDataIdentifierException extends Exception
{
    public InvalidDataIdentifierException(String anIdentifier)
    {
        super(anIdentifier);
    }
}
