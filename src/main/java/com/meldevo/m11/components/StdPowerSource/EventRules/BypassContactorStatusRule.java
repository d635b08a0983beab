package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassContactorFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.bypass.BypassContactorOk;
import com.meldevo.m11.ds.powersource.bypass.BypassContactorStatus;

/**
 * A rule to produce events based on the bypass contactor operational status.
 */
public class BypassContactorStatusRule implements IEventRule
{
	/** DataSource object to read data from **/
	protected IDataSource theDataSource;
	
	/** FlexEvent Generator **/
	protected FlexEventGenerator theFlexEventGenerator;
	
	/** The last generated event, if any */
	private ObjectId theLastEvent; // The object Id of the flex event that was generated last
	
	/** Event Constants **/
	private static final String kBypassContactorFailedMsg = "BypassContactorFailedFlexEvent";
	private static final String kBypassContactorOkMsg = "BypassContactorOkFlexEvent";
	
	/**
	 * Construct a BypassContactorStatusRule object.
	 * 
	 * @param data_source 	 	DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public BypassContactorStatusRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		// Starting at BypassContactorOk means a first reading of 1 posts nothing, while a first
		// reading of 2 posts a clear of Ok and then Failed.
		theLastEvent = BypassContactorOk.kOid;		
	}
	

	/**
	 * Execute the rule, generating events to the FlexEventGenerator as 
	 * necessary.
	 */
	public void execute()
	{
		try
		{
			GetResult result = theDataSource.get(BypassContactorStatus.kOid);
			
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
			 *  Lets check for failure
			 */
			if (integerValue.intValue() == 2)
			{
				 oid_to_post = BypassContactorFailed.kOid;
				 message      = kBypassContactorFailedMsg;
			}	
			else if (integerValue.intValue() == 1)
			{
				 oid_to_post = BypassContactorOk.kOid;
				 message      = kBypassContactorOkMsg;
			}
			
			// Only a change of state posts events. The recorded event suppresses repeats.
			if ((oid_to_post == null) || (theLastEvent.equals(oid_to_post) == true))
			{
				return;
			}
			
			// The clear comes before the set so that only one contactor event is active.
			// Exceptions from posting are dropped without logging.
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
