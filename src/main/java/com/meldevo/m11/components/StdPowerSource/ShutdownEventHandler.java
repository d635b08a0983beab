package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IDataConsumer;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.event.Event;
import com.meldevo.m11.arch.event.IEventConsumer;
import com.meldevo.m11.arch.event.IEventProducer;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.events.flexEvents.shutdown.ShutdownStarting;
import com.meldevo.m11.ds.powersource.dependentDevices.ListOfDevices;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceShutdownDelay;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffTime;
import com.meldevo.m11.ds.services.shutdownGroup.TotalShutdownDelay;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class ShutdownEventHandler implements IEventConsumer, IDataConsumer
{
   private static final int    kDefaultShutdownTime = 60;      // Default delay time if nothing else is known
   private static final boolean kDefaultTurnOffPowerSourceFlag = true;

   private static final int    kRequestTimeout = 1000;    // The time to wait for a request to complete in milliseconds
   private static final int    kRequestRetryCount = 3;    // The number of attempts to retry a request

   /**
    * This handler uses the power source component to read the
    * turn-off flag of the power source. Values are read and set
    * through the data source given via setDataSource().
    */
   ShutdownEventHandler( PowerSourceComponent thePowerSourceComponent )
   {
      this.thePowerSourceComponent = thePowerSourceComponent;

      // Initialize Data Source - based on standard power source model attributes
      theDataSource = null;

      theEventProducers = new Vector();

      try
      {
         theLocalServerAddress = java.net.InetAddress.getLocalHost();
      }
      catch (Exception ex)
      {
         theLocalServerAddress = null;
      }
   }

   // IEventConsumer Methods
   public void registerEventProducer( IEventProducer eventProducer )
   {
      if ( eventProducer != null )
      {
         theEventProducers.addElement( eventProducer );
      }
   }

   public void unRegisterEventProducer( IEventProducer eventProducer )
   {
      if ( eventProducer != null )
      {
         theEventProducers.removeElement( eventProducer );
      }
   }

   public Enumeration getConsumedEvents()
   {
      Vector eventList = new Vector();
      eventList.addElement(ShutdownStarting.kOid);

      return( eventList.elements() );
   }

   public void update( Event theEvent )
   {
      DEBUG.Trace( new StringBuffer()
                .append("Received Event: ")
                .append(String.valueOf(theEvent))
                .toString());

      if (theEvent != null)
      {
         ObjectId    theId = theEvent.getObjectId();
         if ( (theId != null) && (theId.equals(ShutdownStarting.kOid)) )
         {
            DEBUG.Trace("Processing Event");
            processShutdownStartingEvent();
         }
      }
   }

   //
   // IDataConsumer Method
   // 
   public void setDataSource( IDataSource dataSource )
   {
      this.theDataSource = dataSource;
   }

   private void processShutdownStartingEvent()
   {
      // The contract for shutting down the UPS looks like this:
      // The highest level shutdown component configures a delay time.
      // We add one minute to that just for good measure.
      // Set the turn off time to start the shutdown if it isn't
      // already pending. Otherwise only adjust the shutdown delay
      // to make sure that the adapter doesn't shutoff before the
      // components have all shutdown.

      // Determine if we're already being shutdown or not.
      boolean     isShutdownPending = isPowerSourceTurnedOffOnShutdown();
      boolean     isTurnOffPending = isTurnOffPending();

      if ( isShutdownPending )
      {
         // Configure a 1 minute cushion on top of the shutdown delay time
         // to allow all the components to shutdown.
         Integer shutdownDelayTimeInSeconds = getTotalShutdownTime();
         Integer adapterShutdownDelayTimeInMinutes = 
                   getRemainingTurnOffDelayTime();
         Integer systemMinuteDelay = 
                   new Integer((shutdownDelayTimeInSeconds.intValue()/60) + 1);

         // if we're already shutting down, make sure we allow enough time
         // for all the components to shutdown before going off.
         if ( isTurnOffPending )
         { 
            if ( adapterShutdownDelayTimeInMinutes == null
                 || systemMinuteDelay.intValue() > adapterShutdownDelayTimeInMinutes.intValue() )
            {
               if ( isServerRegistered() )
               {
                  DEBUG.Trace("Increasing the adapter's shutdown delay to "+systemMinuteDelay);
                  try
                  {
                     theDataSource.set(PowerSourceShutdownDelay.kOid, systemMinuteDelay.toString());
                  }
                  catch (Exception ex)
                  {
                     DEBUG.Log("Could not set RequiredShutdownDelay");
                  }
               }
            }
         }
         else
         {
            // The adapter isn't yet shutting down, so we need to
            // start the shutdown process
            if ( isServerRegistered() )
            {
               DEBUG.Trace("Signalling the adapter to turn off in  "+systemMinuteDelay);
               try
               {
                  theDataSource.set(PowerSourceTurnOffTime.kOid, systemMinuteDelay.toString());
               }
               catch (Exception ex)
               {
                  DEBUG.Log("Could not set shutdown adapter");
               }
            }
         }
      }
   }

   /**
    * 
    * @return boolean true if the power source points to this server
    *                   - otherwise false
    * 
    */
   public boolean isServerRegistered ()
   {
      // Return true if there is a problem determining if this is the correct server
      boolean isRegistered = (theLocalServerAddress == null);

      try
      {
         Vector listOfServers;
         GetResult  getResult = theDataSource.get(ListOfDevices.kOid);

         listOfServers = (Vector) getResult.getValue();
         // Is the local server in the list of registered servers
         Enumeration e = listOfServers.elements ();
         while (e.hasMoreElements())
         {
            InetAddress remoteServerAddress = (InetAddress)e.nextElement();
            if (theLocalServerAddress != null)
            {
               if (remoteServerAddress.equals (theLocalServerAddress))
               {
                  isRegistered = true;
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Assume registered if the list could not be read
         isRegistered = true;
      }

      return isRegistered;
   }

   /**
    * Get the total amount of time that all the components need to
    *  shutdown, from us querying the services folder.
    * @return value      the amount of shutdown delay
    */
   private Integer getTotalShutdownTime()
   {
      Integer  shutdownDelayTime = null;
      try
      {
         GetResult v = theDataSource.get(TotalShutdownDelay.kOid);
         for (int i = 0; v.isReady() == false && i < kRequestRetryCount; i++)
         {
            try
            {
               Thread.sleep(kRequestTimeout);
            }
            catch (InterruptedException ex)
            {
               // empty
            }
         }

         if (v.isReady() && (v.hasError() == false))
         {
            shutdownDelayTime = (Integer)v.getValue();
         }
         else
         {
            shutdownDelayTime = new Integer(kDefaultShutdownTime);
         }
      }
      catch (InvalidObjectIdException ex)
      {
         shutdownDelayTime = new Integer(kDefaultShutdownTime);
      }
      catch (CommunicationException ce)
      {
         shutdownDelayTime = new Integer(kDefaultShutdownTime);
      }

      return shutdownDelayTime;
   }

   /**
    * Get the amount of shutdown delay remaining until the ups shuts down
    * @return value      the amount of remaining shutdown delay
    *                      (null if it could not be otherwise determined)
    */
   private Integer getRemainingTurnOffDelayTime()
   {
      Integer  turnOffTime = null;

      try
      {
         GetResult getResult = theDataSource.get(PowerSourceTurnOffTime.kOid);
         for (int i = 0; getResult.isReady() == false && i < kRequestRetryCount; i++)
         {
            try
            {
               Thread.sleep(kRequestTimeout);
            }
            catch (InterruptedException ex)
            {
               // empty
            }
         }
         if (getResult.isReady() && (getResult.hasError() == false))
         {
            turnOffTime = (Integer)getResult.getValue();
         }
         else
         {
            turnOffTime = null;
         }
      }
      catch (InvalidObjectIdException ex)
      {
         turnOffTime = null;
      }
      catch (CommunicationException ce)
      {
         turnOffTime = null;
      }

      return turnOffTime;

   }

   /**
    * Find out if the power source has been set to be turned off
    *  when this host is powered off.
    * @return value      true if it needs to turn off when this host shuts down
    */
   private boolean isPowerSourceTurnedOffOnShutdown()
   {
      boolean isShutdownFlagSet = kDefaultTurnOffPowerSourceFlag;

      // read the powersource turn power off flag.
      if (thePowerSourceComponent != null)
      {
         Boolean flagValue = thePowerSourceComponent.getTurnOffUpsFlag();
         if (flagValue != null)
         {
            if (flagValue instanceof Boolean)
            {
               isShutdownFlagSet = flagValue.booleanValue();
            }
         }
      }

      return isShutdownFlagSet;
   }

   /**
    * Determine if a turnoff is currently in progress or not.
    * @return value      true if a turnoff is pending
    */
   private boolean isTurnOffPending()
   {
      Boolean  turnOffPendingObj = Boolean.FALSE;
      try
      {
          GetResult getResult = 
            theDataSource.get(PowerSourceTurnOffPending.kOid);
         for (int i = 0; getResult.isReady() == false && i < kRequestRetryCount; i++)
         {
            try
            {
               Thread.sleep(kRequestTimeout);
            }
            catch (InterruptedException ex)
            {
               // empty
            }
         }
         if (getResult.isReady() && (getResult.hasError() == false))
         {
            turnOffPendingObj = (Boolean)getResult.getValue();
         }
         else
         {
            turnOffPendingObj = Boolean.FALSE;
         }
      }
      catch (InvalidObjectIdException ex)
      {
         turnOffPendingObj = Boolean.FALSE;
      }
      catch (CommunicationException ce)
      {
         turnOffPendingObj = Boolean.FALSE;
      }

      return turnOffPendingObj.booleanValue();
   }

   private Vector               theEventProducers;
   private PowerSourceComponent thePowerSourceComponent;
   private IDataSource theDataSource;

   // Local Server Address
   private InetAddress  theLocalServerAddress;
}
