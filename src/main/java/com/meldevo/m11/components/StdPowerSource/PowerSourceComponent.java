/*
 * Runs a power-source component inside the component framework, keeping connection, polling,
 * credential and shutdown settings in this component's permanent storage. init reads the host
 * address and port from storage, then builds a chain in which a SecureHttpTransportAdapter feeds a
 * DataStore, which feeds a DataSourceAdapter, which feeds a FlexEventGenerator. The data source,
 * the generator, the keep-alive timer and the broadcast receiver all share one
 * M11ComponentSynchronizer, whose state the lifecycle methods set. start launches the keep-alive
 * timer and broadcast receiver, stop interrupts them, and each keep-alive expiry clears cached
 * data and checks for events. init must run before the lifecycle methods, because they use objects
 * that only init creates.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.CommunicationException;
import com.meldevo.m11.arch.InvalidObjectIdException;
import com.meldevo.m11.arch.ObjectId;
import com.meldevo.m11.arch.component.ComponentFailureException;
import com.meldevo.m11.arch.component.ComponentID;
import com.meldevo.m11.arch.component.IComponent;
import com.meldevo.m11.arch.m11component.IM11Component;
import com.meldevo.m11.arch.m11component.M11ComponentSynchronizer;
import com.meldevo.m11.arch.storage.IPermanentStorage;
import com.meldevo.m11.arch.storage.ITemporaryStorage;
import com.meldevo.m11.arch.storage.StorageEntryException;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.ds.arch.interfaces.DataConsumer;
import com.meldevo.m11.ds.arch.interfaces.DataSource;
import com.meldevo.m11.ds.arch.interfaces.EventConsumer;
import com.meldevo.m11.ds.arch.interfaces.EventProducer;
import com.meldevo.m11.ds.arch.interfaces.M11Component;
import com.meldevo.m11.ds.powersource.operatingStatus.PowerSourceTurnOffPending;
import com.meldevo.m11.util.Base64;

import java.net.InetAddress;

public class PowerSourceComponent implements IComponent, IM11Component, IKeepAliveClient
{
  // Storage keys
  private static final String kPSAddressStorageId = "PowerSourceHostAddress";
  private static final String kPSPortStorageId = "PowerSourcePortNumber";
  private static final String kPollIntervalStorageId = "PollInterval";
  private static final String kEventPortStorageId = "EventReceiverPort";
  /**
   * Each key names one entry under this component's ID in permanent storage. The three credential
   * entries (this key and the next two) hold Base64 text rather than the plain value, and their
   * getters and setters convert in both directions.
   */
  private static final String kAuthUsername = "UPSTurnOffPoint";
  private static final String kAuthPassword = "PowerSourceUPSSerialNumber";
  private static final String kPasswordPhrase = "PowerSourceUPSId";
  private static final String kTurnOffUpsFlag = "TurnOffUpsFlag";
  
  // Constants
  private static final int kDefaultEventPort = 3052;

  public static final String kAdapterConfigPageUrl = "/maconfig.htm";
  public static final String kEventPort = "PT";
  private static final String kHttpProtocolId = "http";
  
  /**
   * Returned by getPollInterval when storage has no Integer under the poll key; 2 * 2 * 60 gives
   * 240.
   */
  private static final Integer kDefaultPollInterval =
    new Integer (2 * 2 * 60);  // 4 minutes, in seconds

  private static final int kMilliSeconds = (1000);
  /**
   * Lower bound enforced by setPollInterval: 60 * 2 = 120, so 119 is refused and 120 is written.
   */
  private static final int kMinimumPollInterval = (60 * 2);

  /**
   * Also serves as the namespace for every permanent-storage read and write in this class.
   */
  private static final ComponentID kComponentId = new ComponentID ("StdPowerSource");
  private static final String kComponentVersion = "1.0.0";

  private static final String kComponentName = "Standard Power Source";
  
  /**
   * Assigned only in init; every settings getter and setter dereferences it, so calling them
   * before init throws NullPointerException instead of returning their failure value.
   */
  private IPermanentStorage thePermanentStorage;
  
  /**
   * Shared with the data source, event generator, timer and broadcast receiver; the lifecycle
   * methods change its state value, which is how those objects learn about start, stop and
   * suspend.
   */
  private M11ComponentSynchronizer theSynchronizer;
  private PollCoordinator thePollCoordinator;

  private HttpTransportAdapter theTransportAdapter;
  private DataStore theDataStore;
  private DataSourceAdapter theDataSource;
  
  private SnmpTrapReceiver theSnmpTrapReceiver;
  private FlexEventGenerator theFlexEventGenerator;
  
  private ShutdownEventHandler theShutdownEventHandler;
  /**
   * An int field starts at 0, and getEventPort treats 0 as "not yet chosen".
   */
  private int theEventPort;
  private BroadcastReceiver theBroadcastReceiver;
  
  private KeepAliveTimer theKeepAliveTimer;
  
  // For debug trace only...
  private int theLastTrace;
  
  public static final String kDebugGroupId = "StdPowerSource";
  public static final String kResourceBundleBasename = 
      "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource";
  
  // *****************************************************************************
  public PowerSourceComponent() {
    // Fields are only nulled here; the actual object graph is wired in init, once storage is
    // available.
    DEBUG.Log(kDebugGroupId, "StdPowerSource created");
    theSynchronizer = null;
    thePermanentStorage = null;
    thePollCoordinator = null;
    theTransportAdapter = null;
    theDataStore = null;
    theDataSource = null;
    theFlexEventGenerator = null;
    theShutdownEventHandler = null;
    theKeepAliveTimer = null;
  }


  // **********************  IComponent methods *********************************
  public void init (IPermanentStorage  aPermanentStorage)
    throws ComponentFailureException
  {
    DEBUG.Trace("StdPowerSource.init() called.");
    
    // Stored before the reads below, because getPowerSourceHostAddress and
    // getPowerSourcePortNumber read through this field.
    thePermanentStorage = aPermanentStorage;

    try {
      theSynchronizer = new M11ComponentSynchronizer();
  
      // Get information for contacting the power source...
      // Power Source host address
      InetAddress hostAddress = getPowerSourceHostAddress();
      // The getter returns null when the entry is missing, has the wrong type or the read fails,
      // so this single check covers all three cases.
      if (hostAddress == null)
      {
        DEBUG.Log(kDebugGroupId, "Powersource host address could not be read from storage");
        throw new ComponentFailureException();
      }
      DEBUG.Trace(hostAddress.getHostAddress());
      
      //Power Source port number
      Integer hostPort = getPowerSourcePortNumber();
      if (hostPort == null)
      {
        DEBUG.Log(kDebugGroupId, "Powersource port number could not be read from storage");
        throw new ComponentFailureException();
      }
      
      // Built first because the DataStore needs the transport, the DataSourceAdapter needs the
      // DataStore, and the FlexEventGenerator needs the DataSourceAdapter; changing the order
      // would pass nulls down the chain.
      theTransportAdapter = new SecureHttpTransportAdapter(hostAddress, hostPort, this);

      // Then, create DataStore, which uses the transport adapter...
      theDataStore = new DataStore(theTransportAdapter);
      
      // Create DataSourceAdapter - uses the DataStore
      theDataSource = new DataSourceAdapter (this, theDataStore, theSynchronizer);
      
      // Create FlexEventGenerator
      theFlexEventGenerator = new FlexEventGenerator (theDataSource, theSynchronizer);

      getPollInterval();

      // Both objects are only constructed here; they do nothing until start() is called.
      theKeepAliveTimer = new KeepAliveTimer (this, theSynchronizer);
      theShutdownEventHandler = new ShutdownEventHandler (this);
      theBroadcastReceiver = new BroadcastReceiver(theDataStore, theFlexEventGenerator, theSynchronizer,
                                                   theKeepAliveTimer, this);
    }
    catch (Exception e) {
      // Any exception raised while building the chain is logged, then reported to the caller as a
      // ComponentFailureException(0).
      DEBUG.Log(kDebugGroupId, "[init] " + e.toString());
      throw new ComponentFailureException(0);
    }
  }
  
  public void start()
    throws ComponentFailureException
  {
    DEBUG.Trace("StdPowerSource.start() called.");
    
    try {
      // The shared state is set to started before the timer and receiver run, so they see the
      // started state from their first action.
      theSynchronizer.setState(2);  // started
      theKeepAliveTimer.start();  
      theBroadcastReceiver.start();
    } catch (Exception e) {
      DEBUG.Trace("Power Source Start FAILED");
      DEBUG.Log(kDebugGroupId, "Power Source Start FAILED");
      DEBUG.Trace(e.toString());
      DEBUG.Log(kDebugGroupId, e.toString());
      throw new ComponentFailureException();
    }
  }

  /**
   * Changes only the shared state and does not start the timer or receiver, so it depends on
   * start() having launched them.
   */
  public void start(ITemporaryStorage aStorage)
    throws ComponentFailureException
  {
    DEBUG.Trace("StdPowerSource.start(ITemporaryStorage) called.");
    theSynchronizer.setState(2);  // started
  }

  public void stop()
  {
    DEBUG.Trace("StdPowerSource.stop() called.");
    
    // The state is switched first so that shared objects observe the stop before their threads are
    // interrupted.
    theSynchronizer.setState(1);  // stopped
    
    if (theSnmpTrapReceiver != null) {
      theSnmpTrapReceiver.interrupt();
    }
    // Unlike the trap receiver, these two are not null-checked, so stop() needs a successful init
    // first.
    theBroadcastReceiver.interrupt();
    theKeepAliveTimer.interrupt();
  }

  public void stop(ITemporaryStorage aStorage)
  {
    DEBUG.Trace("StdPowerSource.stop(ITemporaryStorage() called.");
    stop();
  }

  public void suspend()
  {
    DEBUG.Trace("StdPowerSource.suspend() called.");
    
    theSynchronizer.setState(3);  // suspended
  }

  public void resume ()
  {
    DEBUG.Trace("StdPowerSource.resume() called.");
    // Resume acts only from the suspended state; a stopped component stays stopped.
    if (theSynchronizer.getState() == 3) {
      theSynchronizer.setState(2);
    }
  }


  // **************  Interface lookup  *********************
  /**
   * Return an interface or container, based upon its id.
   * 
   * @param id the ID for an interface or container
   * @return the requested interface
   * @throws InvalidObjectIdException if the ID isn't valid for this component
   */
  public Object getInterface(ObjectId id)
  	throws InvalidObjectIdException
  {
    Object rvalue;
    
    DEBUG.Trace("StdPowerSource.getInterface(" + id + ")");
    
    // Both DataConsumer and EventConsumer map to the same shutdown event handler. Any id not
    // matched here yields null rather than an exception.
    if (id.equals(DataSource.kOid)) {
      rvalue = theDataSource;
    }
    else if (id.equals(DataConsumer.kOid)) {
      rvalue = theShutdownEventHandler;
    }
    else if (id.equals(EventProducer.kOid)) {
      rvalue = theFlexEventGenerator;
    }
    else if (id.equals(EventConsumer.kOid)) {
      rvalue = theShutdownEventHandler;
    }

    else {
      rvalue = null;
    }
    
    return rvalue;
  }


  public Object getInstanceOf(ObjectId id)
  {
    Object rvalue;
    
    DEBUG.Trace("StdPowerSource.getInstance(" + id + ")");

    // Only the M11Component id returns this component; every other id yields null.
    if (id.equals(M11Component.kOid))
    {
      rvalue = this;
    }
    else
    {
      rvalue = null;
    }

    return rvalue;
  }



  // **************  information about the interface/component.  ***
  public String getComponentName () {
    return kComponentName;
  }

  public ComponentID getComponentID () {
    return kComponentId;
  }

  public String getComponentVersion () {
    return kComponentVersion;
  }

  /**
   * Power source host address accessor and mutator.
   * @return the InetAddress.
   */
  public InetAddress getPowerSourceHostAddress()
  {
    Object temp = null;
    InetAddress rvalue = null;
    
    try {
      // A value of any type other than InetAddress is treated like a failed read and returns null.
      temp = thePermanentStorage.readData (getComponentID(), kPSAddressStorageId);
      if (temp instanceof java.net.InetAddress) {
        rvalue = (InetAddress) temp;
      }
      else {
        DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
        rvalue = null;
      }
    } catch (StorageEntryException e) {
      rvalue = null;
      DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
    }
    
    return rvalue;
  }

  public boolean setPowerSourceHostAddress (InetAddress aHostAddress)
  {
    // First, write the address to storage
    boolean isOk = true;
    
    try {
      // Storage is written before the live transport is updated; if the write throws, the
      // transport keeps its old address and false is returned. Before init the adapter is null, so
      // only storage changes.
      thePermanentStorage.writeData (getComponentID(), kPSAddressStorageId, aHostAddress);
      // Then, notify the transport adapter about the changes...
      if (theTransportAdapter != null)
      {
        theTransportAdapter.setHostAddress (aHostAddress);
      }
    }
    catch (StorageEntryException aException) {
      DEBUG.Log(kDebugGroupId,
                  "Error writing to permanent storage: "
                + aException.toString());
      isOk = false;
    }
    return isOk;
  }

  public Integer getPowerSourcePortNumber()
  {
    Integer rvalue = null;
    Object temp = null;
    
    try {
      temp = thePermanentStorage.readData (getComponentID(), kPSPortStorageId);
      // A stored value that is not an Integer returns null with nothing logged, unlike a storage
      // exception, which is logged.
      if (temp instanceof Integer) {
        rvalue = (Integer) temp;
      }
    }
    catch (StorageEntryException aException)
    {
      DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
      rvalue = null;
    }
    
    return rvalue;
  }

  public boolean setPowerSourcePowerNumber (Integer aHostPort)
  {
    boolean isOk = true;
    
    try {
      // Same order as the address setter: persist first, then push the port to the running
      // transport adapter if one exists.
      thePermanentStorage.writeData (getComponentID(), kPSPortStorageId, aHostPort);
      // Then, notify the transport adapter about the changes...
      if (theTransportAdapter != null)
      {
        theTransportAdapter.setHostPort (aHostPort);
      }
    }
    catch (StorageEntryException aException) {
      DEBUG.Log(kDebugGroupId,
                  "Error writing to permanent storage: "
                + aException.toString());
      isOk = false;
    }

    return isOk;
  }
  
  public boolean isTurnOffPending () 
  {
    boolean rvalue = false;
    
    try 
    {
      // Any failure, whether a lookup problem, a null value or a value that is not a Boolean,
      // falls into the catch and gives false.
      rvalue = ((Boolean) theDataSource.get(PowerSourceTurnOffPending.kOid).getValue()).booleanValue();
    }
    catch (Exception e)
    {
      // If any problems getting the value of the condition, return the default
      // value set above...
    }
    
    return rvalue;
  }

  // Get/set for poll frequency...
  
  public Integer getPollInterval()
  {
    Object temp = null;
    // The default is kept when the entry is missing or not an Integer, but a StorageEntryException
    // sets the result to null, so callers can receive null.
    Integer rvalue = kDefaultPollInterval;

    try {
      temp = thePermanentStorage.readData (getComponentID(), kPollIntervalStorageId);
      if (temp instanceof Integer) {
        rvalue = (Integer) temp;
      }
    } catch (StorageEntryException e) {
      DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
      rvalue = null;
    }
    
    return rvalue;
  }

  public boolean setPollInterval (Integer aPollInterval)
  {
    boolean isOk = true;
    
    try {
      // For example, 90 is rejected without touching storage. A null argument throws
      // NullPointerException here, since only StorageEntryException is caught.
      if (aPollInterval.intValue() < kMinimumPollInterval)
      {
        // Polls too frequently, disallow!
        isOk = false;
      }
      else
      {
       thePermanentStorage.writeData (getComponentID(), kPollIntervalStorageId, aPollInterval);
      }
    }
    catch (StorageEntryException aException) {
      DEBUG.Log(kDebugGroupId,
                  "Error writing to permanent storage: "
                + aException.toString());
      isOk = false;
    }
    
    return isOk;
  }
  
  public int getEventPort()
    throws CommunicationException
  {
    // The first call chooses kDefaultEventPort (3052) and caches it in theEventPort, so later
    // calls return the cached value without logging again.
    if (theEventPort == 0)
    {
    	  getPowerSourceHostAddress();
    	  getPowerSourcePortNumber();
    	  DEBUG.Log(kDebugGroupId , "Using default event port");
    	  theEventPort = kDefaultEventPort;
    }

    return theEventPort;
  }

	public String getAuthorizationUsername() {
		String rvalue = null;
		Object store;
		try {
			store = thePermanentStorage.readData(getComponentID(), kAuthUsername);
			if (store instanceof String) {
				Base64 base64 = new Base64();
				// Reverses the setter: the stored Base64 text is decoded to bytes, then turned
				// into a String with the platform default charset.
				rvalue = new String(base64.decode(((String) store).toCharArray()));
			}
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
			rvalue = null;
		}
		
        // theLastTrace is shared by the three credential getters, so one trace line is written
        // each time their combined call count goes past 100, after which the counter resets to 0.
        theLastTrace++;
        if (theLastTrace > 100)
        {
        	DEBUG.Trace("getAuthorizationUsername = " + rvalue);
        	theLastTrace = 0;
        }
      
		return rvalue;
	}

	public boolean setAuthorizationUsername(String username) {
		boolean rvalue = true;
        DEBUG.Trace("setAuthorizationUsername(" + username +")");
		try {
			Base64 base64 = new Base64();
			// The platform default charset is used both here and in the getter's new String, so
			// the round trip relies on the charset being the same at both times.
			String temp = new String (base64.encode(username.getBytes()));
			thePermanentStorage.writeData(getComponentID(), kAuthUsername, temp);
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error writing to permanent storage: " + e.toString());
			rvalue = false;
		}
		return rvalue;
	}

	public String getAuthorizationPassword() {
		String rvalue = null;
		Object store;
		try {
			store = thePermanentStorage.readData(getComponentID(), kAuthPassword);
			if (store instanceof String) {
				Base64 base64 = new Base64();
				rvalue = new String(base64.decode(((String) store).toCharArray()));
			}
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
			rvalue = null;
		}
		
        theLastTrace++;
        if (theLastTrace > 100)
        {
        	// Only null versus present is traced, so the decoded secret never reaches the trace
        	// output.
        	DEBUG.Trace("getAuthorizationPassword = " + (rvalue == null ? "null" : "****"));
        	theLastTrace = 0;
        }
      
		return rvalue;
	}

	public boolean setAuthorizationPassword(String password) {
		boolean rvalue = true;
        DEBUG.Trace("setAuthorizationPassword(****)");
		try {
			Base64 base64 = new Base64();
			String temp = new String (base64.encode(password.getBytes()));
			thePermanentStorage.writeData(getComponentID(), kAuthPassword, temp);
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error writing to permanent storage: " + e.toString());
			rvalue = false;
		}
		return rvalue;
	}
  
	public String getPasswordPhrase() {
		String rvalue = null;
		Object store;
		try {
			store = thePermanentStorage.readData(getComponentID(), kPasswordPhrase);
			if (store instanceof String) {
				Base64 base64 = new Base64();
				rvalue = new String(base64.decode(((String) store).toCharArray()));
			}
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
			rvalue = null;
		}
		
        theLastTrace++;
        if (theLastTrace > 100)
        {
        	DEBUG.Trace("getPasswordPhrase = " + (rvalue == null ? "null" : "****"));
        	theLastTrace = 0;
        }
      
		return rvalue;
	}

	public boolean setPasswordPhrase(String password) {
		boolean rvalue = true;
        // The argument is masked in the trace; the username setter, by contrast, traces its value.
        DEBUG.Trace("setPasswordPhrase(****)");
		try {
			Base64 base64 = new Base64();
			String temp = new String (base64.encode(password.getBytes()));
			thePermanentStorage.writeData(getComponentID(), kPasswordPhrase, temp);
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error writing to permanent storage: " + e.toString());
			rvalue = false;
		}
		return rvalue;
	}

	/**
	 * Callback from IKeepAliveClient, and init hands this component to the KeepAliveTimer. The
	 * cache is invalidated before checking for FlexEvents, so the check does not run against the
	 * previously cached data.
	 */
	public void keepAliveTimerExpired() {
		// Invalidate the cached data
		theDataStore.invalidateData();
		
		// Then, check for FlexEvents
		theFlexEventGenerator.checkForFlexEvents();
	}
	
	public Boolean getTurnOffUpsFlag() {
		Boolean rvalue = null;
		Object store;
		try {
			store = thePermanentStorage.readData(getComponentID(), kTurnOffUpsFlag);
			// Returns null, not false, when no Boolean is stored, so callers must handle three
			// outcomes.
			if (store instanceof Boolean) {
				rvalue = (Boolean) store;
			}
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error reading from permanent storage");
			rvalue = null;
		}
		return rvalue;
	}

	public boolean setTurnOffUpsFlag(Boolean bflag) {
		boolean rvalue = true;
		
		try {
			// A null argument is passed to storage unchanged; this method adds no null check of
			// its own.
			thePermanentStorage.writeData(getComponentID(), kTurnOffUpsFlag, bflag);
		} catch (StorageEntryException e) {
			DEBUG.Log(kDebugGroupId, "Error writing to permanent storage: " + e.toString());
			rvalue = false;
		}

		return rvalue;
	}
}
