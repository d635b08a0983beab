// Stand-in for the M11 host framework's InvalidObjectIdException: an id that a data source or
// component does not serve.
package com.meldevo.m11.arch;

public class InvalidObjectIdException extends Exception
{
    public InvalidObjectIdException(ObjectId anId)
    {
        super(String.valueOf(anId));
    }
}
