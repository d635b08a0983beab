package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassDisabled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassEnabled;
import com.meldevo.m11.ds.powersource.bypass.BypassState;

/**
 * A rule to produce events based on the bypass operational state.
 */
public class BypassStateRule implements IEventRule
{
	/** DataSource object to read data from **/
	protected IDataSource theDataSource;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** The last generated event, if any */
	private ObjectId theLastEvent; // The object Id of the flex event that was generated last
	
	/** Event Constants **/
	private static final String kBypassEnabledMsg = "BypassEnabledFlexEvent";
	private static final String kBypassDisabledMsg = "BypassDisabledFlexEvent";
	
	/**
	 * Construct a BypassStateRule object.
	 * 
	 * @param data_source 	 	DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public BypassStateRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		// Starting at BypassDisabled means an initial state of 2 posts nothing, while an initial 3
		// posts a clear of Disabled and then Enabled.
		theLastEvent = BypassDisabled.kOid;		
	}
	
	/**
	 * Execute the rule, generating events to the FlexEventGenerator as 
	 * necessary.
	 */
	public void execute()
	{
		try
		{
			GetResult result = theDataSource.get(BypassState.kOid);
			
			Object value = result.getValue();
			Integer integerValue = null;
			
			if (!(value instanceof Integer))
			{
				return;
			}
			
			integerValue = (Integer)value;
			
			ObjectId  oid_to_post = null;
			String   message = null;
			
			/* 
			 *  We are only interested in bypass enabled and disabled events
			 */
			if (integerValue.intValue() == 3)
			{
				 oid_to_post = BypassEnabled.kOid;
				 message      = kBypassEnabledMsg;
			}	
			else if (integerValue.intValue() == 2)
			{
				 oid_to_post = BypassDisabled.kOid;
				 message      = kBypassDisabledMsg;
			}

			
			// Events are posted only when the mapped state differs from the last one posted.
			if ((oid_to_post == null) || (theLastEvent.equals(oid_to_post) == true))
			{
				return;
			}
			
			// The previous event is cleared before the new one is set. Exceptions here are dropped
			// without logging.
			theFlexEventGenerator.postEvent(new Event(theLastEvent, false));
			theFlexEventGenerator.postEvent(new Event(oid_to_post, true, new EventMessageFormatter(message)));
			theLastEvent = oid_to_post;

		}
		catch (Exception e)
		{
			// Something wrong with generating the events so not much we can do here. 
			
		}
		
	}

}
