/*
 * Compares current redundancy with required redundancy from the data source and keeps one of two
 * flex events posted, minimum redundancy lost or regained. Each execute call reads both values and
 * chooses lost when current is below required, regained otherwise. When the choice differs from
 * theLastEvent, it unposts the old event, posts the new one with its formatter and records it.
 * Non-Integer values or a read exception end the call with no post and no state change.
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
import com.meldevo.m11.ds.events.flexEvents.powerSource.redundancy.MinimumRedundancyLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.redundancy.MinimumRedundancyRegained;
import com.meldevo.m11.ds.powersource.faultTolerance.CurrentRedundancy;
import com.meldevo.m11.ds.powersource.faultTolerance.RequiredRedundancy;

public class RedundancyRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    /**
     * Package-private; holds the last event posted by this rule. It starts non-null and is only
     * reassigned a chosen non-null id, which the equals call below relies on.
     */
    ObjectId theLastEvent;

    private static final String kMinRedundancyLostMsg     = "MinRedundancyLostFlexEvent";
    private static final String kMinRedundancyRegainedMsg = "MinRedundancyRegainedFlexEvent"; 

    public RedundancyRule(IDataSource theDataSource, FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        // With the regained event as the seed, a first reading where current meets required posts
        // nothing.
        this.theLastEvent = MinimumRedundancyRegained.kOid;
    }
    
    
    public void execute()
    {
        try
        {
           //Get the required and current redundancy information
           // ---------------------------------------------------------
           GetResult getResult = theDataSource.get(RequiredRedundancy.kOid);
           // Both reads happen before either value is checked, and an exception from either one
           // goes to the catch block.
           GetResult getResult2= theDataSource.get(CurrentRedundancy.kOid);
            
           Object requiredRedundancy = getResult.getValue();
           Object currentRedundancy = getResult2.getValue();
    
           // A single non-Integer value skips the comparison for this call.
           if ( !( (requiredRedundancy instanceof Integer) && (currentRedundancy instanceof Integer) ) )
           {
               return;  //Nothing we can do
            }
           
           int   required = ((Integer)requiredRedundancy).intValue();
           int   current = ((Integer)currentRedundancy).intValue();
                  
           ObjectId eId = null;
           String formatterId = null;

            
           //Determine the current flex event state
           // -----------------------------------------------
           if ( current < required )
           {
               // Lost applies only when current is strictly below required. Example: required 2
               // and current 1 picks lost, while required 2 and current 2 picks regained. A later
               // change back unposts lost and posts regained.
               eId = MinimumRedundancyLost.kOid;
               formatterId = kMinRedundancyLostMsg;
           }
           else
           {
               eId = MinimumRedundancyRegained.kOid;
               formatterId = kMinRedundancyRegainedMsg;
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
            // Logged under the StdPowerSource tag; the last event stays as it was.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
