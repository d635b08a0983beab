package com.meldevo.m11.components.StdPowerSource;

import com.meldevo.m11.debug.DEBUG;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

public class ConfigHtmlPageParser {
    // Cannot directly use the constructor.  Only the parse() function is allowed.
    private ConfigHtmlPageParser()
    {
    }

    public static Hashtable parse(BufferedReader htmlResponse)
            throws TransportCommException {
        Hashtable result = new Hashtable();

        if (htmlResponse == null)
            throw new TransportCommException();
        else {
            try {
                String line = htmlResponse.readLine();
                boolean insideBodyTag = false;

                while (line != null) {
                    if (line.toUpperCase().indexOf(kHtmlBodyTagStart) != -1) {
                        // We have found the start of the <BODY> tag.
                        insideBodyTag = true;

                        line = htmlResponse.readLine();
                    }

                    if (line.toUpperCase().indexOf(kHtmlBodyTagEnd) != -1) {
                        // We have found the end of the <BODY> tag.  We will have to check
                        // in case there is another <BODY> tag somewhere further down in
                        // this configuration page (although that should not normally happen,
                        // it is a good idea to handle this case.
                        insideBodyTag = false;
                    }

                    if (insideBodyTag == true) {
                        int separatorPlace = line.indexOf(kNameValueSeparator);

                        if ((separatorPlace >= 0) &&
                                (line.length() > (separatorPlace + 1)))

                        {
                            // We can find the '=' sign and a string exists on both sides of it
                            // (with some length > 0), so we insert it into the returning
                            // Hashtable collection.

                            // Put the 'Dependent Devices' value in the Hashtable
                            String key = line.substring(0, separatorPlace);
                            String value = line.substring(separatorPlace + 1);

                            if (key.equals("CL")) {

                                line = htmlResponse.readLine();

                                while (line != null && line.startsWith(key + kNameValueSeparator)) {
                                        value = value + make_dependent_devices_value(line);

                                    line = htmlResponse.readLine();
                                }

                                result.put("CL", value);
                                // The line after the CL lines, if any, is handled as any other line.
                                continue;
                            }

                            // Place every other value in regularly.
                            result.put(line.substring(0, separatorPlace),
                                    line.substring(separatorPlace + 1));
                        }
                    }

                    // Read the next line
                    line = htmlResponse.readLine();
                }
            }
            catch (IOException e) {
                DEBUG.Log("StdPowerSource","[parse] " + e.toString());
                throw new TransportCommException(e.toString());
            }
            return(result);
        }
    }

    private static String make_dependent_devices_value(String line)
            throws TransportCommException {

        int separatorPlace;
        String retval = "";

        separatorPlace = line.indexOf(kNameValueSeparator);
        if ((separatorPlace >= 0) && (line.length() > (separatorPlace + 1)))
        {
            String value = line.substring(separatorPlace + 1);

            retval = "," + value;
        }

        return(retval);

    }

    private static final String kHtmlBodyTagStart = "<BODY>";
    private static final String kHtmlBodyTagEnd = "</BODY>";
    private static final String kNameValueSeparator = "=";
};
