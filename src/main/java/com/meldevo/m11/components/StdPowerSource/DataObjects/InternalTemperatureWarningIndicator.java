package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.Formatters.InternalTempWarningFormatter;

//==========================================================
/**
* Internal temperature warning: 2 (exceeded) when bit 7 of the
* trip register is set, else 1 (in range).
*/
//==========================================================
public class InternalTemperatureWarningIndicator extends RegisterBit
{
	public InternalTemperatureWarningIndicator(DataStore aDataStore)
	{
		super(aDataStore, UPSLink.kTripRegister, 7);
	}

	public IFormatter getFormatter()
	{
		return new InternalTempWarningFormatter();
	}
}
