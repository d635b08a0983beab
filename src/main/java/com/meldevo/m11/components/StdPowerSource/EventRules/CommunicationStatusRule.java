package com.meldevo.m11.components.StdPowerSource.EventRules;

import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.components.StdPowerSource.FlexEventGenerator;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.IEventRule;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationEstablished;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLost;
import com.meldevo.m11.ds.events.flexEvents.powerSource.comm.CommunicationLostWhileOnBattery;
import com.meldevo.m11.ds.powersource.communication.CommunicationStatus;
import com.meldevo.m11.ds.powersource.output.OutputState;

/**
 * Polls the communication status and keeps one of three flex events posted: lost, lost while on
 * battery, or established. Moving to a different one unposts the previous one first.
 */
public class CommunicationStatusRule implements IEventRule {
    private static final String kCommLostMsg             = "CommunicationLostFlexEvent"; 
    private static final String kCommLostWhileOnBattMsg  = "CommunicationLostWhileOnBattFlexEvent";
    private static final String kCommEstablishedMsg      = "CommunicationEstablishedFlexEvent";
    
    protected IDataSource theDataSource; 
    protected FlexEventGenerator theFlexEventGenerator;
    
    /**
     * Null until the first event has been posted, so that the first post unposts nothing.
     */
    private ObjectId theLastEvent;
    /**
     * Output state readings from this call and the one before. Both start at 0 and change only
     * when the output state read succeeds.
     */
    private int  theOutputState = 0;
    private int  theLastOutputState = 0;
    
    
    public CommunicationStatusRule(final IDataSource theDataSource, final FlexEventGenerator theFlexEventGenerator)
    {
        this.theDataSource = theDataSource;
        this.theFlexEventGenerator = theFlexEventGenerator;
        this.theLastEvent = null;
    }
    
    public void execute()
    {
        try
        {
           //Get the current Communucation Status
           Object v = theDataSource.get(CommunicationStatus.kOid).getValue();
            
           if ( v instanceof Integer )
           {
               Integer cs = (Integer)v;
               
               ObjectId eId = null;
               String formatterId = null;
               
               
               // If Status indicates that we have communications then
               //    determine the event(s) we will be posting.
               //
               // We need to determine the communication loss type;
               //   - Communication loss WITH on Battery 
               //   - Communication loss WITHOUT on Battery (...on AC)
               // ------------------------------------------------------------------
    
               //Get the last output state so that we make an informed comm lost decision
               // ------------------------------------------------------------------------
               GetResult pt = theDataSource.get(OutputState.kOid);
               
               // On a failed read, both values keep their earlier readings. A successful read
               // shifts them on every call, so the last state is the previous poll, not the
               // previous distinct value.
               if ( !pt.hasError() )
               {
                   // A non-Integer output state throws here and ends in the catch block, which
                   // posts CommunicationLost.
                   Integer ss = (Integer)pt.getValue();
                   
                   theLastOutputState = theOutputState;
                   theOutputState = ss.intValue();
               }
                     
               // Determine what event to post to the flex log
               //  
               if ( cs.intValue() == 2 )
               {
                   //If neither curr nor last output state is 2
                   // the battery was not active.
                   if ( theLastOutputState != 2 &&
                           theOutputState != 2 )
                   {
                       // Reached only when neither reading is 2. Example: output states 2 then 1
                       // still pick the on-battery event below, since the previous poll read 2.
                       eId = CommunicationLost.kOid;
                       formatterId = kCommLostMsg;
                   }
                   else
                   {
                       eId = CommunicationLostWhileOnBattery.kOid;
                       formatterId = kCommLostWhileOnBattMsg;
                   }
                   
               }
               else if ( cs.intValue() == 1 ) //Communication established
               {
                   eId = CommunicationEstablished.kOid;
                   formatterId = kCommEstablishedMsg;
               }
               
               // If the previous event is not equal to the current event or
               //     a previous even has not been posted.  Post the event to 
               //     the Flex Event logger.  
               // --------------------------------------------------------------
               if ( eId != null &&
                    ( theLastEvent == null || !theLastEvent.equals(eId)))
               {
            
                   // A status other than 1 or 2 leaves eId null and skips this block.
                   if ( theLastEvent != null )
                   {
                       //UNPOST the last event
                       theFlexEventGenerator.postEvent(new Event(theLastEvent,false));
                   }
            
                   //Now post the event the flex log
                   theFlexEventGenerator.postEvent(new Event(eId,true,new EventMessageFormatter(formatterId)));
            
                   //Update last event
                   theLastEvent = eId;
               }
            
           } //if (v instanceof Integer)
           else //v is not an integer
           {
               //Something wrong here comm status should always be an interger
               //   post a lost event
               
               ObjectId eId = CommunicationLost.kOid;
               
               // Unpost the last flex event and post the current flex event, unless it is posted
               // already. This branch posts without a formatter.
               if ( !eId.equals(theLastEvent) )
               {
                   theFlexEventGenerator.postEvent(new Event(theLastEvent,false));
                   theFlexEventGenerator.postEvent(new Event(eId,true));
               }
               
               //Set last event
               theLastEvent = eId;
           }
        }
        catch (Exception e)
        {
            //Something wrong here comm status should always be an interger
            //   post a lost
            
            ObjectId eId = CommunicationLost.kOid;
            
            // Unpost the last flex event and post the current flex event
            // Any exception from either data source read ends here, with the same posts as the
            // non-Integer branch.
            if ( !eId.equals(theLastEvent) )
            {
                theFlexEventGenerator.postEvent(new Event(theLastEvent,false));
                theFlexEventGenerator.postEvent(new Event(eId,true));
            }
            
            //Set last event
            theLastEvent = eId;
        }
    }

}
