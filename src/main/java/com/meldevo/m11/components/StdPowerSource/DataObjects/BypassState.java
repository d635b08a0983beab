package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.Formatters.BypassContactorStateFormatter;

//==========================================================
/**
* Bypass state: 3 (in bypass) when bit 1, 3 or 5 of the state
* register is set, else 2 (not in bypass).
*/
//==========================================================
public class BypassState extends RegisterBit
{
	public BypassState(DataStore aDataStore)
	{
		super(aDataStore, UPSLink.kStateRegister, 1, 3, 5);
	}

	protected Object convert(String aText)
	{
		// RegisterBit's 2 (set) and 1 (clear) become 3 and 2
		return Integer.valueOf(((Integer) super.convert(aText)).intValue() + 1);
	}

	public IFormatter getFormatter()
	{
		return new BypassContactorStateFormatter();
	}
}
