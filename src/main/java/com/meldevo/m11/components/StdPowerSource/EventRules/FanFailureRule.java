/*
 * Turns the fan status read from the data source into flex log events, so that only one of the two
 * fan events is posted at a time. Each execute call reads the status and maps 2 to the failure
 * event and 1 to the normal event. When that event differs from theLastEvent, the call unposts the
 * old event, posts the new one with its message formatter and stores it.
 */
package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.FanFailure;
import com.meldevo.m11.ds.events.flexEvents.powerSource.fan.FanNormal;
import com.meldevo.m11.ds.powersource.operatingStatus.FanStatus;

public class FanFailureRule  implements IEventRule
{
    private static final String kFanFailureMsg = "FanFailureFlexEvent";
    private static final String kFanNormalMsg  = "FanNormalFlexEvent";
    
    protected IDataSource theDataSource;
    protected FlexEventGenerator theFlexEventGenerator;

    /**
     * Starts as the normal event, so a first reading of 1 posts nothing. A first reading of 2
     * unposts the normal event and then posts the failure event.
     */
    private ObjectId theLastEvent;
        
    
    
    public FanFailureRule(final IDataSource theDataSource, final FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        this.theLastEvent = FanNormal.kOid;
    }
    
    
    public void execute()
    {
        try
        {
          // Get the Fan Status 
          //
          Object v = theDataSource.get(FanStatus.kOid).getValue();
        
          // A null or non-Integer value returns without changing theLastEvent, so the next valid
          // reading is still compared with the last posted event.
          if (!( v instanceof Integer ) )
          {
              return;  //Nothing we can do
          }
        
          int   f = ((Integer)v).intValue();
        
          ObjectId eId = null;
          String formatterId = null;
        
          // Determine the event we need to post
          // ------------------------------------
          switch ( f )
          {
              case 2:
                  eId = FanFailure.kOid;
                  formatterId = kFanFailureMsg;

                  break;
            
              case 1:
                  eId = FanNormal.kOid;
                  formatterId = kFanNormalMsg;
                  break;
            
          }
        
        
          // A status other than 1 or 2 leaves eId null, and an unchanged event fails the equals
          // test, so repeated calls with the same reading post nothing.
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
            // A failed read or post is only logged. If the exception came before the update,
            // theLastEvent keeps its old value.
            DEBUG.Log("StdPowerSource",e.toString());
        }
    }
}
