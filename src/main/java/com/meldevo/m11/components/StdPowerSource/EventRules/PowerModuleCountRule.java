/*
 * Watches the inverter count from the data source and posts an added or removed flex event
 * whenever that count changes between calls. The rule keeps only the last count and never unposts,
 * so each change posts one new event. The first valid reading only sets the baseline.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.powerModule.PowerModuleAdded;
import com.meldevo.m11.ds.events.flexEvents.powerSource.powerModule.PowerModuleRemoved;
import com.meldevo.m11.ds.powersource.faultTolerance.NumberOfInverters;

public class PowerModuleCountRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    
    private static final String kPowerModuleAddedMsg   = "PowerModuleAddedFlexEvent";
    private static final String kPowerModuleRemovedMsg = "PowerModuleRemovedFlexEvent";
    /**
     * Last inverter count seen, or -1 before the first valid reading.
     */
    private int theNumberOfPowerModules;
    
    
    public PowerModuleCountRule(IDataSource theDataSource, FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        theNumberOfPowerModules = -1;
    }
    
    
    public void execute()
    {
        try
        {
           //Get the Number Of Inverters
           Object c = theDataSource.get(NumberOfInverters.kOid).getValue();
            
           if (!( c instanceof Integer ) )
           {
               return;  //Nothing we can do
           }
           
           int currentCount = ((Integer)c).intValue();
           
           // A negative reading posts nothing, yet the assignment below still stores it. The
           // following reading then posts nothing either, because the inner guard needs a stored
           // count above -1.
           if ( currentCount >= 0 && currentCount != theNumberOfPowerModules )
           {
               ObjectId eId = null;
               String formatterId = null;
               
               if ( theNumberOfPowerModules > -1 )  //We now know the last count
               {

                   // Example: 4 to 5 posts added, and 4 to 2 posts removed; each change posts
                   // once, whatever the size of the step.
                   if ( currentCount > theNumberOfPowerModules )
                   {
                       eId = PowerModuleAdded.kOid;
                       formatterId = kPowerModuleAddedMsg;
                   }
                   else
                   {
                       eId = PowerModuleRemoved.kOid;
                       formatterId = kPowerModuleRemovedMsg;
                   }
                  
                   
                   //Now post the event the flex log
                   theFlexEventGenerator.postEvent(new Event(eId,true,new EventMessageFormatter(formatterId)));
                   
       
               }
               
           }
            
           //Update last event counter 
           theNumberOfPowerModules = currentCount;
        }
        catch (Exception e)
        {
            // An exception skips the count update, so the stored count stays as it was.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
