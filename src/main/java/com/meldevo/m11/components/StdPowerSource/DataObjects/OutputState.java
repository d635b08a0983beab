/*
 * Decodes the power source's output state into an Integer code from the hexadecimal register read
 * under UPSLink.kQRegister. getValue checks the "UC" link flag and parses the register as hex. It
 * then picks one of two bit decoders, depending on whether the model name is a SMART-UPS outside
 * the Symmetra and DP lines. Both decoders test bits in a fixed priority order and stop at the
 * first set bit. The object is read-only, has no formatter, and is available only while the link
 * is up and the register reads non-null.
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

//==========================================================
/**
 -Class description-
* Interpret the Power Systems output status data provided via
* the Data Store component
* 
*/
//==========================================================

public class OutputState implements IDataObject
{
    private DataStore theDataStore;
	
	//--------------------------------------------------------
	public OutputState(DataStore aDataStore)
	{
		theDataStore = aDataStore;
	}
	//--------------------------------------------------------
	// getValue()
	//--------------------------------------------------------
	public Object getValue() throws CommunicationException
	{
		Object result = null;
		//***********************************************************
		// Test to see if communications are established
		//***********************************************************
		if( (theDataStore != null) &&
			  (isCommEstablished() == true) )
		{
			try
			{
				// Read the data from the driver
				String strVal;
                strVal = theDataStore.readValue(UPSLink.kQRegister);
				// The CommunicationException(1) thrown here, like a parse failure below, is caught
				// by the catch further down and leaves as code 3.
				if(strVal == null)
			    {
			      throw new CommunicationException(1);
			    }


				// The register is parsed as base 16, so "08" gives 8, which has only bit 3 set.
				int state_bits = Integer.parseInt(strVal,16);
				// The model is read on every call, so a failed model read falls back to the
				// decoder without boost and trim.
				if (is_smartups()) {
						result = check_state_with_boost_and_trim(state_bits);
				}
				else {
					result = check_state_without_boost_and_trim(state_bits);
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
			// The register content is not parsed here, so availability can be true while getValue
			// still fails on a value that is not hex.
			try
			{
				// Read the data from the driver
				if((strVal =theDataStore.readValue(UPSLink.kQRegister)) != null)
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
		return( null);
	}
	
	/**
	 * This is the same flag test used by getValue's guard: true only when "UC" reads "1" with case
	 * ignored.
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

   // ***************************************************
   //
   // Check whether the model name denotes a SMART-UPS,
   // excluding Symmetra and DP models
   //
   // ***************************************************
   private boolean is_smartups()
   {
	 String smartups = "SMART-UPS";
	 String sym = "SYMMETRA";
	 String dp3 = "DP3";
	 String dp = "DP ";
	 boolean result = false;
     // The tests run in order and the first match decides. No model, "DP3" found after the first
     // character, a name starting with "SYMMETRA" (case ignored), or "DP " found after the first
     // character all give false. Only a name starting with "SMART-UPS" (case ignored) gives true;
     // any other name or an exception leaves false.
     try
	 {
		 String model = theDataStore.readValue(UPSLink.kModel);
		 if(model == null)
		 {
			 result =false;
		 }
		 else if(model.indexOf(dp3) > 0)
		 {
			result = false;
		 }
		 else if(model.regionMatches(true,0,sym,0,sym.length()))
		 {
			result = false;
		 }
 	     else if(model.indexOf(dp) > 0)
     	 {
			result = false;
		 }
		 else if(model.regionMatches(true,0,smartups,0,smartups.length()))
		 {
			result = true;
		 }
	 }
	 catch(Exception e)
	 {
	 
	 }
	return(result);
   }

private Object check_state_with_boost_and_trim(int state_bits) 
	throws CommunicationException
{
	Integer result=null;
	try
	{
		// The priority is bit 0, 5, 4, 2, 1, 3. A register of 0x06 has bits 1 and 2 set and yields
		// 3, because bit 2 is tested first. With no tested bit set the code is 5.
		if(BitField.isBitSet(state_bits, 0))
		{
			result = new Integer(0);
		}
		else if(BitField.isBitSet(state_bits,5))
		{
			result = new Integer(7);
		}
        else if(BitField.isBitSet(state_bits,4))
	    {
		  // bypassed...give the manual bypass code
		  // unless the bypass flag is S
		  String mb = theDataStore.readValue(UPSLink.kTransferCause);
		  // When bit 4 is set but the transfer cause is null or "S", no later bit is tested and
		  // result stays null, so getValue returns null.
		  if(mb != null)
		  {
		    if( ! mb.equalsIgnoreCase("S"))
			{
				result = new Integer(2);
			}
		  }
	    } 
		else if(BitField.isBitSet(state_bits,2))
		{
			result = new Integer(3);
		}
		else if(BitField.isBitSet(state_bits,1))
		{
			result = new Integer(6);
		}
		else if(BitField.isBitSet(state_bits,3))
		{
			result = new Integer(1);
		}
		else
		{
			result = new Integer(5);
		}
	}
	catch(Exception e)
	{
		// Any failure here, including the read of the transfer cause, is logged and rethrown as
		// code 3.
		DEBUG.Log("StdPowerSource",e.toString());
		throw new CommunicationException(3);
	}
	return(result);


}
// -------------------------------------------------------------

private Object check_state_without_boost_and_trim(int state_bits) 
	throws CommunicationException
{
	Integer result=null;
	try
	{
		// The order matches the decoder with boost and trim, but bits 2 and 1 are never tested, so
		// for 0x06 this method returns 5.
		if(BitField.isBitSet(state_bits, 0))
		{
			result = new Integer(0);
		}
		else if(BitField.isBitSet(state_bits,5))
		{
			result = new Integer(7);
		}
        else if(BitField.isBitSet(state_bits,4))
	    {
		  // bypassed...give the manual bypass code
		  // unless the bypass flag is S
		  String mb = theDataStore.readValue(UPSLink.kTransferCause);
		  if(mb != null)
		  {
		    if( ! mb.equalsIgnoreCase("S"))
			{
				result = new Integer(2);
			}
		  }
	    } 
		else if(BitField.isBitSet(state_bits,3))
		{
			result = new Integer(1);
		}
		else
		{
			result = new Integer(5);
		}
	}
	catch(Exception e)
	{
		DEBUG.Log("StdPowerSource",e.toString());
		throw new CommunicationException(3);
	}

	return(result);


}

//--------------------------------------------------------
}
