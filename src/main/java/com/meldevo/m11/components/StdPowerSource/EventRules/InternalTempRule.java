/*
 * Mirrors the internal temperature warning indicator into the flex log as one of two events,
 * exceeded or in range. Each execute call reads the indicator from the data source and maps 2 to
 * the exceeded event and 1 to the in-range event. When that event differs from theLastEvent, the
 * call unposts the old event, posts the new one with its formatter and stores it. Other values,
 * non-Integer values and exceptions change nothing and post nothing.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureExceeded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.temperature.InternalTemperatureInRange;
import com.meldevo.m11.ds.powersource.operatingStatus.InternalTemperatureWarningIndicator;

public class InternalTempRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    /**
     * Package-private, unlike the other fields; holds the event this rule last posted. It starts
     * non-null and is only reassigned a non-null eId here, which lets execute call equals on it
     * directly.
     */
    ObjectId theLastEvent;

    private static final String kInternalTempExceededMsg = "InternalTempExceededFlexEvent";
    private static final String kInternalTempInRangeMsg  = "InternalTempInRangeFlexEvent";
    
    public InternalTempRule(final IDataSource theDataSource, final FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        // Seeding with the in-range event means a first reading of 1 posts nothing. A first
        // reading of 2 unposts the in-range event and posts the exceeded one.
        this.theLastEvent = InternalTemperatureInRange.kOid;
    }
    
    public void execute()
    {
        try
        {
           // Read the inverter internal temp warning indicator.
           Object v = theDataSource.get(InternalTemperatureWarningIndicator.kOid).getValue();
            
           // A missing or wrongly typed value leaves the state as it is, so the next Integer
           // reading is compared with the same last event.
           if (!( v instanceof Integer ))
           {
               return;  //Nothing we can do
           }
               
           int   status = ((Integer)v).intValue();
           
           ObjectId eId = null;
           String formatterId = null;
               
           //Determine the event generated based on the current state
           // ---------------------------------------------------------------
           switch ( status )
           {
               // Example: readings 1, 2, 2, 1 post the exceeded event on the second call and the
               // in-range event on the fourth, each preceded by an unpost of the other event.
               case 2:
                   eId = InternalTemperatureExceeded.kOid;
                   formatterId = kInternalTempExceededMsg;
            
                   break;
            
               case 1:
                   eId = InternalTemperatureInRange.kOid;
                   formatterId = kInternalTempInRangeMsg;
                   break;
           }
           
           //If last event id <> current new event id
           //  then:
           //     -UNPOST Old Event
           //     -POST New
           //
           if ( eId != null && !theLastEvent.equals(eId) )
           {
            
               //UNPOST the last event
               theFlexEventGenerator.postEvent(new Event(theLastEvent,false));
            
               //Now post the event the flex log
               theFlexEventGenerator.postEvent(new Event(eId,true,new EventMessageFormatter(formatterId)));
            
               //Update last event
               theLastEvent = eId;
  
            }
           
        }
        catch (Exception e)
        {
            // Any exception ends the call after it is logged under the StdPowerSource tag.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }

}
