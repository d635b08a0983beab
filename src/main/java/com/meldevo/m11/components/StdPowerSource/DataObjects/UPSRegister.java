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
import com.meldevo.m11.debug.DEBUG;

//==========================================================
/**
* Read-only value of one register of the status page (a UPSLink
* identifier), as its text. Subclasses convert the text.
* Without a link (UC not "1") getValue throws code 1; a missing
* or unreadable register gives code 3.
*/
//==========================================================
public class UPSRegister implements IDataObject
{
	protected DataStore theDataStore;
	private String theRegister;

	public UPSRegister(DataStore aDataStore, String aRegister)
	{
		theDataStore = aDataStore;
		theRegister = aRegister;
	}

	public Object getValue() throws CommunicationException
	{
		if (!isCommEstablished())
		{
			throw new CommunicationException(1);
		}
		try
		{
			String strVal = theDataStore.readValue(theRegister);
			if (strVal != null)
			{
				return convert(strVal);
			}
		}
		catch (Exception e)
		{
			DEBUG.Log("StdPowerSource", "[" + theRegister + "] " + e.toString());
		}
		throw new CommunicationException(3);
	}

	/**
	 * The value of the register's text; this class keeps the text as it is.
	 */
	protected Object convert(String aText)
	{
		return aText;
	}

	public void setValue(Object value, SetResult result)
	        throws InvalidValueException, CommunicationException
	{
		// Read-only: every set fails with code 3.
		result.setSuccessful(false);
		throw new InvalidValueException(3);
	}

	public IAvailability getAvailability()
	{
		try
		{
			getValue();
			return new Availability(true);
		}
		catch (CommunicationException e)
		{
			return new Availability(false);
		}
	}

	public IAllowedValues getAllowedValues()
	{
		return null;
	}

	public IFormatter getFormatter()
	{
		return null;
	}

	protected boolean isCommEstablished()
	{
		try
		{
			return "1".equalsIgnoreCase(theDataStore.readValue(UPSLink.kUpsCommStatus));
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
