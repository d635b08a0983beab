package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.Formatters.TemperatureFormatter;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.components.StdPowerSource.InvalidDataIdentifierException;
import com.meldevo.m11.debug.DEBUG;

//==========================================================
/**
* Ambient temperature data object.
*/
//==========================================================
public class AmbientTemperature
              implements IDataObject
{
//**********************************************************
//  Private member data
//**********************************************************	
	private DataStore theDataStore;

	/**
	 * Only the text before the first comma of "54" is used as the temperature.
	 */
	private static String kSeparator = ",";

//**********************************************************
//  Constructor.
//**********************************************************	
	public AmbientTemperature(DataStore aDataStore)
	{
		theDataStore = aDataStore;
	}
//**********************************************************
//  Public Interface Implementation
//**********************************************************	
/**
* Get the value of the data object
* 
* @return - Object value - An object type representing the value
*           of the value that is desired.
*           
* @throws CommunicationException
* 
*/

	public Object getValue() throws CommunicationException
	{
		// The value is read in this order: "UC" to force an update, a re-check of the link, then
		// "54". Code 1 means no link or a missing or unparseable value. Code 3 means any other
		// failure.
		Object result = null;

		if( (theDataStore != null) &&
			          (isCommEstablished() == true) )
		{
			try
			{

			   // The "UC" reply is discarded; reading it only refreshes the store before the
			   // second link check.
			   String strVal = theDataStore.readValue("UC");			//*** Force Update Check ***

			   if(isCommEstablished() == false)						//*** Re-Check to see if failed ***
			   {
			      throw new CommunicationException(1);
			   }

			   strVal = theDataStore.readValue(UPSLink.kExtAmbientTemp);         //*** Fetch Requested Data ***

			   if(strVal == null)
			   {
			      throw new CommunicationException(1);
			   }
				// For example, "21.5,70.2" gives 21.5. A value with no comma makes substring(0,
				// -1) throw a non-number exception, which reaches the caller as code 3.
				try
				{
					// The value is a comma-separated string; only the part
					//   before the first separator is used.
					result = new Float( strVal.substring(0,strVal.indexOf(kSeparator)));
				}
				catch(NumberFormatException e)
				{
					DEBUG.Log("StdPowerSource",e.toString());
					throw new CommunicationException(1);
				}
			}
			catch(CommunicationException e)
			{
				// Every CommunicationException, including the store's own, is re-thrown as code 1,
				// so its original code is lost.
				DEBUG.Log("StdPowerSource",e.toString());
				throw new CommunicationException(1);
			}
			catch(Exception e)
			{
				
				// Other exceptions, including InvalidDataIdentifierException from readValue,
				// become code 3.
				DEBUG.Log("StdPowerSource",e.toString());
				throw new CommunicationException(3);
			}

			
		}
		else
		{
			throw new CommunicationException(1);
		}

		return(result);
	}

/**
* Set the value of the data object
* 
* @throws InvalidValueException, CommunicationException
*/
	public void setValue(Object value,SetResult result) 
	        throws InvalidValueException,CommunicationException
	{
		// Read-only: every set is reported as failed with code 3.
		result.setSuccessful(false);
		throw( new InvalidValueException(3) );
	}

/**
* Get the availability of the data object
* 
* return - An IAvailability object defining the current 
*          availability of the data object.
*          
*/
	public IAvailability getAvailability()
	{
		Availability result;

		Object strVal=null;

		if(  ( theDataStore != null) &&
		     ( isCommEstablished() == true) )
		{
			try
			{
				// Available only means "54" returned something; the text is not parsed here, so
				// getValue can still fail on it.
				if((strVal =theDataStore.readValue(UPSLink.kExtAmbientTemp)) != null)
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

/**
* Get the allowed values for the data object
* 
* return - An IAllowedValues object defining the allowed values
*          for the data object. Some simple types (such as an int) 
*          may not have any allowable contstraints.  In this case,  
*          this interface will be 'null'.
*/

	public IAllowedValues getAllowedValues()
	{
		return( null );
	}
/**
* Get the formatter for the data object
* 
* return - An IFormatter object used to format the value
*          of the data object.
*/
	public IFormatter getFormatter()
	{
		return( new TemperatureFormatter() );
	}
	
	/**
	 * True only when "UC" reads "1", ignoring case. A null reply or either checked store exception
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
