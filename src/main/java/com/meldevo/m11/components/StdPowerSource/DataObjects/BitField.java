package com.meldevo.m11.components.StdPowerSource.DataObjects;

//==========================================================
/**
* A helper class to make it easier to work with the bit
* fields returned by the power system data store component
*/
//==========================================================
public class BitField
{
	public static boolean isBitSet(long field,long bitNum)
	{
		// Bit 0 is the least significant. For example, field 0x12 with bitNum 4 uses mask 16 and
		// returns true.
		long mask = (new Double(java.lang.Math.pow(2,bitNum))).longValue();
		if((field & mask) != mask)
		{
			return(false);
		}
		return(true);
	}
}
