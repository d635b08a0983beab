/*
 * Tracks the number of failed inverters and posts a failed or ok flex event each time that number
 * changes. The count starts at 0, so a first reading above 0 posts the failed event at once, while
 * a first reading of 0 posts nothing. No event is unposted; each change posts one event and stores
 * the new count.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.powerModule.PowerModuleFailed;
import com.meldevo.m11.ds.events.flexEvents.powerSource.powerModule.PowerModuleOk;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfBadInverters;

public class PowerModuleStatusRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

   
    private static final String kPowerModuleFailedMsg     = "PowerModuleFailedFlexEvent";
    private static final String kPowerModuleOkMsg = "PowerModuleFailedOkEvent";
    /**
     * Last failed-inverter count that produced an event; it is updated only inside the change
     * branch.
     */
    private int theNumberOfFailedPowerModules;
    
    
    
    public PowerModuleStatusRule(IDataSource theDataSource, FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        theNumberOfFailedPowerModules=0;
    }
    
    
    public void execute()
    {
        try
        {
          //Get the Number Of Bad Inverters
          Object c = theDataSource.get(NumberOfBadInverters.kOid).getValue();
            
          if (!( c instanceof Integer ) )
          {
           return;  //Nothing we can do
          }
           
          int currentCount = ((Integer)c).intValue();
           
          // Negative readings are ignored and leave the stored count alone. Example: 0 to 2 posts
          // failed, 2 to 1 posts ok, and 1 to 1 posts nothing.
          if ( currentCount >= 0 && currentCount != theNumberOfFailedPowerModules )
          {
               ObjectId eId = null;
               String formatterId = null;
               
               if ( currentCount > theNumberOfFailedPowerModules )
               {
                   eId = PowerModuleFailed.kOid;
                   formatterId = kPowerModuleFailedMsg;
               }
               else
               {
                   eId = PowerModuleOk.kOid;
                   formatterId = kPowerModuleOkMsg;
               }
                  
               
               //Now post the event the flex log
               theFlexEventGenerator.postEvent(new Event(eId,true,new EventMessageFormatter(formatterId)));
            
               //Update last event counter 
               theNumberOfFailedPowerModules = currentCount;
            
 
           }
        }
        catch (Exception e)
        {
            // Exceptions are logged and leave the stored count unchanged.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
