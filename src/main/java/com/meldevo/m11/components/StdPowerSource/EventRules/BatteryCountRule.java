package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryAdded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryRemoved;
import com.meldevo.m11.ds.powersource.battery.NumberOfBatteries;

/**
 * A rule to produce events based on the number of batteries currently
 * present.
 */
public class BatteryCountRule implements IEventRule
{
	/** DataSource object to read data from **/
	protected IDataSource theDataSource;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** The current number of batteries present */ 
	private int theNumberOfBatteries;
	
	/** Event Constants **/
	private static final String kBatteryAddedMsg = "BatteryAddedFlexEvent";
	private static final String kBatteryRemovedMsg = "BatteryRemovedFlexEvent";
	
	
	/**
	 * Construct a BatteryCountRule object.
	 * 
	 * @param data_source 	 	DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public BatteryCountRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		// -1 marks "no reading yet", so the first valid count is recorded without posting an
		// event.
		theNumberOfBatteries = -1;		
	}
	
	
	
	/**
	 * Execute the rule, generating events to the FlexEventGenerator as 
	 * necessary.
	 */
	public void execute()
	{
		try
		{
			GetResult result = theDataSource.get(NumberOfBatteries.kOid);
			
			Object value = result.getValue();
			Integer integerValue = null;
			
			if (!(value instanceof Integer))
			{
				return;
			}
			
			integerValue = (Integer)value;
			
			/* Negative values are error codes */
			if (integerValue.intValue() < 0)
			{
				/* Ignore the error */
				return;
			}

		
			if (integerValue.intValue() == theNumberOfBatteries)
			{
				return;
			}

			
			
			ObjectId  oid_to_post = null;
			String    message   = null;
			
			// An event is posted only when the previous count was positive. For example, 2→3 posts
			// BatteryAdded and 3→2 posts BatteryRemoved, while 0→1 or the first reading only
			// records the count.
			if (theNumberOfBatteries > 0)
			{
				if (integerValue.intValue() > theNumberOfBatteries)
				{
					oid_to_post = BatteryAdded.kOid;
					message = kBatteryAddedMsg;
				}
				else
				{
					oid_to_post = BatteryRemoved.kOid;
					message = kBatteryRemovedMsg;
				}
				
				// These are one-shot set events. No clear is posted, unlike the state-based rules.
				theFlexEventGenerator.postEvent(new Event(oid_to_post, true, new EventMessageFormatter(message)));
			}
			
			// The count is updated whether or not an event was posted, so each change is reported
			// once.
			theNumberOfBatteries = integerValue.intValue();
		}
		catch (Exception e)
		{
			// something went wrong so nothing to do here.
			DEBUG.Log("StdPowerSource", e.toString());
		}
		
	}

}
