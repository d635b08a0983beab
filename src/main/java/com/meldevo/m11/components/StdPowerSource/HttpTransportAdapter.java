/*
 * Turns pages from a power source into Hashtables of values through ConfigHtmlPageParser. The
 * status and configuration methods parse bytes the caller already holds and use the host only as a
 * check that one is set. The control method fetches /macontrol.htm itself over HTTP from the
 * stored host and port. Each page kind has its own 8192-char buffer, owned by this instance and
 * reused on every call.
 */
package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.debug.DEBUG;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

  /**
   * <p>Title: HttpTransportAdapter</p>
   * <p>Description: Encapsulates all interfaces and implementation-specific data
   * related to the HTTP transaction used to transfer information to and from the
   * target host.</p>
   */

  public class HttpTransportAdapter
      implements ITransportAdapter {

    private static final String kHttpProtocolId = "http";
    /**
     * Size of each page buffer and the most chars one call reads, so anything past 8192 chars is
     * never parsed.
     */
    private static final int kMaxBufferSize = 8192;

    /**
     * Each call overwrites only the first rc chars, so chars past them can remain from an earlier,
     * longer page.
     */
    private char[]  theRawHttpStatusBuffer = new char[ kMaxBufferSize ];
    private char[] theRawHttpConfigBuffer = new char[ kMaxBufferSize ];
    private char[] theRawHttpControlBuffer = new char[ kMaxBufferSize ];

    /**
     * These return the live buffers, so a later call changes what a holder of the array sees.
     */
    protected char[] getHttpStatusPage() { return theRawHttpStatusBuffer; }
    protected char[] getHttpConfigPage() { return theRawHttpConfigBuffer; }
    protected char[] getHttpControlPage() { return theRawHttpControlBuffer; }

    private InetAddress theHost;
    private int theHttpPort;

    public HttpTransportAdapter( InetAddress hostAddr, Integer port ) {
      super();
	theHost = hostAddr;
	  theHttpPort = (port.intValue());
    }

    public void setHostAddress ( java.net.InetAddress aHostAddress ) {
      theHost = aHostAddress;
    }

    public java.net.InetAddress getHostAddress () {
      return theHost;
    }

    public void setHostPort ( Integer aPort ) {
      theHttpPort = aPort;
    }

    public int getHostPort () {
      return theHttpPort;
    }

    /**
     * Parses a status page from the given bytes, decoded with the platform default charset, with
     * no network access. It throws when no host is set, when nothing is read, or when the result
     * has a "PT" key.
     */
    public Hashtable  getDataSet  (byte[] rawByteArray) throws TransportCommException {
      Hashtable dataSet = null;

      if ( theHost != null ) {
	try {
    ByteArrayInputStream byte_ais = new ByteArrayInputStream(rawByteArray);
	  BufferedReader buf = new
	    BufferedReader(new InputStreamReader(byte_ais));

	  // One read call of up to 8192 chars; an empty array gives -1, which the next check turns
	  // into an exception.
	  int rc = buf .read(theRawHttpStatusBuffer,
			     0,
			     kMaxBufferSize );

	  if ( rc <= 0 ) {
	    throw new TransportCommException("Could not read information from power source");
	  }
	  // The parser sees the first rc chars, the ones this call read.
	  BufferedReader bufferReader = new BufferedReader(
	      new CharArrayReader(theRawHttpStatusBuffer, 0, rc));
	  dataSet = ConfigHtmlPageParser.parse(bufferReader);
	  // raw html status page, a copy that the next call leaves alone
	  dataSet.put("mastatus", theRawHttpStatusBuffer.clone());
	} catch ( MalformedURLException m ) {
	  DEBUG.Log("StdPowerSource", "Malformed URL: " + m );
	} catch ( IOException e ) {
	  DEBUG.Trace( "IO Exception " + e.toString() );
	  DEBUG.Log("StdPowerSource", "IOException: " + e );
	}

		// Data with a "PT" key is refused here, while getConfigurationSet requires that key, so
		// each call accepts only its own kind of page.
		if (dataSet.containsKey("PT")) {
			throw new TransportCommException();
		}

      }
      else {
	throw new TransportCommException();
      }
      return dataSet;
    }

    /**
     * Only this getter does network I/O: it opens the control page on the stored host and port and
     * parses what one read returns.
     */
    public  Hashtable  getControlSet  ()  throws TransportCommException {
      Hashtable dataSet = null;

      if ( theHost != null ) {
	try {
	  URL controlUrl = new URL( kHttpProtocolId,
				    theHost.getHostAddress(),
				    theHttpPort,
				    "/macontrol.htm" );
	  DEBUG.Trace("polling at <" + controlUrl.toString() + ">");
	  DEBUG.Log("StdPowerSource", "Polling at <" + controlUrl.toString() +
			">");

	  InputStream is = controlUrl.openStream();
	  BufferedReader buf = new
		  BufferedReader(new InputStreamReader(is));

	  int rc = buf.read(theRawHttpControlBuffer,
			    0,
			    kMaxBufferSize );

	  // The stream can close before parsing because the chars are already in
	  // theRawHttpControlBuffer.
	  is.close();

	  if ( rc <= 0 ) {
	    throw new TransportCommException(
				"Could not read information from power source");
	  }
	  BufferedReader bufferReader = new BufferedReader(new
			  CharArrayReader(theRawHttpControlBuffer, 0, rc));
	  dataSet = ConfigHtmlPageParser.parse(bufferReader);
	} catch ( MalformedURLException m ) {
	  DEBUG.Log("StdPowerSource", "Malformed URL: " + m );
	} catch ( IOException e ) {
	    DEBUG.Trace( "IO Exception " + e.toString() );
	    DEBUG.Log("StdPowerSource", "IOException: " + e );
	}
      }

      else {
	throw new TransportCommException();
      }

      return dataSet;
    }

    /**
     * Same steps as getDataSet, but into the configuration buffer, keeping no raw copy and
     * requiring a "PT" key.
     */
    public Hashtable getConfigurationSet(byte[] rawByteArray)  throws TransportCommException {
      Hashtable dataSet = null;
      if ( theHost != null ) {
	try {
        ByteArrayInputStream byte_ais = new ByteArrayInputStream(rawByteArray);
	BufferedReader buf = new
		  BufferedReader(new InputStreamReader(byte_ais));


	  int rc = buf.read(theRawHttpConfigBuffer,
			    0,
			    kMaxBufferSize );

	  if ( rc <= 0 ) {
	    throw new TransportCommException("Could not read information from power source");
	  }

	  BufferedReader bufferReader = new BufferedReader( new
		  CharArrayReader(theRawHttpConfigBuffer, 0, rc));
	  dataSet = ConfigHtmlPageParser.parse(bufferReader);

	} catch ( MalformedURLException m ) {
	    DEBUG.Log("StdPowerSource", "Malformed URL: " + m );
        } catch ( IOException e ) {
	    DEBUG.Trace( "IO Exception " + e.toString() );
	    DEBUG.Log("StdPowerSource", "IOException: " + e );
	}
      if (!dataSet.containsKey("PT")) {
	throw new TransportCommException();
      }
      }

      else {
	throw new TransportCommException();
      }

      return dataSet;

    }

  public void setDataSet(Hashtable dataSet)
					  throws TransportCommException {
    // real transport layers need to be able to send data set data back
    // to target


  }

  public void setControlData(String property, Object value)
      throws TransportCommException, SecurityException {
  		// real transport layers need to implement this method

  }

}
