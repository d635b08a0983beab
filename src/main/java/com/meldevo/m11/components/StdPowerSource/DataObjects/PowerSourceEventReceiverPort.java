package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.StdPowerSource.Formatters.IntegerFormatter;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.components.StdPowerSource.PowerSourceComponent;
import com.meldevo.m11.debug.DEBUG;

//==========================================================
/**
* PowerSourceEventReceiverPort provides the event port number
* of the power source component.
*/
//==========================================================
public class PowerSourceEventReceiverPort
              implements IDataObject
{
//**********************************************************
//  Private member data
//**********************************************************	
	private PowerSourceComponent thePowerSourceComponent;

//**********************************************************
//  Constructor.
//**********************************************************	
	public PowerSourceEventReceiverPort(PowerSourceComponent aPSC)
	{
		thePowerSourceComponent = aPSC;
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
*/
	public Object getValue() throws CommunicationException
	{
		Object result = null;

			  
	    // The component signals a failure with -1. Any other value, including 0, is returned as an
	    // Integer.
	    int port = thePowerSourceComponent.getEventPort();
	    
        if( port == -1)
        {
          DEBUG.Log("StdPowerSource","Error obtaining PS event port");	  
  	      // Unlike the other objects, this is thrown without a code.
  	      throw(new CommunicationException());
  	    }
  	    
        result = new Integer(port);
      	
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
		// Read-only: every set fails with code 3.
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

		// Always available, so this does not predict whether getValue will throw.
		result = new Availability(true);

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
		// Matches the Integer that getValue returns.
		return(new IntegerFormatter());
	}
}
