package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.Overload;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.OverloadSolved;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.PowerRestored;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.SmartBoostEnabled;
import com.meldevo.m11.ds.events.flexEvents.powerSource.utilityLineStatus.SmartTrimEnabled;
import com.meldevo.m11.ds.powersource.output.OutputState;

/**
 * Generates Utility Line Status Flex events based on the Output State value.
 * 
 * 
 * Implementation variables:
 * 
 * theLastEvent - used to selectively report Utility Line Status events that
 * represent a change of state from the last one
 * 
 * Rules:
 * 
 * 1. Report a utility line status event corresponding to the Output State value
 * on each iteration of the rule calculator, specifically when that state
 * differs from the value last reported via theLastEvent.
 * 
 * 2. Do not report that there is a power failure more than once.
 * 
 * 3. Do not report that there is a power failure if the rule execution is the
 * first one on the module's start up. To achieve this, the rule is initialized
 * with theLastEvent to the PowerRestored state.
 * 
 * 4. Do not report overload condition that is set (outputState is 7 and there
 * is no new value set for the output state by the SiemensUPSAdapter) more than
 * once, unless an OverloadSolved event occurs.
 * 
 * 5. Do not report that the overload condition has been solved more than once
 * unless a new overload event occurs.
 */
public class UtilityLineStatusRule implements IEventRule
{
	/**
	 * Each key must exist in the StdPowerSource bundle, because EventMessageFormatter looks it up
	 * by this exact string when the event is formatted.
	 */
	private static final String kOnlineMsg = "PowerRestoredFlexEvent";
	private static final String kOnBatteryMsg = "PowerFailedFlexEvent";
	private static final String kSmartBoostMsg = "SmartBoostEnabledFlexEvent";
	private static final String kSmartTrimMsg = "SmartTrimEnabledFlexEvent";
	private static final String kOverloadMsg = "OverloadFlexEvent";
	private static final String kOverloadSolvedMsg = "OverloadSolvedFlexEvent";

	protected IDataSource theDataSource;
	protected FlexEventGenerator theFlexEventGenerator;

	private ObjectId theLastEvent;

	/**
	 * Assumes initial state of system is normal utility power (theLastEvent =
	 * PowerRestored)
	 * 
	 */
	public UtilityLineStatusRule(IDataSource aDataSource,
			FlexEventGenerator aFlexEventGenerator)
	{
		theDataSource = aDataSource;
		theFlexEventGenerator = aFlexEventGenerator;
		// Starting from PowerRestored means a first run with output state 1 posts nothing. Any
		// other mapped state on the first run clears PowerRestored and starts its own event.
		theLastEvent = PowerRestored.kOid;
	}

	/**
	 * FlexEventGenerator Trigger Method
	 */
	public void execute()
	{

		try
		{
			// Any exception thrown in this block is caught and logged below. theLastEvent is then
			// left as it was, so the next run tries the same transition again.
			Object dataValue = theDataSource.get(OutputState.kOid).getValue();

			// This should be an unlikely case
			if (!(dataValue instanceof Integer))
			{
				// A value that is not an Integer, including null, posts nothing and leaves
				// theLastEvent unchanged.
				return;
			}

			Integer outputState = (Integer) dataValue;

			ObjectId currentEvent = null;
			String currentEventFormat = null;

			///////////////////////////////////////////////////////////
			// Once an Overload has been reported, any other output  //
			// state (including SmartTrim and SmartBoost) is         //
			// reported as an Overload Solved event                  //
			///////////////////////////////////////////////////////////
			if (theLastEvent.equals(Overload.kOid) && outputState.intValue() != 7)
			{
				// After an Overload, every state other than 7 leads here. That includes 1, 3, 6
				// and unmapped values such as 5.
				currentEvent = OverloadSolved.kOid;
				if (currentEvent != null
						&& !(theLastEvent.equals(currentEvent)))
				{
					currentEventFormat = kOverloadSolvedMsg;

					Event toClearLastEvent = new Event(theLastEvent,
							false);
					theFlexEventGenerator.postEvent(toClearLastEvent);

					Event toStartNewEvent = new Event(currentEvent,
							true, new EventMessageFormatter(
									currentEventFormat));
					theFlexEventGenerator.postEvent(toStartNewEvent);

					// The rule records PowerRestored, not OverloadSolved. On the next run, state 1
					// posts nothing, and state 3 clears PowerRestored and starts
					// SmartBoostEnabled.
					theLastEvent = PowerRestored.kOid;
				}
				// Returning here keeps this run from also posting the event for the new state.
				// That state is reported on the next run unless it is 1.
				return;
			}

			switch (outputState.intValue())
			{
			case 1: // Power Restored
				currentEvent = PowerRestored.kOid;
				currentEventFormat = kOnlineMsg;
				break;
			case 2: // Power Failed
				currentEvent = PowerFailed.kOid;
				currentEventFormat = kOnBatteryMsg;
				break;
			case 3: // Smart Boost
				currentEvent = SmartBoostEnabled.kOid;
				currentEventFormat = kSmartBoostMsg;
				break;
			case 6: // Smart Trim
				currentEvent = SmartTrimEnabled.kOid;
				currentEventFormat = kSmartTrimMsg;
				break;
			case 7: // Overload
				currentEvent = Overload.kOid;
				currentEventFormat = kOverloadMsg;
				break;
			// States 4, 5 and any unlisted value leave currentEvent null. Nothing is posted, and
			// the previously started event stays active.
			default:
				break;
			}

			// The previous event is cleared before the new one starts, and a repeated state posts
			// nothing at all.
			if (currentEvent != null && !(theLastEvent.equals(currentEvent)))
			{
				Event toClearLastEvent = new Event(theLastEvent, false);
				theFlexEventGenerator.postEvent(toClearLastEvent);

				Event toStartNewEvent = new Event(currentEvent,
						true, new EventMessageFormatter(
								currentEventFormat));
				theFlexEventGenerator.postEvent(toStartNewEvent);

				theLastEvent = currentEvent;
			}
		} catch (Exception e)
		{
			// Exceptions are only logged, so a failing data source never stops the rule
			// calculator.
			DEBUG.Log("StdPowerSource", e.toString());
		}
	}
}
