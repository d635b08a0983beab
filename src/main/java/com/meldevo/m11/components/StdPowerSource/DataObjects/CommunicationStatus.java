/*
 * Reports whether the link to the power source is up, as an Integer code derived from the "UC"
 * value in the DataStore. The object is read-only, always reports itself available, and leaves
 * formatting to CommunicationStatusFormatter. getValue never throws: an established link maps to
 * 1, and anything else, including a missing store, maps to 2.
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
import com.meldevo.m11.components.StdPowerSource.Formatters.CommunicationStatusFormatter;
import com.meldevo.m11.components.StdPowerSource.IDataObject;

//==========================================================
/**
* Communication Status Data Object for the Power Source 
*/
//==========================================================
public class CommunicationStatus
	implements IDataObject
{
	private DataStore theDataStore;

	public CommunicationStatus(DataStore aDataStore)
	{
		theDataStore = aDataStore;
	}

	public Object getValue() throws CommunicationException
	{
		Object result = null;

		// The null test comes first, so isCommEstablished is only reached when a store exists.
		if( (theDataStore != null) 
		     && (isCommEstablished() == true) )
		{
			result = new Integer(1);
		}
		else
		{
			result = new Integer(2);
		}
		return(result);		
	}

	public void setValue(Object value,SetResult result) 
	        throws InvalidValueException,CommunicationException
	{
		// Writes are refused, and the SetResult is marked failed before the exception so a caller
		// reading it still sees the failure.
		result.setSuccessful(false);
		throw( new InvalidValueException(3) );
	}

	public IAvailability getAvailability()
	{
		return(new Availability(true));
	}

	public IAllowedValues getAllowedValues()
	{
		return( null );
	}

	public IFormatter getFormatter()
	{
		return(new CommunicationStatusFormatter());
	}
	
	/**
	 * True only when "UC" reads "1" with case ignored; a null value or any exception from the read
	 * gives false.
	 */
	protected boolean isCommEstablished()
	{
		boolean result = false;
	    
		try
		{
		  String isCommEstablished = theDataStore.readValue("UC");
		
		  if(isCommEstablished != null)
		  {
			  if(isCommEstablished.equalsIgnoreCase("1") == true)
			  {
				  result = true;
			  }		
		  }
		}
		catch(Exception e)
		{
			result = false;
		}
		return(result);
	}
}
