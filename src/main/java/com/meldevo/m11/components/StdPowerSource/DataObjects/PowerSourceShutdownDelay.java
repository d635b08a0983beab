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
 * Exposes the shutdown delay. It is read from the "SM" value as hex and written back as hex under
 * a separate key.
 */
public class PowerSourceShutdownDelay implements IDataObject 
{
	// DataHandler for the datastore
	private DataStore theDataStore;

	public PowerSourceShutdownDelay(DataStore theDataStore) 
	{
		this.theDataStore = theDataStore;
	}

	public Object getValue() throws CommunicationException 
	{
		Integer dataValue = null;

		// Check if there is comm with the UPS
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			try 
			{
				// Get the SM string.
				String stringVal = theDataStore.readValue( "SM" );

				// SM must always exist.  If it doesn't, the UPS/SNMP
				// comm is broken.
				if ( null == stringVal )
					throw new CommunicationException( 1 );

				// The SM string comes back in hex.  Convert it generate 
				// the return integer.
				int intValue = Integer.parseInt( stringVal, 16 );
				// SM is parsed as base 16, so "1E" gives 30.
				dataValue = new Integer( intValue );

			} 
			catch ( Exception e ) 
			{
				DEBUG.Log( "StdPowerSource", "[PowerSourceShutdownDelay.getValue] " + e.toString() );
				// Any failure in the try, including a missing SM or a non-hex value, is logged and
				// reported to the caller as code 3.
				throw new CommunicationException( 3 );
			}
		} // if comm established
		else
		{
			// Comm is not established, return not connected.
			throw new CommunicationException( 1 );
		}

		// Return the value we were able to get
		return dataValue;

	}

	public void setValue(Object data, SetResult setResult) throws InvalidValueException, CommunicationException 
	{
		// Conversion runs before the connection check, so non-numeric data throws
		// NumberFormatException even when not connected. 30 is written as "1e", and -1 as
		// "ffffffff".
		String newVal = Integer.toHexString((new Integer(data.toString())).intValue());
		
		// Check if there is comm with the UPS
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			setResult.setSuccessful( true );
			theDataStore.writeValue( "macontrol1_maxctrl_shutdown_1=", newVal );
		} // if comm established
		else
		{
			setResult.setSuccessful( false );
		}
		
	}

	/**
	 * Available only when connected and SM reads non-null. Read exceptions count as unavailable.
	 */
	public IAvailability getAvailability() 
	{
		IAvailability availability = null;

		// If there is a datahandler and no connection error.
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			try 
			{
				String stringVal;
				stringVal = theDataStore.readValue( "SM" );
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

	/**
	 * Gets whether or not the UPS is connected.
	 * 
	 * @return true	=> UPS is connected
	 * @return false=> UPS is not connected.
	 */
	protected boolean isCommEstablished() 
	{
		// Only a UC value of "1" counts as connected. A null value or a read exception means not
		// connected, and nothing is thrown.
		boolean commEstablished = false;
		
		try
		{
			String commStatus = theDataStore.readValue( UPSLink.kUpsCommStatus );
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
