/*
 * Runs as a background thread that listens for SNMP traps on the power source component's event
 * port and calls pollNow on the poll timer when the monitored adapter sends a state-change trap.
 * It keeps retrying with random sleeps until the component returns a port other than -1, then
 * opens the session. It loops until the synchronizer reports state 1, then closes the session and
 * the API.
 */
package com.meldevo.m11.components.StdPowerSource;

import Snmp.SnmpAPI;
import Snmp.SnmpException;
import Snmp.SnmpPDU;
import Snmp.SnmpSession;

import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.debug.DEBUG;

import java.net.InetAddress;
import java.util.Date;

public class SnmpTrapReceiver extends Thread
{
    public SnmpTrapReceiver( 
            PowerSourceComponent thePowerSourceComponent, 
            InetAddress theAdapterAddress,
            PollTimer thePollTimer,
            M11ComponentSynchronizer theSynchronizer )
    {
       this.thePowerSourceComponent   = thePowerSourceComponent;
       DEBUG.Log("StdPowerSource", "SnmpTrapReceiver created."); 
       this.theAdapterAddress = theAdapterAddress;
       this.thePollTimer = thePollTimer;
       this.theSynchronizer = theSynchronizer;
    }

    public void run()
    {
        long lastPollTime = 0;
        SnmpPDU pdu;
        int            localPort = -1;

        // Each attempt first sleeps a random 0 to 10 seconds before asking for the port; an
        // exception or a port of -1 simply repeats the wait.
        while (localPort == -1)
        {
            try
            {
               // Wait a random amount of time before reading
               // the event port number.
               Thread.sleep((long)(EventPortWaitDelay_k * Math.random()));
               localPort = thePowerSourceComponent.getEventPort();
            }
            catch (Exception ex)
            {
               // empty
            }
        }

        start_snmp(localPort);

        long lastTrapTime = 0;
        // state 1 means the component is stopped
        while (theSynchronizer != null && theSynchronizer.getState() != 1)
        {
            try
            {
                // Checks for a PDU every 100 ms; on stop it breaks out with pdu still null, and
                // the null check below then takes no action.
                while ((pdu = theSession.receive(0)) == null)
                {
                    if (theSynchronizer.getState() == 1)
                    {
                        break;
                    }
                    try
                    {
                        Thread.sleep(SNMPTRAP_POLLING_DELAY);
                    }
                    catch (InterruptedException e)
                    {
                        DEBUG.Log("StdPowerSource", "PollTimer sleep() interrupted.");
                    }
                }

                long theCurrentMilliSeconds = 
                    (new Date()).getTime();  //in milliseconds

                // -92 is the SNMPv1 trap PDU type (0xA4)
                if (pdu != null && pdu.command == -92)
                {
                   // A poll is triggered only when the trap comes from the monitored adapter,
                   // carries the state-changed specific type, and more than kInterTrapDelayTime
                   // (1000 ms) has passed since the last triggered poll. lastPollTime starts at 0,
                   // so the first such trap always polls. Example: traps at 5000 and 5800 ms poll
                   // once, and a third at 6100 ms polls again.
                   DEBUG.Trace("Trap Received");
                   String       trapTime = new Long(System.currentTimeMillis()).toString();
                   DEBUG.Log("StdPowerSource", new StringBuffer()
                             .append("Trap Received at")
                             .append(trapTime)
                             .toString());

                   // We only poll immediately for a trap if it is a state changed trap,
                   // and only if one has not been polled too soon.
                   if ((thePollTimer != null) && (theCurrentMilliSeconds 
                            - lastPollTime) > kInterTrapDelayTime 
                        && pdu.address.equals(theAdapterAddress)
                        && pdu.specific_type == kStateChangedTrap)
                   {
                      thePollTimer.pollNow();
                      lastPollTime = theCurrentMilliSeconds;                     
                   }
                }
            }
            catch (Exception ex)
            {
               // A failure in one pass is logged and the loop carries on with the next receive.
               DEBUG.Trace("SNMP Thread exception");
               DEBUG.Trace("SNMP Thread call stack: begin");
               ex.printStackTrace();
               DEBUG.Trace("SNMP Thread call stack: end");
               DEBUG.Log("SNMP thread exception");
               DEBUG.Log(ex.toString());
            }
        }
        // Reached once the synchronizer reports state 1, or immediately when it is null; the
        // session is closed before the API it was opened on.
        theSession.close();
        theApi.close();
    }

    /**
     * A failed open is only logged; the session object is kept and used by the receive loop
     * regardless.
     */
    private void start_snmp(int local_port)
    {
        theApi = new SnmpAPI();
        theApi.start();
        theSession = new SnmpSession(theApi);
        theSession.local_port = local_port;
        try
        {
            theSession.open();
        }
        catch (SnmpException e)
        {

            DEBUG.Log("StdPowerSource",
                      new StringBuffer()
                      .append("[SnmpTrapReceiver]").append(e.toString())
                      .toString());
            DEBUG.Trace(new StringBuffer()
                      .append("[SnmpTrapReceiver]").append(e.toString())
                      .toString());
        }
    }

    private int kStateChangedTrap = 79;
    private long kInterTrapDelayTime = 1000;
    private static int SNMPTRAP_POLLING_DELAY = 100;     // in milliseconds
    
    private static int EventPortWaitDelay_k = 10000;      // in milliseconds
    private static int kMilliSeconds = 1000;
    private PowerSourceComponent thePowerSourceComponent;
    private M11ComponentSynchronizer theSynchronizer;
    private PollTimer       thePollTimer;
    private SnmpAPI         theApi;
    private SnmpSession     theSession;
    private InetAddress     theAdapterAddress;
    private long            theInitialWaitDelay;
    private static final double kPercentageOfPollIntervalToRandomize = .5;

}
