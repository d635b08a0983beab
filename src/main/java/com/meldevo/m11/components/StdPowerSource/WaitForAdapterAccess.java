package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.debug.DEBUG;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.Hashtable;

//******************************************************************************************
/**
Implement the abilty to wait for the adapter to become non-busy, by sleeping, and then
 retry up to kMaxRetries times; then hand the result to the consumer unless aborted.
*/
//******************************************************************************************
public class WaitForAdapterAccess extends Thread
{
	// Constants
	private static final String 	kAccessGranted 		= "0";
	/**
	 * Same spacing rule as the turn-off variant: whole seconds from 0 to 19 taken from the last
	 * octet.
	 */
	private static final String 	kWaitForAccessDelay = "20";
	private static final int    	kMaxRetries 		= 2;
	private static final String		kIpSeparator		= ".";
    
    // Private data members
    private IAdapterAccessConsumer	theAdapterAccessConsumer;
	private SecureHttpTransportAdapter      	theTransportAdapter; 
	private volatile boolean		theAbortThread = false;

	// The following is used to randomize the wait times for adapters trying to
	// gain access to PS by using the last octet of the local IP address, modulo
	// the delay, multiplied by 1000.  This keeps the adapters from all trying
	// to gain access at precisely the same time.
	// If the address cannot be used, a random wait of 0-19999 millisecs is used.
	private String theHostAddress;
	private int theWaitTime;
	
//------------------------------------------------------------------------------------------
	WaitForAdapterAccess(
				SecureHttpTransportAdapter theSPTransportAdapter,
				IAdapterAccessConsumer	   theSPAdapterAccessConsumer)
	{
		theTransportAdapter = theSPTransportAdapter;
		theAdapterAccessConsumer = theSPAdapterAccessConsumer;
		try
		{
			// Take the text after the third dot as the last octet. For example, 45 mod 20 = 5
			// gives a 5000 ms wait.
			this.theHostAddress = InetAddress.getLocalHost().getHostAddress();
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
			// Fallback for addresses without a usable last octet: a random wait from 0 to 19999
			// ms.
			this.theWaitTime  = (int)(Math.random() * (Integer.parseInt(kWaitForAccessDelay,10) * 1000));
		}
	}
	
//------------------------------------------------------------------------------------------
	public void abort()
	{
		// The loop only sees this flag at its checks, so a sleep already in progress runs to its
		// end.
		theAbortThread = true;
	}
	
//------------------------------------------------------------------------------------------
	public void run()
	{
		String sControl 			= new String();
		int nNumRetries             = 0;
		Hashtable htResult			= null;

		try
		{
			// At most kMaxRetries + 1 = 3 attempts, each one starting with the sleep.
			while (  ( false == sControl.equals(kAccessGranted)           ) &&
				     ( nNumRetries <= kMaxRetries )          &&
					 ( !theAbortThread))
			{
				try
				{
					Thread.sleep(theWaitTime); 
				}
				catch (InterruptedException e)
				{
				}
				if (!theAbortThread)
				{
					try
					{
						htResult  = theTransportAdapter.getControlSet();
						sControl  = (String)htResult.get("CI");
					}
					catch (Exception e)
					{
					}
				}
				nNumRetries++;
			}
			// The consumer is called whenever the loop was not aborted, whether or not "CI" was
			// "0". It receives "CS" from the last control set read.
			if ( !theAbortThread )
		    {
		    	// pass the CS value of the result to the consumer
		    	String sToken = (String)htResult.get("CS");
		    	theAdapterAccessConsumer.tokenGranted(sToken);
		    }
		}
		catch(Exception e)
		{
	        DEBUG.Log("Could not get adapter access token"); 
	        DEBUG.Trace("Could not get adapter access token");
		}   
		
	}
}

/* end file */
