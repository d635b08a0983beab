/*
 * Reads one alarm-register value holding two comma-separated hex fields, one per probe, and turns
 * bits 7 to 4 of each into temperature and humidity flex events. Each probe keeps its own record
 * of the last temperature and humidity event posted, and this record persists between execute
 * calls. An event is posted only when a probe's state changes. On a change the previous event is
 * first posted as false, then the new one as true, and the record is then updated.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.AmbientTemperatureHumidityMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.Group;
import com.meldevo.m11.ds.events.flexEvents.powerSource.battery.BatteryChargeInRange;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.HumidityNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.LowerAmbientTemperatureExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.LowerHumidityExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.TemperatureNormal;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.UpperAmbientTemperatureExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.UpperHumidityExceeded;
import com.meldevo.m11.ds.powersource.dependentDevices.MeasureUpsAlarmRegister;

/**
 * A rule to produce events based on the current environmental readings.
 */
public class AmbientTemperatureHumidityRule implements IEventRule
{
	private IDataSource theDataSource;

	private FlexEventGenerator theFlexEventGenerator;
	
	private ObjectId theLastEvent;
	
	/**
	 * Holds the last posted temperature and humidity event ids for one probe. Both start as
	 * Group.kOid, so the first execute always sees a change: it posts Group.kOid as false and then
	 * posts the current state as true.
	 */
	private class LastAmbientTemperatureHumidity
	{
		ObjectId theLastTemperatureEvent; 
		ObjectId theLastHumidityEvent;

		LastAmbientTemperatureHumidity()
		{
			theLastTemperatureEvent = Group.kOid; 
			theLastHumidityEvent    = Group.kOid;
		}

	};

	/**
	 * Probe one and probe two each get their own record, so a change on one probe never suppresses
	 * or triggers events for the other.
	 */
	private LastAmbientTemperatureHumidity theProbeOneLastEvents;

	private LastAmbientTemperatureHumidity  theProbeTwoLastEvents;

	/** Event Constants **/
	private static final String kUpperTempExceededMsg = "UpperAmbientTemperatureFlexEvent";
	private static final String kTemperatureNormalMsg = "TemperatureNormalFlexEvent";
	private static final String kLowerTempExceededMsg = "LowerAmbientTemperatureFlexEvent";
	private static final String kUpperHumidityExceededMsg = "UpperAmbientHumidityFlexEvent";
	private static final String kLowerHumidityExceededMsg = "LowerAmbientHumidityFlexEvent";
	private static final String kHumidityNormalMsg = "HumidityNormalFlexEvent";
	
	private static final String kFieldSeparator = ",";
	
	/* Status Register Bits that we are interested in. */
	public static final int kUpperTemperatureExceeded = 7;
	public static final int kLowerTemperatureExceeded = 6;
	public static final int kUpperHumidityExceeded = 5;
	public static final int kLowerHumidityExceeded = 4;

	/**
	 * Builds the mask 2^bitNumber and returns true only when that bit is set in register. For
	 * example, bit 7 gives mask 128, and register 0xA0 (160) & 128 is 128, so the result is true.
	 * Bit 6 gives mask 64, and 160 & 64 is 0, so the result is false.
	 */
	private boolean isBitSet(long register, long bitNumber){
		long mask = new Double(Math.pow(2,bitNumber)).longValue();
		if ((register & mask) != mask) 	{
			return false;
		}
		else {
			return true;
		}
	}

	private boolean UpperTemperatureExceeded(int status)
	{
		boolean theCurrentState = false;

		if (isBitSet(status, kUpperTemperatureExceeded))  {
			theCurrentState = true;
		}
		return (theCurrentState);
	}

	private boolean LowerTemperatureExceeded(int status)
	{
		boolean theCurrentState = false;

		if (isBitSet(status, kLowerTemperatureExceeded))  {
			theCurrentState = true;
		}
		return (theCurrentState);
	}
	private boolean UpperHumidityExceeded(int status)
	{
		boolean theCurrentState = false;

		if (isBitSet(status, kUpperHumidityExceeded))  {
			theCurrentState = true;
		}
		return (theCurrentState);
	}

	private boolean LowerHumidityExceeded(int status)
	{
		boolean theCurrentState = false;

		if (isBitSet(status, kLowerHumidityExceeded))  {
			theCurrentState = true;
		}
		return (theCurrentState);
	}

	/**
	 * Temperature and humidity are decided independently, and both may post events in the same
	 * call. Within each group the upper bit is tested before the lower, so if both are set only
	 * the upper-exceeded state is reported.
	 */
	public void  generate_probe_events(int Status, int probe,  LastAmbientTemperatureHumidity theLastEvent)
	{
		ObjectId  oid_to_post = null;
		
		/* Determine the temperature state. There can be only one state set. i.e. TemperatureNormal
		 * is not set if any other is set and only one of Upper or Lower Temperature Exceeded can 
		 * be set.*/
		//  Lets check for Upper Temperature events.
		if (UpperTemperatureExceeded(Status) == true)  {
			oid_to_post = UpperAmbientTemperatureExceeded.kOid;


			// The previous event is cleared before the new one is set, and the record is updated
			// afterwards. A later call with the same bits therefore posts nothing.
			if (theLastEvent.theLastTemperatureEvent.equals(oid_to_post) == false)  {

				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastTemperatureEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post,
						true, new AmbientTemperatureHumidityMessageFormatter(kUpperTempExceededMsg, probe)));
				theLastEvent.theLastTemperatureEvent = oid_to_post;

			}
		}
		else  if (LowerTemperatureExceeded(Status) == true)  {
			oid_to_post = LowerAmbientTemperatureExceeded.kOid;
			if (theLastEvent.theLastTemperatureEvent.equals(oid_to_post) == false)  {
				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastTemperatureEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post,
						true, new AmbientTemperatureHumidityMessageFormatter(kLowerTempExceededMsg, probe)));
				theLastEvent.theLastTemperatureEvent = oid_to_post;
			}

		}
		else {

		// Must be normal
			oid_to_post = TemperatureNormal.kOid;
			if (theLastEvent.theLastTemperatureEvent.equals(oid_to_post) == false)  {
				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastTemperatureEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post,
						true, new AmbientTemperatureHumidityMessageFormatter(kTemperatureNormalMsg, probe)));
				theLastEvent.theLastTemperatureEvent = oid_to_post;

			}
		}

		// The humidity checks reuse oid_to_post but compare against theLastHumidityEvent, so the
		// temperature result above has no effect on them.
		if (UpperHumidityExceeded(Status) == true)
		{
			// Humidity high
			oid_to_post = UpperHumidityExceeded.kOid;
			if (theLastEvent.theLastHumidityEvent.equals(oid_to_post) == false)  {

				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastHumidityEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post, true, 
				new AmbientTemperatureHumidityMessageFormatter(kUpperHumidityExceededMsg, probe)));
				theLastEvent.theLastHumidityEvent = oid_to_post;
			}
		}
		else  if (LowerHumidityExceeded(Status) == true)
		{
			// Humidity Low
			oid_to_post = LowerHumidityExceeded.kOid;
			if (theLastEvent.theLastHumidityEvent.equals(oid_to_post) == false)  {

				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastHumidityEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post, true, new AmbientTemperatureHumidityMessageFormatter(kLowerHumidityExceededMsg, probe)));
				theLastEvent.theLastHumidityEvent = oid_to_post;

			}
		}
		else 
		{
			oid_to_post = HumidityNormal.kOid;
			if (theLastEvent.theLastHumidityEvent.equals(oid_to_post) == false)  
			{
				theFlexEventGenerator.postEvent(new Event(theLastEvent.theLastHumidityEvent, false));
				theFlexEventGenerator.postEvent(new Event(oid_to_post, true, new AmbientTemperatureHumidityMessageFormatter(kHumidityNormalMsg, probe)));
				theLastEvent.theLastHumidityEvent = oid_to_post;
			}
		}
	}

	/**
	 * Construct a AmbientTemperatureHumidityRule object.
	 * 
	 * @param data_source 		DataSource object to read data from
	 * @param flexEventGenerator	Object to generate flex events
	 */
	public AmbientTemperatureHumidityRule(
			IDataSource data_source,
			FlexEventGenerator flexEventGenerator)
	{
		theDataSource  = data_source;
		theFlexEventGenerator = flexEventGenerator;
		theProbeOneLastEvents = new LastAmbientTemperatureHumidity();
		theProbeTwoLastEvents = new LastAmbientTemperatureHumidity();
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

			GetResult result = theDataSource.get(MeasureUpsAlarmRegister.kOid);
			
			// A value that is not a String throws ClassCastException here, which the catch below
			// logs.
			String theValue = (String)result.getValue();
			// A null value posts nothing and leaves both probe records unchanged.
			if (theValue == null)
			{
				return;
			}
			// Without a comma, indexOf returns -1 and substring(0, -1) throws, which the catch
			// logs. For example, "A0,10" splits into "A0" (160, bits 7 and 5: upper temperature
			// and upper humidity exceeded) and "10" (16, bit 4: lower humidity, temperature
			// normal).
			int fieldSeparator = theValue.indexOf(kFieldSeparator);
			String probe1 = theValue.substring(0, fieldSeparator);
			String probe2 = theValue.substring(fieldSeparator+1, theValue.length());
				
			// Both fields are parsed as base 16 before either probe is processed. If either field
			// is not valid hex, the NumberFormatException skips event generation for both probes.
			int probe1Readings = Integer.parseInt(probe1,16);
			int probe2Readings = Integer.parseInt(probe2,16);
			

			// The probe numbers 1 and 2 are passed on to the message formatter. Probe one's events
			// are posted before probe two's.
			generate_probe_events( probe1Readings, 1, theProbeOneLastEvents);
			generate_probe_events( probe2Readings, 2, theProbeTwoLastEvents);
			
		}
		catch (Exception e)
		{
			// Something went wrong so not much to do here. 
			DEBUG.Log("StdPowerSource", e.toString());
			
		}
		
	}

}
