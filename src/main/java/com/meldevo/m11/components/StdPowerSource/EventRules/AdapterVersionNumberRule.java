package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.IEventRule;

import java.util.Hashtable;

/**
 * A rule that checks the version of the internal adapter.
 */
public class AdapterVersionNumberRule implements IEventRule
{
	/** Configuration set to read data from **/
	protected Hashtable theConfigSet;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** Adapter Version Event Constants **/
	private static final String kInvalidAdapterVersionMsg   = "InvalidAdapterVersion";
	private static final String kVersionNumberSeparator  = ".";
	private static final float  kMinimumAdapterVersion   = (float)1.5;

	
	/**
	 * Construct a AdapterVersionNumberRule object.
	 * 
	 * @param theConfigSet 	 	Configuration set to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public AdapterVersionNumberRule(
			Hashtable theConfigSet,
			FlexEventGenerator flexEventGenerator)
	{
		this.theConfigSet = theConfigSet;
		theFlexEventGenerator 	= flexEventGenerator;
	}
	
	
	
	/**
	 * Execute the rule.
	 */
	public void execute()
	{
		// Any failure reading or parsing the version, including a missing "MV" entry, ends up in a
		// catch and returns without effect.
		try
		{
			String version = (String)theConfigSet.get("MV");
			
			try
			{
				// Takes the text from the second character up to the second '.', so "V1.5.3" gives
				// "1.5". With fewer than two dots, indexOf returns -1 and substring throws into
				// the inner catch.
				String versionNumber = version.substring(1, version.indexOf(kVersionNumberSeparator, version.indexOf(kVersionNumberSeparator)+1));
				Float adapterVersion = new Float(versionNumber);
				
				// Compares the parsed major.minor value against 1.5.
				if (adapterVersion.floatValue() < kMinimumAdapterVersion) 
				{
					return;
				}	
			}
			catch (Exception e)
			{
				// silently catch this exception
			}
		}
		catch (Exception e)
		{
			// abort
			return;
		}
		
	}

}
