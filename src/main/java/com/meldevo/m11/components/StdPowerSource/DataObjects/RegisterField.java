package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.components.StdPowerSource.DataStore;

//==========================================================
/**
* Read-only number: one decimal field of a register whose
* fields are separated by commas (field 0 of a register that
* holds one number).
*/
//==========================================================
public class RegisterField extends UPSRegister
{
	private int theField;

	public RegisterField(DataStore aDataStore, String aRegister, int aField)
	{
		super(aDataStore, aRegister);
		theField = aField;
	}

	protected Object convert(String aText)
	{
		return Integer.valueOf(aText.split(",")[theField].trim());
	}
}
