package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.components.StdPowerSource.DataStore;

//==========================================================
/**
* Read-only status from bits of a hex register: 2 when any of
* the bits is set, else 1.
*/
//==========================================================
public class RegisterBit extends UPSRegister
{
	private long[] theBits;

	public RegisterBit(DataStore aDataStore, String aRegister, long... aBits)
	{
		super(aDataStore, aRegister);
		theBits = aBits;
	}

	protected Object convert(String aText)
	{
		int state_bits = Integer.parseInt(aText, 16);
		for (long bit : theBits)
		{
			if (BitField.isBitSet(state_bits, bit))
			{
				return Integer.valueOf(2);
			}
		}
		return Integer.valueOf(1);
	}
}
