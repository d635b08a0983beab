package com.meldevo.m11.components.StdPowerSource.DataObjects;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.InvalidValueException;
import com.meldevo.m11.arch.datasource.Availability;
import com.meldevo.m11.arch.datasource.GetResult;
import com.meldevo.m11.arch.datasource.IAllowedValues;
import com.meldevo.m11.arch.datasource.IAvailability;
import com.meldevo.m11.arch.datasource.IDataSource;
import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.components.StdPowerSource.DataStore;
import com.meldevo.m11.components.StdPowerSource.IDataObject;
import com.meldevo.m11.components.StdPowerSource.InvalidDataIdentifierException;
import com.meldevo.m11.debug.DEBUG;

/**
 * Reports the time until shutdown (ST) while SD shows one is pending. A set sends the shutdown
 * command unless a turn off is already pending or the transfer cause is "K".
 */
public class PowerSourceTurnOffTime implements IDataObject
{
	
	private DataStore theDataStore;
	private IDataSource theDataSource;
	
	/**
	 * Poll interval in milliseconds. With 3 retries the wait for a result is at most about 3
	 * seconds.
	 */
	private static final int kRequestTimeout = 1000;
	private static final int kRequestRetryCount = 3;
	
	/*
	 * Inquires if turn off is pending by asking the data source.
	 * If it fails, assumes turn off is not pending
	 */
	private boolean isTurnOffPending() {
		
		// Every failure path returns false, so setValue treats an unknown state as not pending and
		// may send the command.
		Boolean ret = Boolean.FALSE;
		GetResult theResult = null;
		
		try {
			
			theResult = theDataSource.get( 
					com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending.kOid ); 
			// Polls until the result is ready or the retries are used up. An interrupted sleep
			// does not end the wait.
			for ( int retryCount = 0; 
					(theResult.isReady() == false) && (retryCount<kRequestRetryCount); 
					retryCount++ )
			{
				try
				{  
					Thread.sleep( kRequestTimeout );
				}
				catch ( InterruptedException ie )
				{
					// interruption is ignored, keep waiting
				}
			}// for each retry
			if ( theResult.isReady() && !theResult.hasError() )
			{
				ret = ((Boolean)(theResult.getValue())).booleanValue();
			}
			else
			{
				ret = Boolean.FALSE;
			}
		} catch (InvalidObjectIdException e) {
			ret =  Boolean.FALSE;
		} catch (CommunicationException e) {
			ret =  Boolean.FALSE;
		}
		
		
		return ret;
	}
	
	
	public PowerSourceTurnOffTime(DataStore theDataStore, IDataSource theDataSource) 
	{
		this.theDataStore = theDataStore;
		this.theDataSource = theDataSource;
		
	}
	
	
	public Object getValue() throws CommunicationException
	{
		Integer dataValue = null;
		
		// Are we connected to the UPS
		if ( (null != theDataStore) && isCommEstablished() )
		{
			// Are we in shutdown
			if ( isShutdownPending() )
			{
				try 
				{
					// if shutdown pending is unreadable then
					// notify the caller there is a comm error.
					if ( null == theDataStore.readValue( UPSLink.kShutdownInProgress ))
					{
						DEBUG.Log("StdPowerSource","Error reading Shutdown timer");
						throw new CommunicationException( 3 );
					}
					else
					{
						// SD is either true or false so read 
						// the time to shutdown
				
						try
						{
							String shutdown =  theDataStore.readValue( UPSLink.kTimeUntilShutdown );
							// ST is decimal, unlike SD and SM, so "120" gives 120. A null ST also
							// throws NumberFormatException and ends as code 3.
							int value = Integer.parseInt( shutdown, 10);
							dataValue = new Integer( value );
						}
						catch ( NumberFormatException nfe )
						{
							DEBUG.Log("StdPowerSource",nfe.toString());
							throw new CommunicationException( 3 );
						}
							
					} // else SD is read 
				} // try
				catch ( InvalidDataIdentifierException idie )
				{
					 DEBUG.Log("StdPowerSource",
					 	"[PowerSourceTurnOffTime.getValue] " + idie.toString());
					 throw new CommunicationException();
				}
			} // if shutdown is pending
			else 
			{
				// No shutdown is pending, so return null, no turn off time
				dataValue = null;
			}
			
		}
		else
		{
			// Not connected to the UPS, return null
			dataValue = null;
		}
			
		
		// Null means either no shutdown is pending or there is no connection. Unlike the sibling
		// objects, lost comm does not throw here.
		return dataValue;
	}
	
	
	public void setValue(Object data, SetResult setResult) 
		throws InvalidValueException, CommunicationException 
	{
		// Starts true, and either check below can veto the command.
		boolean status = true;
		
		// Is there a data handler and are we connected to the UPS
		if ( ( null != theDataStore ) && isCommEstablished() )
		{
			// If the output state is 2, bit 6 of the Q register
			// is set and a turn off is already pending, then
			// do NOT send another OFF command.
			try
			{
				// Any exception in this check is only logged, and the command is still sent.
				Integer outputState = 
					(Integer)theDataSource.get( 
						com.meldevo.m11.ds.powersource.output.OutputState.kOid ).getValue();
				if ( ( outputState.intValue() == 2 ) )
				{
					String apc = theDataStore.readValue( UPSLink.kQRegister );
					if ( null != apc )
					{
						// get individual bit fields
						int bitFlagsRead = Integer.parseInt( apc, 16 );
						// Both the Q register bit 6 and the data source's pending flag are needed
						// to suppress a repeat OFF.
						if ( BitField.isBitSet( bitFlagsRead, 6L ) &&
								isTurnOffPending() )
						{
							status = false;
						}
					}
				}
			}
			catch ( Exception e )
			{
				DEBUG.Log("StdPowerSource",e.toString());
			}
		
				
			// A transfer cause of "K" blocks the shutdown command.
			try
			{
				String ap9606AutoReboot = theDataStore.readValue( UPSLink.kTransferCause);
				if ( null != ap9606AutoReboot )
				{
					 // Matches "K" or "k".
					 if ( ap9606AutoReboot.equalsIgnoreCase("K") )
					{
						status = false;
					}
				}
			}
			catch ( InvalidDataIdentifierException idie )
			{
				DEBUG.Log("StdPowerSource",idie.toString());
			}
			
			// Data is written as its toString form, without the hex conversion used for the
			// shutdown delay.
			setResult.setSuccessful( status );
			if ( status == true )
			{
				// Send the shutdown command
				theDataStore.writeValue( "macontrol1_control_shutdown_1=",
						data.toString() );
			}
		}
		else
		{
			// Do nothing there is a UPS connection problem
			setResult.setSuccessful( false );
		}
	}
	
	
	/**
	 * Both SD and ST must be readable, matching what getValue needs.
	 */
	public IAvailability getAvailability() 
	{
       IAvailability availability = null;
       
       // Determine if the property is available.
       if ( (null != theDataStore) && isCommEstablished() )
       {
            try 
            {
                 // need to read shutdownTimer(ST) and shutdown in progress(SD)
                 // if either is unreadable, then availability is false
                 
                 String sdStr = null;
                 String stStr = null;
                 
                 sdStr = theDataStore.readValue( UPSLink.kShutdownInProgress );
                 stStr = theDataStore.readValue( UPSLink.kTimeUntilShutdown );
                if ( ( null != sdStr ) && ( null != stStr ) )
                {
                	availability = new Availability( true );
                 }
                 else
                 {
                	availability = new Availability( false );
                 }
            }
            catch ( Exception e )
           {
        	   availability = new Availability( false );
           }
       }
       else
       {
    	   availability = new Availability( false );
       }
		
		return availability;
	}
	
	
	public IAllowedValues getAllowedValues() 
	{
		// No allowed values defined.
		return null;
	}
	
	
	public IFormatter getFormatter() 
	{
		// No special formators at the time
		return null;
	}

	
	protected boolean isCommEstablished() 
	{
		// Only UC equal to "1" means connected. Read errors give false.
		boolean commEstablished = false;
		
		try
		{
			String commStatus = theDataStore.readValue( UPSLink.kUpsCommStatus );
			if ( ( null != commStatus ) && ( commStatus.equalsIgnoreCase( "1" ) == true ) )
			{
				commEstablished = true;
			}
			else
			{
				commEstablished = false;
			}
		}
		catch ( CommunicationException ce )
		{
			commEstablished = false;
		}
		catch ( InvalidDataIdentifierException idie )
		{
			commEstablished = false;
		}
		
		return commEstablished;
	}
	
	
	protected boolean isShutdownPending()
	{
		// A missing, non-hex, or unreadable SD gives false. Only a hex value of 1 gives true.
		boolean shutdown = false;
		
		try
	   	{
	   		String shutdownInProgress = theDataStore.readValue( UPSLink.kShutdownInProgress );
	   		if ( null != shutdownInProgress )
	   		{
	   			int value = Integer.parseInt( shutdownInProgress, 16 );
	   			if ( value == 1 )
	   				shutdown = true;
	   			else
	   				shutdown = false;
			}
	   	}
		catch ( NumberFormatException nfe )
		{
			 DEBUG.Log("StdPowerSource",nfe.toString());
			 shutdown = false;
		}
	   	catch ( CommunicationException ce )
	   	{
	   		shutdown = false;
	   	}
	   	catch ( InvalidDataIdentifierException idie )
	   	{
	   		shutdown = false;
	   	}
	   	
	   	return shutdown;
	}
	
	
}
