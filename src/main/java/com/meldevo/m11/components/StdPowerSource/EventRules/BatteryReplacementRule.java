package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryNeedsReplacing;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryReplaced;
import com.meldevo.m11.ds.powersource.battery.BatteryReplacementIndicator;

/**
 * A rule to produce events based on the battery replacement indicator.
 */
public class BatteryReplacementRule implements IEventRule
{
	/** DataSource object to read data from **/
	protected IDataSource theDataSource;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** The last generated event, if any */
	private ObjectId theLastEvent; // The object Id of the flex event that was generated last
	
	/** Event Constants **/
	private static final String kBatteryNeedReplacementMsg = "BatteryNeedsReplacingFlexEvent";
	private static final String kBatteryReplacedMsg = "BatteryReplacedFlexEvent";
	

	
	/**
	 * Construct a BatteryReplacementRule object.
	 * 
	 * @param data_source 	 	DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public BatteryReplacementRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		// Starting at BatteryReplaced means an initial indicator of 1 posts nothing, while an
		// initial 2 posts a clear of BatteryReplaced and then BatteryNeedsReplacing.
		theLastEvent = BatteryReplaced.kOid;
	}
	
	
	/**
	 * Execute the rule, generating events to the FlexEventGenerator as 
	 * necessary.
	 */
	public void execute()
	{
		try
		{
			GetResult result = theDataSource.get(BatteryReplacementIndicator.kOid);
			
			Object value = result.getValue();
			Integer integerValue = null;
			
			if (!(value instanceof Integer))
			{
				return;
			}
			
			integerValue = (Integer)value;
			
			ObjectId  oid_to_post = null;
			String   message = null;
			// Indicator 2 means needs replacing and 1 means replaced. Other values post nothing
			// and keep the last event active.
			if (integerValue.intValue() == 2)
			{
				oid_to_post = BatteryNeedsReplacing.kOid;
				message = kBatteryNeedReplacementMsg;

			}
			else if (integerValue.intValue() == 1)
			{
				oid_to_post = BatteryReplaced.kOid;
				message = kBatteryReplacedMsg;

			}
	
			// Repeated readings of the same state post nothing. Only transitions generate events.
			if ((oid_to_post == null) || (theLastEvent.equals(oid_to_post) == true))
			{
				return;
			}
			
			// The previous event is cleared before the new one is set, so at most one replacement
			// event is active.
			theFlexEventGenerator.postEvent(new Event(theLastEvent, false));
			theFlexEventGenerator.postEvent(new Event(oid_to_post, true,  new EventMessageFormatter(message)));
			theLastEvent = oid_to_post;
		
		}
		catch (Exception e)
		{
			// Something went wrong so not much to do here. 
			DEBUG.Log("StdPowerSource", e.toString());
			
		}
		
	}

}
