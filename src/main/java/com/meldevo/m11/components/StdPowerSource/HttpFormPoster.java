package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.arch.datasource.SetResult;
import com.meldevo.m11.debug.DEBUG;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URLConnection;

/**
* Sends an HTTP Post transaction and gets the response.  For now response only contains http return code.
*
*/

public class HttpFormPoster extends Thread {
	private String thePostData;
	private static String kPostMethod = "POST";
	private	HttpURLConnection		theConnection;
	private SetResult theSetResult;


	/**
	 * The connection is opened here but nothing is sent until run(). If the URL is not HTTP or
	 * opening fails, theConnection stays null and run() reports failure.
	 */
	public HttpFormPoster(java.net.URL url, String postData, SetResult setResult)
												throws MalformedURLException {

		// save data needed to be thread safe
		thePostData = postData;
		theSetResult = setResult;
		// open post connection
		try {
			URLConnection conn = url.openConnection();
			if (conn instanceof HttpURLConnection) {
				theConnection =
						(HttpURLConnection)conn;

				// we set this option because output is from us to target
				
				theConnection.setDoOutput(true);
				
				// we need to read the response that is sent back

				theConnection.setDoInput(true);
				theConnection.setUseCaches(false);

				theConnection.setRequestMethod(kPostMethod);
		
		} else {
			theConnection = null;
		}
	} catch (IOException ioE) {
		theConnection =null;
	}
	}


	public void run() {
		java.io.DataOutputStream output = null;
		java.io.InputStream rcvStream = null;
		
		if (theConnection != null) {
			try {
				output = new
						    java.io.DataOutputStream(theConnection.getOutputStream());
				// writeBytes keeps only the low byte of each char, so the post data should be
				// single-byte text.
				output.writeBytes(thePostData);
				output.flush();
				output.close();
				// read the whole response
				rcvStream = theConnection.getInputStream();
				java.io.BufferedReader bufferReader = new java.io.BufferedReader(
						new InputStreamReader(rcvStream));
				String line;
				// The response body is read to the end and thrown away. Only the status code
				// decides the result.
				while ((line = bufferReader.readLine()) != null) {}
				// just look at http response code
				if (theConnection.getResponseCode() ==
							HttpURLConnection.HTTP_OK) {
					// Only 200 counts as success. Any other code reports false.
					theSetResult.setSuccessful(true);
				} else {
					theSetResult.setSuccessful(false);
				}
			} catch (IOException ioE) {
				// A failed post, or a status that the response can't be read for, is a failure.
				theSetResult.setSuccessful(false);
				DEBUG.Trace("Error reading URL");
			} catch (Exception e) {theSetResult.setSuccessful(false);}
			  			  
			// close all streams
			try{output.close();} catch (Exception e) {}
			try{rcvStream.close();} catch (Exception e) {}
			try {theConnection.disconnect();} catch (Exception e) {}
		} else {
			  theSetResult.setSuccessful(false);
		  }

		// close costly connection
		if (theConnection != null) {
			theConnection.disconnect();
		}
	}
}
