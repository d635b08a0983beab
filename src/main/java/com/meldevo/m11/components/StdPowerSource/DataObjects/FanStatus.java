package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.Formatters.FanStatusFormatter;

//==========================================================
/**
* Fan status: 2 (failure) when bit 0 or 1 of the trip1
* register is set, else 1 (normal).
*/
//==========================================================
public class FanStatus extends RegisterBit
{
	public FanStatus(DataStore aDataStore)
	{
		super(aDataStore, UPSLink.kTrip1Register, 0, 1);
	}

	public IFormatter getFormatter()
	{
		return new FanStatusFormatter();
	}
}
