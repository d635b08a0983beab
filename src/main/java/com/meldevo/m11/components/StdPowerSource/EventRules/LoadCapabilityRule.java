/*
 * Compares the current load capability with the required one and keeps the flex log showing either
 * the lost or the regained minimum-capability event. Each execute call reads both values from the
 * data source. It picks the lost event when current is below required and the regained event
 * otherwise. On a change from theLastEvent it unposts the old event, posts the new one with a
 * formatter and records it. If either value is not an Integer, or a read throws, the call ends
 * without posting.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.loadCapability.MinimumLoadCapabilityLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.loadCapability.MinimumLoadCapabilityRegained;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentLoadCapability;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredLoadCapability;

public class LoadCapabilityRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    private ObjectId theLastEvent;

    private static final String kMinLoadCapabilityLostMsg     = "MinLoadCapabilityLostFlexEvent";
    private static final String kMinLoadCapabilityRegainedMsg = "MinLoadCapabilityRegainedFlexEvent";

    
    public LoadCapabilityRule(IDataSource theDataSource, FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        // Starting at the regained event means that capability at or above the requirement on the
        // first call posts nothing.
        this.theLastEvent = MinimumLoadCapabilityRegained.kOid;
    }

    public void execute()
    {
        try
        {
            //Get the required and current load capability information
            // ---------------------------------------------------------
           GetResult getResult = theDataSource.get(RequiredLoadCapability.kOid);
           // Both values are fetched before either is checked, so a read exception on either one
           // skips the whole rule for this call.
           GetResult getResult2 = theDataSource.get(CurrentLoadCapability.kOid);
            
           Object requiredLoad = getResult.getValue();
           Object currentLoad = getResult2.getValue();
            
           // Both values must be Integers; one missing or mistyped value is enough to skip the
           // comparison.
           if ( !( (requiredLoad instanceof Integer) && (currentLoad instanceof Integer) ) ) 
           {
               return;  //Nothing we can do
           }
            
           int   required = ((Integer)requiredLoad).intValue();
           int   current = ((Integer)currentLoad).intValue();
                  
           ObjectId eId = null;
           String formatterId = null;
            
           //Determine the event based on state
           // ----------------------------------------
           if ( current < required ) 
           {
               eId = MinimumLoadCapabilityLost.kOid;
               formatterId = kMinLoadCapabilityLostMsg;
           }
           else
           {
               eId = MinimumLoadCapabilityRegained.kOid;
               formatterId = kMinLoadCapabilityRegainedMsg;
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
            // On an exception theLastEvent is left unchanged, so the next successful call still
            // compares against the last recorded event.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
