// Stand-in for the M11 host framework's IDataSource: values by ObjectId.
package com.meldevo.m11.arch.datasource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.ObjectId;

public interface IDataSource
{
    GetResult get(ObjectId anId) throws InvalidObjectIdException;

    SetResult set(ObjectId anId, Object aValue)
        throws InvalidObjectIdException, InvalidValueException, CommunicationException;
}
