package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.debug.DEBUG;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Hashtable;

//******************************************************************************************
/**
Does not really wait for access but rather attempts to get access.  If access is denied then
 wait for it to become non-busy, by sleeping and retry up to kMaxRetries times; 
 then give up.  Stops early when the power source is turning off.
*/
//******************************************************************************************
public class TurnOffAdapterThread extends Thread
{
	// Constants
	private static final String 	kAccessGranted 		= "0";
	/**
	 * Every wait is a whole number of seconds from 0 to 19, because the last octet is taken modulo
	 * this value and multiplied by 1000.
	 */
	private static final String 	kWaitForAccessDelay = "20";
	private static final int    	kMaxRetries 		= 2;
	private static final String		kIpSeparator		= ".";
    
    // Private data members
    private IAdapterAccessConsumer	theAdapterAccessConsumer;
	private SecureHttpTransportAdapter      	theTransportAdapter; 
	private boolean					theAbortThread 		= false;
	private PowerSourceComponent	thePowerSourceComponent;

	// The following is used to randomize the wait times for adapters trying to
	// gain access to PS by using the last octet of the local IP address, modulo
	// the delay, multiplied by 1000.  This keeps the adapters from all trying
	// to gain access at precisely the same time.
	// If the address cannot be used, a random wait of 0-19999 millisecs is used.
	private String theHostAddress;
	private int theWaitTime;
	
//------------------------------------------------------------------------------------------
	TurnOffAdapterThread(
				SecureHttpTransportAdapter theSPTransportAdapter,
				IAdapterAccessConsumer	   theSPAdapterAccessConsumer,
				PowerSourceComponent thePowerSourceComponent)
	{
		theTransportAdapter = theSPTransportAdapter;
		this.thePowerSourceComponent = thePowerSourceComponent;
		
		theAdapterAccessConsumer = theSPAdapterAccessConsumer;
		try
		{
			this.theHostAddress = InetAddress.getLocalHost().getHostAddress();
			// Find the third dot so the text after it is the last octet. For example, a last octet
			// of 45 gives 45 mod 20 = 5, so the wait is 5000 ms.
			int i0 = this.theHostAddress.indexOf(kIpSeparator);
			int i1 = this.theHostAddress.indexOf(kIpSeparator,i0+1);
			int i2 = this.theHostAddress.indexOf(kIpSeparator,i1+1);
			String sOctet = this.theHostAddress.substring(i2+1,this.theHostAddress.length());
			BigInteger bigOctet = new BigInteger(sOctet,10);					// Actual value of the last octet
			this.theWaitTime  = 
					 bigOctet
						.mod (new BigInteger (kWaitForAccessDelay))	// mod by wait time
						.intValue()
						* 1000;													// wait time in millisecs
			
		}
		catch (Exception e)
		{
			// Reached when the address has no usable last octet, such as text without dots. The
			// wait is then a random value from 0 to 19999 ms.
			this.theWaitTime  = (int)(Math.random() * (Integer.parseInt(kWaitForAccessDelay,10) * 1000));
		}
	}
	
//------------------------------------------------------------------------------------------
	private boolean isPowerSourceTurningOff()
	{
		return thePowerSourceComponent.isTurnOffPending();
	}
	
	
//------------------------------------------------------------------------------------------
	public void run()
	{
		String sControl 			= new String();
		int nNumRetries             = 0;
		Hashtable htResult			= null;

		try
		{
			// The count is compared with <=, so there are at most kMaxRetries + 1 = 3 attempts.
			// Each attempt sleeps first, so even the first request is delayed.
			while (  ( false == sControl.equals(kAccessGranted)           ) &&
				     ( nNumRetries <= kMaxRetries )          &&
					 ( !isPowerSourceTurningOff()))
			{
				try
				{
					// An interrupt only ends the sleep early; the loop carries on as normal.
					Thread.sleep(theWaitTime); 
				}
				catch (InterruptedException e)
				{
				}
				// Check again after sleeping so that no request goes out once a turn-off has begun
				// during the wait.
				if (!isPowerSourceTurningOff())
				{
					try
					{
						// A failed request is ignored and still uses up one attempt.
						htResult  = theTransportAdapter.getControlSet();
						sControl  = (String)htResult.get("CI");
					}
					catch (Exception e)
					{
					}
				}
				nNumRetries++;
			}
			// htResult is set whenever this is true, since sControl can only become "0" after a
			// successful getControlSet.
			if ( sControl.equals(kAccessGranted) )
		    {
		    	// pass the CS value of the result to the consumer
		    	String sToken = (String)htResult.get("CS");
		    	theAdapterAccessConsumer.tokenGranted(sToken);	// Success
		    }
		}
		catch(Exception e)
		{
	        // The consumer is not notified on this path.
	        DEBUG.Log("Could not get adapter access token"); 
	        DEBUG.Trace("Could not get adapter access token");
		}   
		
	}
}

/* end file */
