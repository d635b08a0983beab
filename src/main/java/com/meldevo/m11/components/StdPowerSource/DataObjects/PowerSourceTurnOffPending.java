/*
 * Reports, read-only, whether the UPS data store's shutdown-in-progress entry holds 1. getValue
 * and getAvailability each call isCommEstablished first, so a missing store or a link status other
 * than "1" fails before the shutdown entry is read. getValue turns that entry into a Boolean,
 * while getAvailability only checks that it can be read. setValue always marks the SetResult
 * unsuccessful and throws, so no write reaches the store.
 */
package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.components.StdPowerSource.InvalidDataIdentifierException;
import com.meldevo.m11.debug.DEBUG;

/**
 * 
 * PowerSourceTurnOffPending
 * This class implements reading of the turn off pending data object. 
 * The value is read-only.
 * 
 */

public class PowerSourceTurnOffPending implements IDataObject 
{
	private DataStore theDataStore;

	public PowerSourceTurnOffPending(DataStore theDataStore) 
	{
		this.theDataStore = theDataStore;
	}

	public Object getValue() throws CommunicationException
	{
		Boolean dataValue = null;

		// UPS is connected.
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			try 
			{
				String shutdownInProgress = theDataStore.readValue( UPSLink.kShutdownInProgress );
				if ( null != shutdownInProgress )
				{
					// Parsed as hex, so "1" and "01" give true, while "0" or "10" (sixteen) give
					// false; non-hex text throws NumberFormatException, which the catch below
					// turns into a communication error.
					int shutdownInProgressVal = Integer.parseInt(shutdownInProgress, 16);

					if (shutdownInProgressVal == 1) {
						dataValue = new Boolean(true);
					} else {
						dataValue = new Boolean(false);
					}
				}
				else
					throw new CommunicationException( 1 );

			} 
			catch ( Exception e ) 
			{
				DEBUG.Log( "StdPowerSource", "[PowerSourceTurnOffPending.getValue] " + e.toString() );
				// The CommunicationException(1) thrown above for a missing value is also caught
				// here, so every failure after the link check reaches the caller as code 3, and
				// only a failed link check yields code 1.
				throw new CommunicationException( 3 );
			}
		}
		else
		{
			// Not connected to a UPS, cannot read.
			throw new CommunicationException( 1 );
		}

		return dataValue;
	}

	public void setValue(Object data, SetResult setResult) throws InvalidValueException, CommunicationException 
	{
		// Not supported.
		setResult.setSuccessful( false );
		// The SetResult is marked failed before the throw, so a caller that only inspects the
		// SetResult still sees the refusal.
		throw new InvalidValueException( 3 );

	}

	public IAvailability getAvailability() 
	{
		IAvailability availability = null;

		// If there is a datahandler and no connection error.
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			try 
			{
				String stringVal;
				// Availability only needs the entry to be present, not parseable, so this can
				// report true while getValue throws on non-hex text.
				stringVal = theDataStore.readValue( UPSLink.kShutdownInProgress );
				if ( null != stringVal )
				{
					availability = new Availability( true );
				}
				else
				{
					availability = new Availability( false );
				}
			} 
			catch ( Exception e )
			{
				availability = new Availability( false );
			}
		}
		else
		{
			availability = new Availability( false );
		}

		return availability;
	}

	public IAllowedValues getAllowedValues() 
	{
		// No allowed values defined.
		return null;
	}

	public IFormatter getFormatter() 
	{
		// No special formators at the time
		return null;
	}

	protected boolean isCommEstablished() 
	{
		boolean commEstablished = false;
		
		try
		{
			String commStatus = theDataStore.readValue( UPSLink.kUpsCommStatus );
			// Only the exact text "1" counts as connected; "01", " 1" or null mean disconnected,
			// as does any read exception caught below. The store field is used without a null
			// check, so callers test it first.
			if ( ( null != commStatus ) && ( commStatus.equalsIgnoreCase( "1" ) == true ) )
			{
				commEstablished = true;
			}
			else
			{
				commEstablished = false;
			}
		}
		catch ( CommunicationException ce )
		{
			commEstablished = false;
		}
		catch ( InvalidDataIdentifierException idie )
		{
			commEstablished = false;
		}
		
		return commEstablished;
	}

}
