package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
* The HumidityMessageFormatter looks up the message whose ID is passed in
* as the data object.
*
*************************************************************************/
public class HumidityMessageFormatter implements IFormatter
{
    private static final String kTempInRange = "InternetTempInRange"; 
    private static final String kTempExceeded = "InternalTempExceeded";
    private static final String kUnknown = "InternalTempUnknown";
    
    private int theProbeNumber = 1;
    private String theMessageId = null;
    
    /**
     * Construct this formatter with a message ID and a probe number
     * @param aMessageId message identifier stored with this formatter
     * @param aProbeNumber probe number stored with this formatter
     */
    public HumidityMessageFormatter(String aMessageId,
        int aProbeNumber)
    {
        // Both arguments are only stored. The lookup in format uses aData as the key.
        theProbeNumber = aProbeNumber;
        theMessageId = aMessageId;
        return;
    }

    /**
     * Format the data object into a human-readable string.
     * @param aData - message ID to look up
     * @return String containing the formatted message
     * @throws FormatterException for formatter errors
     */
    public String format(Object aData) throws FormatterException,
            UnsupportedLocaleException
    {
        // The result depends on the JVM default locale whenever no locale is passed.
        return format(aData, Locale.getDefault());
    }

    /**
     * Format the data object into a human-readable string.
     * @param aData message ID to look up
     * @param aLocale Locale object representing the user's locale setting
     * @return String containing the formatted message
     * @throws FormatterException for formatter errors
     */
    public String format(Object aData, Locale aLocale) throws FormatterException,
            UnsupportedLocaleException
    {
        String responseMessage = null;
        // aData is cast to String and used as the bundle key. A non-String throws
        // ClassCastException, and a key missing from the bundle throws MissingResourceException.
        ResourceBundle messages = null;
        
        // resources will be stored in a subdirectory of com.meldevo.m11.components....
        // called i18n
        messages = ResourceBundle.getBundle(
                "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource",
                aLocale);

        // we utilize strings in this formatter so do not assign them to an int value
        responseMessage = messages.getString((String)aData);
            
        return responseMessage;
    } 
}
