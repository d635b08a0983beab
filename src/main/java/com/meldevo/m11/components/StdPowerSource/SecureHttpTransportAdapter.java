/*
 * Wraps the plain HTTP transport with message authentication. Each status, control or
 * configuration set fetched by the superclass is checked by recomputing an MD5 digest over the
 * page header plus a username and password phrase. The reporting controller address and a
 * reboot/uptime counter pair are then matched against the last accepted values. Credentials are
 * either fixed at construction or re-read from the power source component on every check and send.
 * Control writes go the other way: setControlData queues an allowed request and starts a helper
 * thread, and tokenGranted takes one queued request and posts it, signed with the session string,
 * to the adapter's form handler.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.debug.DEBUG;
import com.meldevo.m11.util.ApcQueue;
import com.meldevo.m11.util.MD5;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;

public class SecureHttpTransportAdapter extends HttpTransportAdapter
                                        implements IAdapterAccessConsumer
{
    /**
     * Uses the given credentials for every digest and leaves useStaticData true, so the
     * component-backed credential lookups are never taken by an instance built this way.
     */
    public SecureHttpTransportAdapter(InetAddress theHostAddress, Integer thePort, String theUserName, String thePasswordPhrase )
    {
        super(theHostAddress, thePort);
        this.theUserName       = theUserName;
        this.theAdapterAddress = theHostAddress;
        this.thePasswordPhrase = thePasswordPhrase;
        this.useStaticData = true;
    }

    /**
     * Leaves useStaticData false, so the username and password phrase are fetched from the
     * component each time a set is verified or a request is sent, picking up credential changes
     * without rebuilding the adapter.
     */
    public SecureHttpTransportAdapter(InetAddress theHostAddress, Integer thePort, PowerSourceComponent thePowerSourceComponent)
    {
        super(theHostAddress, thePort);
        this.theAdapterAddress = theHostAddress;
        this.thePowerSourceComponent  = thePowerSourceComponent;
    }
    
    public void setHostAddress(InetAddress aHostAddress)
    {
        // Pages are checked against the adapter address, so it follows the host address.
        super.setHostAddress(aHostAddress);
        this.theAdapterAddress = aHostAddress;
    }

    /**
     * Fetches the status set through the superclass and returns it only after verify_status_data
     * accepts it. A null set and a failed check both surface as TransportCommException. Any other
     * exception during verification, such as a NumberFormatException from a missing or non-hex SU
     * or SR value, is logged and also converted to TransportCommException.
     */
    public Hashtable getDataSet( byte[] theValue ) throws TransportCommException
    {
        Hashtable theDataSet = null;
        theDataSet = super.getDataSet( theValue );

        try
        {
           if (theDataSet != null)
           {       
               if (verify_status_data( theDataSet ) == false)
               {
                  throw new TransportCommException("DataSet could not be authenticated");
               }
           } 
           else
           {
              throw new TransportCommException("Could not read information from power source");
           }
        }
        catch (TransportCommException ex)
        {
           // Rethrown unchanged so the generic handler below does not replace it with a different
           // message.
           throw ex;
        }
        catch (SecurityException ex)
        {
           throw ex;
        }
        catch (Exception ex)
        {
           DEBUG.Trace("getDataSet method exception");
           DEBUG.Trace("getDataSet method: stack begin");
           ex.printStackTrace();
           DEBUG.Trace("getDataSet method: stack end");
           DEBUG.Log("getDataSet method exception");
           DEBUG.Log(ex.toString());
           throw new TransportCommException("DataSet could not be authenticated");
        }
        return  theDataSet;
    }

    /**
     * Same flow as getDataSet, except that an authentication failure, or any unexpected exception
     * during it, is reported as SecurityException. A null set still gives TransportCommException,
     * so callers can tell a reply that failed its check from one that never arrived.
     */
    public Hashtable getControlSet() throws TransportCommException, SecurityException
    {
        Hashtable theControlSet = null;
        theControlSet = super.getControlSet( );

        try
        {
           if (theControlSet != null)
           {       
              if (verify_control_data(theControlSet) == false)
              {
                 throw new SecurityException("Control set could not be authenticated");
              }
           } 
           else
           {
              throw new TransportCommException("Could not read information from power source");
           }   
        }
        catch (TransportCommException ex)
        {
           throw ex;
        }
        catch (SecurityException ex)
        {
           throw ex;
        }
        catch (Exception ex)
        {
           DEBUG.Trace("getControlSet method exception");
           DEBUG.Trace("getControlSet method: stack begin");
           ex.printStackTrace();
           DEBUG.Trace("getControlSet method: stack end");
           DEBUG.Log("getControlSet method exception");
           DEBUG.Log(ex.toString());
           throw new SecurityException("Control set could not be authenticated");
        }
       return  theControlSet;
    }

    /**
     * Same flow for the configuration set, verified by verify_config_data; failures map to
     * exceptions exactly as in getControlSet.
     */
    public Hashtable getConfigurationSet( byte[] theValue ) throws TransportCommException, SecurityException
    {
        Hashtable theConfigurationSet = null;
        theConfigurationSet = super.getConfigurationSet( theValue );

        try
        {
           if (theConfigurationSet != null)
           {       
              if (verify_config_data(theConfigurationSet) == false)
              {
                 throw new SecurityException("ConfigurationSet could not be authenticated");
              }

              DEBUG.Trace("Verified configuration data");

           } 
           else
           {
              throw new TransportCommException("Could not read information from power source");
           }
        }
        catch (TransportCommException ex)
        {
           throw ex;
        }
        catch (SecurityException ex)
        {
           throw ex;
        }
        catch (Exception ex)
        {
           DEBUG.Trace("getConfigurationSet method exception");
           DEBUG.Trace("getConfigurationSet method: stack begin");
           ex.printStackTrace();
           DEBUG.Trace("getConfigurationSet method: stack end");
           DEBUG.Log("getConfigurationSet method exception");
           DEBUG.Log(ex.toString());
           throw new SecurityException("ConfigurationSet could not be authenticated");
        }
        return  theConfigurationSet;
    }

    /**
     * Accepts only the three attribute strings compared below, including their trailing '='; any
     * other attribute is refused with SecurityException before anything is queued. The request is
     * appended before the helper thread starts, so it is already present for the next tokenGranted
     * call. A null attribute throws NullPointerException at the first equals call.
     */
    public void setControlData(String theAttribute, Object theValue) throws TransportCommException, SecurityException
    {
       if (    ! theAttribute.equals("macontrol1_control_shutdown_1=")
            && ! theAttribute.equals("macontrol1_maxctrl_shutdown_1=")
            && ! theAttribute.equals("macontrol1_config_client_1="))
       {
          throw new SecurityException("ConfigurationSet could not be authenticated");
       }
       else
       {
          // Queue Request for execution upon token granted
          if (thePendingSetQueue == null)
          {
             // Created on the first allowed request; later calls append to this same queue.
             thePendingSetQueue = new ApcQueue();
          }
          thePendingSetQueue.append( new PendingRequest(theAttribute, theValue));
          if ( theAttribute.equals("macontrol1_control_shutdown_1="))
          {
             // Shutdown requests are handled by the turn-off thread
             new TurnOffAdapterThread(this, this, thePowerSourceComponent).start();
          }
          else
          {
             // start the waiting-for-token thread
             new WaitForAdapterAccess(this, this).start();
          }
       }
    }

    /**
     * Accepts the set only if three checks pass in order: the firmware check, a digest match, then
     * the controller address plus the reboot/uptime check. On success the packet's uptime and
     * reboot count become the new baseline. Example: with baseline reboots 3 and uptime 256, SR
     * "3" with SU "FF" (255) is rejected as older, SR "3" with SU "101" (257) is accepted, and SR
     * "4" with SU "10" is accepted, moving the baseline to 4 and 16.
     */
    private boolean verify_status_data( Hashtable  theDataSet )
    { 
        boolean digestGood = false;
        boolean digestMatches = false;
        String  macController = null;
        int theStatusUptime = 0;
        long theStatusReboots = 0;

        // First Verify Firmware version is Acceptable
        if (theDataSet != null && is_firmware_version_ok( (String) theDataSet.get( "MV" ) ) == true)
        {
           // Firmware version is acceptable
           MD5 theDigester = new MD5( );
           theDigester.Init( );

           // Generate digest using header, username and password phrase
           String theDigest      = (String) theDataSet.get( "MD" );
           // The digest covers the page text as received, not the parsed table, so the header must
           // reach the hash byte for byte.
           String theHeaderPackaged  = new String( getHttpStatusPage() );

           int theOffset = theHeaderPackaged.indexOf("MD=");

           // Only the text before the first "MD=" is hashed, which leaves the digest itself out; a
           // position of 0, or -1 when the marker is missing, leaves digestMatches false.
           if ( theOffset > 0 )
           {
              String theHeader      = theHeaderPackaged.substring( 0, theOffset );

              // use username and password phrase to generate secured digest from header data
              if ( useStaticData == true )
              {
                 // Header, username and password phrase are joined with no separators; the hex
                 // result must equal the MD value exactly, letter case included.
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              else
              {              
                 // Refreshes the stored credentials from the component, so these fields also hold
                 // the latest values for sendRequestToAdapter.
                 theUserName = thePowerSourceComponent.getAuthorizationUsername();
                 thePasswordPhrase = thePowerSourceComponent.getPasswordPhrase();
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              // Compare digest with packaged digest
              if (theDigester.asHex().equals( theDigest ))
              {
                 digestMatches = true;
              }
           }
        }
        if (digestMatches == true)
        {
           // check MCA IP in discovery port in packet against MCA IP used in discovery protocol
           macController = (String) theDataSet.get( "PC" );

           // Next check Uptime and reboot counter
           if (macController != null && macController.equals(theAdapterAddress.getHostAddress()))
           {
              // SU and SR are parsed as hexadecimal; a missing or malformed value throws
              // NumberFormatException, which the calling get method turns into its own exception.
              theStatusUptime = Integer.valueOf((String)theDataSet.get("SU"), kHexRadix).intValue();
              theStatusReboots = Long.valueOf((String)theDataSet.get("SR"), kHexRadix).longValue();
              // Both baseline fields start at 0, so the first set after construction passes with
              // SR 0 and any uptime, or with any larger SR.
              if ((theStatusReboots == theNumberOfReboots) && (theStatusUptime >= theUpTime ))
              {
                 // Reboot Count not incremented and Uptime greater or equal to previous
                 // attribute values - good
                 digestGood = true ;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
              else if (theStatusReboots > theNumberOfReboots)
              {
                 // Uptime reset, incremented reboot counter
                 digestGood = true;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
           }
        }

        if (digestGood == true)
        {
           DEBUG.Trace(" ");
           DEBUG.Trace("StdPowerSource: GET VERIFICATION PASSED");
           DEBUG.Trace(" ");
        }
        return( digestGood );
    }

    /**
     * Same three checks as verify_status_data, hashing the configuration page instead. It compares
     * against and advances the same reboot and uptime fields, so a configuration set older than
     * the last accepted status set is rejected.
     */
    private boolean verify_config_data( Hashtable  theDataSet )
    { 
        boolean digestGood = false;
        boolean digestMatches = false;
        String  macController = null;
        int theStatusUptime = 0;
        long theStatusReboots = 0;

        // First Verify Firmware version is Acceptable
        if (theDataSet != null && is_firmware_version_ok( (String) theDataSet.get( "MV" ) ) == true)
        {
           // Firmware version is acceptable
           MD5 theDigester = new MD5( );
           theDigester.Init( );

           // Generate digest using header, username and password phrase
           String theDigest         =  (String) theDataSet.get( "MD" );
           String theHeaderPackaged = new String( getHttpConfigPage() );

           int theOffset = theHeaderPackaged.indexOf("MD=");

           if (theOffset >0)
           {
              String theHeader =  theHeaderPackaged.substring( 0, theOffset);

              // use username and password phrase to generate secured digest from header data
              if (useStaticData == true)
              {
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              else
              {              
                 theUserName = thePowerSourceComponent.getAuthorizationUsername();
                 thePasswordPhrase = thePowerSourceComponent.getPasswordPhrase();
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              // Compare digest with packaged digest
              if (theDigester.asHex().equals( theDigest ))
              {
                 digestMatches = true;
              }
           }
        }
        if (digestMatches == true)
        {
           // check MCA IP in discovery port in packet against MCA IP used in discovery protocol
           macController = (String) theDataSet.get( "PC" );

           // Next check Uptime and reboot counter
           if (macController != null  && macController.equals(theAdapterAddress.getHostAddress()))
           {
              theStatusUptime = Integer.valueOf((String)theDataSet.get("SU"), kHexRadix).intValue(); 
              theStatusReboots = Long.valueOf((String)theDataSet.get("SR"), kHexRadix).longValue();
              if ((theStatusReboots == theNumberOfReboots) && (theStatusUptime >= theUpTime ))
              {
                 // Reboot Count not incremented and Uptime greater or equal to previous
                 // attribute values - good
                 digestGood = true ;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
              else if (theStatusReboots > theNumberOfReboots)
              {
                 // Uptime reset, incremented reboot counter
                 digestGood = true;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
           }
        }

        if (digestGood == true)
        {
           DEBUG.Trace(" ");
           DEBUG.Trace("StdPowerSource: GET VERIFICATION PASSED");
           DEBUG.Trace(" ");
        }
        return( digestGood );
    }

    /**
     * Same checks again over the control page, sharing the reboot and uptime baseline with the
     * other two verify methods.
     */
    private boolean verify_control_data( Hashtable  theDataSet )
    { 
        boolean digestGood = false;
        boolean digestMatches = false;
        String  macController = null;
        int theStatusUptime = 0;
        long theStatusReboots = 0;

        // First Verify Firmware version is Acceptable
        if (theDataSet != null && is_firmware_version_ok( (String) theDataSet.get( "MV" ) ) == true)
        {
           // Firmware version is acceptable
           MD5 theDigester = new MD5( );
           theDigester.Init( );

           // Generate digest using header, username and password phrase
           String theDigest      = (String) theDataSet.get( "MD" );
           String theHeaderPackaged  = new String( getHttpControlPage() );

           int theOffset = theHeaderPackaged.indexOf("MD=");

           if (theOffset > 0)
           {
              String theHeader =  theHeaderPackaged.substring( 0, theOffset);

              // use username and password phrase to generate secured digest from header data
              if (useStaticData == true)
              {
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              else
              {              
                 theUserName = thePowerSourceComponent.getAuthorizationUsername();
                 thePasswordPhrase = thePowerSourceComponent.getPasswordPhrase();
                 theDigester.Update( theHeader+theUserName+thePasswordPhrase );
              }
              // Compare digest with packaged digest
              if (theDigester.asHex().equals( theDigest ))
              {
                 digestMatches = true;
              }
           }
        }
        if (digestMatches == true)
        {
           // check MCA IP in discovery port in packet against MCA IP used in discovery protocol
           macController = (String) theDataSet.get( "PC" );

           // Next check Uptime and reboot counter
           if (macController != null  && macController.equals(theAdapterAddress.getHostAddress()))
           {
              theStatusUptime = Integer.valueOf((String)theDataSet.get("SU"), kHexRadix).intValue(); 
              theStatusReboots = Long.valueOf((String)theDataSet.get("SR"), kHexRadix).longValue();
              if ((theStatusReboots == theNumberOfReboots) && (theStatusUptime >= theUpTime ))
              {
                 // Reboot Count not incremented and Uptime greater or equal to previous
                 // attribute values - good
                 digestGood = true ;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
              else if (theStatusReboots > theNumberOfReboots)
              {
                 // Uptime reset, incremented reboot counter
                 digestGood = true;
                 theUpTime = theStatusUptime;
                 theNumberOfReboots = theStatusReboots;
              }
           }
        }

        if (digestGood == true)
        {
           DEBUG.Trace(" ");
           DEBUG.Trace("StdPowerSource: GET VERIFICATION PASSED");
           DEBUG.Trace(" ");
        }
        return( digestGood );
    }

    /**
     * Takes one queued request, waiting up to kQueueWaitTime, and sends it with the given session
     * string, which becomes part of that request's digest. If the wait is interrupted, nothing is
     * sent and the method returns quietly.
     */
    public void tokenGranted(String theSession)
    {
       PendingRequest  thePendingRequest;

       // Pull available Request from Queue
       try
       {
          thePendingRequest = (PendingRequest) thePendingSetQueue.get( kQueueWaitTime );

          // Execute Request with given token
          sendRequestToAdapter( thePendingRequest, theSession );
       }
       catch (InterruptedException ex)
       {
       }
    }

    /**
     * Builds the form URL from the superclass host and port and posts the request through a
     * separately started HttpFormPoster. Example: a maxctrl request with value 5 hashes
     * "macontrol1_maxctrl_shutdown_1=5," followed by the session, username and password phrase. It
     * then posts "macontrol1%5fmaxctrl%5fshutdown%5f1=5%2C" followed by the hex digest.
     */
    private void sendRequestToAdapter(PendingRequest  thePendingRequest, String theSession)
    {
       URL theUrl;

       String theHost = super.getHostAddress().getHostAddress();
       try
       {
          // Cut off anything from a '/' onwards in the host address
          theHost = theHost.substring(0, theHost.indexOf("/"));
       }
       catch (StringIndexOutOfBoundsException ex)
       {
          // No '/' in the address, use it as it is
       }

       // In component mode the credentials are re-read here, so a send never depends on values
       // cached by an earlier verification.
       if (useStaticData == false)
       {
          theUserName = thePowerSourceComponent.getAuthorizationUsername();
          thePasswordPhrase = thePowerSourceComponent.getPasswordPhrase();
       }

       String theQuery   = "/Forms/macontrol1";

       // Create URL using theHost and the adapter port
       int theNewPort;
       try
       {
          theNewPort = super.getHostPort(); 
          if (theHost != null)
          { 
             // Modify the URL
             theUrl = new URL( kHttpProtocol, theHost, theNewPort, theQuery);

             //Add items to form
             String theName = thePendingRequest.getRequest();
             String theValue = thePendingRequest.getValue().toString();

             theName += theValue;
             theName += ",";

             MD5 theDigester = new MD5( );
             theDigester.Init( );

             // The comma is added to theValue only after theName was built from it, so the posted
             // value carries the same trailing comma that was hashed.
             theValue += ",";

            theDigester.Update( theName + theSession + theUserName + thePasswordPhrase );
          
             // The posted field name spells its underscores in percent-encoded form; the value is
             // URL-encoded, which turns the comma into %2C.
             if (thePendingRequest.getRequest().equals("macontrol1_control_shutdown_1="))
             {
                theName = "macontrol1%5fcontrol%5fshutdown%5f1=" + URLEncoder.encode(theValue);
             }
             else if (thePendingRequest.getRequest().equals("macontrol1_maxctrl_shutdown_1="))
             {
                theName = "macontrol1%5fmaxctrl%5fshutdown%5f1=" + URLEncoder.encode(theValue);
             }
             else if (thePendingRequest.getRequest().equals("macontrol1_config_client_1="))
             {
                theName = "macontrol1%5fconfig%5fclient%5f1=" + URLEncoder.encode(theValue);
             }
             // The result object is handed to the poster and not examined here, so the outcome of
             // the post does not reach setControlData's caller.
             SetResult theSetResult = new SetResult();
             theName += theDigester.asHex();
             HttpFormPoster thePoster = 
                     new HttpFormPoster(theUrl, theName, theSetResult);
             thePoster.start();
           }
        }
        catch (MalformedURLException e)
        {
           // A bad URL is only logged; the request has already been taken from the queue and is
           // not put back.
           DEBUG.Log("StdPowerSource", 
                     new StringBuffer()
                     .append("Error creating TurnOffForm URL. ").append(e.toString()).toString());
        }
    }

    /**
     * Accepts every version, including a null MV value, so the digest comparison is the first
     * check that can reject a set.
     */
    private boolean is_firmware_version_ok( String  theVersion )
    {
        // Every firmware version is accepted
        boolean versionOk = true;

        return( versionOk );
    }

    private static final int    kHexRadix = 16;
    private static final int    kQueueWaitTime = 500;
    private static final String kHttpProtocol = "http";
    private static final String kPostMethod = "POST";
    private static final int    kMaxAllowedTurnOffDelay = 545;
    /**
     * False by default; only the credential constructor sets it true, choosing stored credentials
     * over component lookups.
     */
    private boolean             useStaticData = false;
    private ApcQueue            thePendingSetQueue;

    private PowerSourceComponent thePowerSourceComponent;
    private String        theUserName;
    private String        thePasswordPhrase;
    private InetAddress   theAdapterAddress;       // used to match packet results
    /**
     * Last accepted reboot count; together with theUpTime it forms the baseline that every verify
     * method compares against and advances. Both start at 0.
     */
    private long                theNumberOfReboots;
    private long                theConfigNumberOfReboots;
    private int                 theConfigUpTime;
    private int                 theUpTime;

}
