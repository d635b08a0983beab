/*
 * Posts the internal new power source data event through the flex event generator on every execute
 * call. It reads nothing from the data source and keeps no state between calls, and an exception
 * from the post is written to the debug log.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.internalEvents.powerSource.operational.NewPowerSourceData;

public class NewDataRule  implements IEventRule
{
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    private ObjectId theLastEvent;
    
    private static final String kNewDataMsg         = "NewDataEvent";
    private static final String kNewDataCanceledMsg = "NewDataEvent";


    
    public NewDataRule(final IDataSource theDataSource, final FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
    
    }
    
    
    public void execute()
    {
        try
        {
               // Uses the one-argument Event constructor, with no posted flag and no message
               // formatter, so the same event is posted again on each call.
               theFlexEventGenerator.postEvent(new Event(NewPowerSourceData.kOid));
        }
        catch (Exception e)
        {
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
