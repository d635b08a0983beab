/*
 * Turns the "CL" configuration item of the DataStore into a Vector of InetAddress objects for
 * display through IpAddressFormatter. "CL" is a comma-separated list of 8-hex-digit addresses.
 * getValue walks the list entry by entry, passes each entry to get_inet_address, and drops entries
 * that do not convert. The object cannot be written and always reports itself available, even when
 * reading the list would fail.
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
import com.meldevo.m11.components.StdPowerSource.Formatters.IpAddressFormatter;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.debug.DEBUG;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

//==========================================================
/**
 -Class description-
* Provide a more readable version of the connected device list
* as a list of IP addresses.
* 
*/
//==========================================================

public class ListOfDependentDevices
              implements IDataObject
{
	private final static String kDeviceSeparator = ",";

	private DataStore theDataStore;

	// Convert an 8 hex digit address into an InetAddress
	private InetAddress get_inet_address(String s)
	{
	   InetAddress result=null;

	   // Any entry whose length is not 8 gives null, and the caller skips it. For example,
	   // "C0A80001" splits into C0, A8, 00 and 01 and becomes 192.168.0.1.
	   if(s.length() == 8)
	   {
	      String n1hex = s.substring(0,2);
	      String n2hex = s.substring(2,4);
	      String n3hex = s.substring(4,6);
	      String n4hex = s.substring(6,8);

	      // A pair that is not hex throws NumberFormatException, which this method does not catch.
	      int n1 = Integer.valueOf(n1hex,16).intValue();
	      int n2 = Integer.valueOf(n2hex,16).intValue();
	      int n3 = Integer.valueOf(n3hex,16).intValue();
	      int n4 = Integer.valueOf(n4hex,16).intValue();

	      String ipAddr
		        = String.valueOf(n1)
	                  + "." + String.valueOf(n2)
	                  + "." + String.valueOf(n3)
	                  + "." + String.valueOf(n4);

	      try
	      {
		      // An UnknownHostException also gives null, so that entry is skipped as well.
		      result =InetAddress.getByName(ipAddr);
	      }
	      catch(UnknownHostException e)
	      {
             result=null;
	      }

	   }

	   return(result);
	}
	
	public ListOfDependentDevices(DataStore aDataStore)
	{
		theDataStore = aDataStore;
	}
	//--------------------------------------------------------
	/**
	* Override the getValue() so that a list of dependent devices
	*   by IPAdress can be returned
	*/
	public Object getValue() throws CommunicationException
	{
		Object result = null;
		Vector list   = new Vector();

		// A null store is the only case that leaves this method as code 1.
		if(theDataStore != null)
		{
			try
			{
			   String theListOfDeps = theDataStore.readConfigItem("CL");
			   if(theListOfDeps != null)
			   {
				  try
				  {
					  int start  = 0;
					  // indexNext points one past each separator, so the -1 that indexOf returns
					  // for "no more separators" becomes 0 and ends the loop. For
					  // "C0A80001,0A000002" the first pass takes substring(0,8), then start
					  // becomes 9 and the next search returns -1.
					  int indexNext = theListOfDeps.indexOf(kDeviceSeparator);
					  indexNext++; // bump up to next char
		      	  	  while(indexNext > 0)
					  {
					    InetAddress address = get_inet_address(
							    theListOfDeps.substring(start,indexNext-1));
						if(address != null)
						{
							list.addElement(address);
						}
						start = indexNext;
						indexNext = theListOfDeps.indexOf(kDeviceSeparator,indexNext);
						indexNext++; // bump up to next char
					  }
                      // Check last device address
	                      InetAddress address = get_inet_address(
     					  theListOfDeps.substring(start,theListOfDeps.length()));
						if(address != null)
						{
							list.addElement(address);
						}

					  result = list;
				  }
				  catch(NumberFormatException e)
				  {
					  DEBUG.Log("StdPowerSource",e.toString()); 
					  // This CommunicationException(1), like the one thrown for a missing list
					  // below, is caught by the enclosing catch and leaves the method as
					  // CommunicationException(3).
					  throw new CommunicationException(1);
				  }
			   }
			   else
			   {
				  throw new CommunicationException(1);
			   }
				
			}
			catch(Exception e)
			{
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


	public void setValue(Object value,SetResult result) 
	        throws InvalidValueException,CommunicationException
	{
		result.setSuccessful(false);
		throw( new InvalidValueException(3) );
	}

	public IAvailability getAvailability()
	{
		return( new Availability(true) );
	}

	public IAllowedValues getAllowedValues()
	{
		return( null );
	}

	public IFormatter getFormatter()
	{
		return( new IpAddressFormatter() );
	}
}
