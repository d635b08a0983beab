/*
 * Posts the turn-off initiated event once, on the first call that reads the turn-off pending flag
 * from the data source as true. After that the flag field latches, and later calls never post
 * again, even if the pending value goes false and back to true.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.internalEvents.powerSource.operational.PowerSourceTurnOffInitiated;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending;

public class PowerSourceTurnOffInitiatedRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    /**
     * Latch set after the single post; nothing in this class clears it.
     */
    private boolean thePSTurnOffInitiatedFlag;
        
    
    
    public PowerSourceTurnOffInitiatedRule(IDataSource theDataSource, FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        thePSTurnOffInitiatedFlag = false;
    }
    
    
    public void execute()
    {
        try
        {
            // Get the value of PowerSourceTurnOffPending from the DS object.
            Object v = theDataSource.get(PowerSourceTurnOffPending.kOid).getValue();
        
            // Null or non-Boolean values skip the call without touching the latch.
            if (!( v instanceof Boolean ))
            {
            return;  //Nothing we can do
            }
        
            Boolean  flag = (Boolean)v;
        
            if ( !thePSTurnOffInitiatedFlag && flag.equals(Boolean.TRUE) )
            {
                Event e = new Event(PowerSourceTurnOffInitiated.kOid, true);
            
                theFlexEventGenerator.postEvent(e);
            
                // Set only after the post, so an exception from postEvent leaves the latch false
                // and a later call tries again.
                thePSTurnOffInitiatedFlag = true;
            }
        }
        catch (Exception e)
        {
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
