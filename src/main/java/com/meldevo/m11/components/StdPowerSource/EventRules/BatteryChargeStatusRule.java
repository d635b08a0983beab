package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryChargeInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryDischarged;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.LowBattery;
import com.meldevo.m11.ds.powersource.battery.BatteryChargeStatus;
import com.meldevo.m11.ds.powersource.output.OutputState;

/**
 * A rule to produce events based on the current battery charge status.
 */
public class BatteryChargeStatusRule implements IEventRule
{
	/** DataSource object to read data from **/
	protected IDataSource theDataSource;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** The last generated event, if any */
	private ObjectId theLastEvent; // The object Id of the flex event that was generated last
	
	/** Event Constants **/
	private static final String kBatteryDischargedMsg = "BatteryDischargedFlexEvent";
	private static final String kLowBatteryMsg = "LowBatteryFlexEvent";
	private static final String kBatteryChargeInRangeMsg = "BatteryChargeInRangeFlexEvent";
	
	
	/**
	 * Construct a BatteryChargeStatusRule object.
	 * 
	 * @param data_source 	 	DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public BatteryChargeStatusRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		// Starting at BatteryChargeInRange means a first reading of "in range" posts nothing. Any
		// other first state posts a clear of BatteryChargeInRange.
		theLastEvent = BatteryChargeInRange.kOid;
	}

	
	
	/**
	 * Execute the rule, generating events to the FlexEventGenerator as 
	 * necessary.
	 */
	public void execute()
	{
		try
		{
			GetResult  result  = theDataSource.get(BatteryChargeStatus.kOid);
			GetResult  outputResult  = theDataSource.get(OutputState.kOid);
			
			Object   value  = result.getValue();
			Integer  integerState = null;
			
			Object   outputState  = outputResult.getValue();
			Integer  outputIntegerState = null;
			
			// Both readings must be Integers. Otherwise the reading is skipped and the last event
			// is kept.
			if (!(value instanceof Integer) || !(outputState instanceof Integer))
			{
				return;
			}
			
			integerState = (Integer)value;
			outputIntegerState = (Integer)outputState;
			
			ObjectId  oid_to_post = null;
			String    message     = null;
			
			// Status 2 maps to LowBattery when the output state is 2 and to BatteryDischarged when
			// it is 1. Any other output state posts nothing. Status 1 means in range, and other
			// statuses post nothing.
			if (integerState.intValue() == 2)
			{
				if (outputIntegerState.intValue() == 2)
				{
					oid_to_post = LowBattery.kOid;
					message   = kLowBatteryMsg;
				}
				else if (outputIntegerState.intValue() == 1)
				{
					oid_to_post = BatteryDischarged.kOid;
					message   = kBatteryDischargedMsg;
				}
			}
			else if ( integerState.intValue() == 1)
			{
				oid_to_post = BatteryChargeInRange.kOid;
				message   = kBatteryChargeInRangeMsg;
			}
			
			// Posts only on a change. An unmapped state leaves the last event active.
			if ((oid_to_post == null) || (theLastEvent.equals(oid_to_post) == true))
			{
				return;
			}
			
			// The clear of the previous event precedes the set of the new one, so only one charge
			// event is active at a time.
			theFlexEventGenerator.postEvent(new Event(theLastEvent, false));
			theFlexEventGenerator.postEvent(new Event(oid_to_post, true, new EventMessageFormatter(message)));
			theLastEvent = oid_to_post;
		}
		catch (Exception e)
		{
			// Something went wrong so not much to do here. 
			DEBUG.Log("StdPowerSource", e.toString());
		}
		
	}

}
