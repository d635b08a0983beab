/*
 * Reads the low-battery runtime from the DataStore as an Integer, guarded by the "UC"
 * communication flag, and formats it with IntegerFormatter; it cannot be written. getValue checks
 * the flag, reads "UC" again, re-checks the flag, then reads the runtime key. getAvailability only
 * tests that the flag is set and that the runtime key reads non-null.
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
import com.meldevo.m11.components.StdPowerSource.Formatters.IntegerFormatter;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.components.StdPowerSource.InvalidDataIdentifierException;
import com.meldevo.m11.debug.DEBUG;

//==========================================================
/**
* Low battery runtime data stream.
* 
*/
//==========================================================

public class LowBatteryRuntime
              implements IDataObject
{
	private static final int  kNumberOfDecimalDigits  = 2;
	private DataStore theDataStore;

	public LowBatteryRuntime(DataStore aDataStore)
	{
		theDataStore = aDataStore;
	}

	public Object getValue() throws CommunicationException
	{
		Object result = null;

		//***********************************************************
		// Test to see if communications are established
		//***********************************************************
		if( (theDataStore != null) &&
			  (isCommEstablished() == true) )
		{
			// Inside this block a CommunicationException leaves as code 1, and every other
			// exception leaves as code 3.
			try
			{
				// Read the data from the driver
			    String strVal = theDataStore.readValue("UC");			//*** Force Update Check ***  

			   // isCommEstablished reads "UC" once more, so the flag is checked again after the
			   // read above instead of relying on the first test.
			   if(isCommEstablished() == false)						//*** Re-Check to see if failed ***
			   {
			     throw new CommunicationException(1);
			   }
				strVal = theDataStore.readValue(UPSLink.kLowBatteryRuntime);
			   if(strVal == null)
			   {
			      throw new CommunicationException(1);
			   }

				try
				{
				  // Only a plain decimal integer is accepted: "120" gives 120, while "12.5" or an
				  // empty string throws and is reported as code 1.
				  result = Integer.valueOf(strVal);
				}
				catch(NumberFormatException e)
				{
					DEBUG.Log("StdPowerSource",e.toString());
					throw new CommunicationException(1);
				}
			}
			catch(CommunicationException e)
			{
				DEBUG.Log("StdPowerSource",e.toString());
				throw new CommunicationException(1);
			}
			catch(Exception e)
			{
				DEBUG.Log("StdPowerSource",e.toString());
				throw new CommunicationException(3);
			}
		}
		else
		{
			// A null store or a link that is not up is reported as code 1 without reading the
			// runtime key.
			throw new CommunicationException(1);
		}

		return(result);
	}

	//--------------------------------------------------------
	// setValue()
	//--------------------------------------------------------
	public void setValue(Object value,SetResult result) 
	        throws InvalidValueException,CommunicationException
	{
		result.setSuccessful(false);
		throw( new InvalidValueException(3) );
	}

	//--------------------------------------------------------
	// getAvailability()
	//--------------------------------------------------------
	public IAvailability getAvailability()
	{
		Availability result;

		Object strVal=null;
		//***********************************************************
		// Test to see if communications are established
		//***********************************************************
		if(  ( theDataStore != null) &&
			  ( isCommEstablished() == true) )
		{
			// The value read is only tested for null and its content is not parsed, so a value
			// that getValue would reject still counts as available.
			try
			{
				// Read the data from the driver
				if((strVal =theDataStore.readValue(UPSLink.kLowBatteryRuntime)) != null)
				{
					result = new Availability(true);
				}
				else
				{
					result = new Availability(false);
				}
			}
			catch(Exception e)
			{
				result = new Availability(false);
			}
		}
		else
		{
			result = new Availability(false);
		}

		return( result );
	}

	public IAllowedValues getAllowedValues()
	{
		return( null );
	}

	public IFormatter getFormatter()
	{
		return( new IntegerFormatter() );
	}
	
	/**
	 * Returns true only for a "UC" value equal to "1" with case ignored; null or either caught
	 * exception gives false, so callers treat a failed read as no link.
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
		catch(CommunicationException e)
		{
			result = false;
		}
		catch(InvalidDataIdentifierException ex)
		{
			result = false;
		}
		return(result);
	}	
}
