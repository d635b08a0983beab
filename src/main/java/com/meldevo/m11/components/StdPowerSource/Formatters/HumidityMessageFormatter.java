package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
* The HumidityMessageFormatter looks up the message whose ID it was built
* with, and puts its probe number into the text.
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
        theProbeNumber = aProbeNumber;
        theMessageId = aMessageId;
        return;
    }

    /**
     * Format the data object into a human-readable string.
     * @param aData - not used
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
     * @param aData not used
     * @param aLocale Locale object representing the user's locale setting
     * @return String containing the formatted message
     * @throws FormatterException for formatter errors
     */
    public String format(Object aData, Locale aLocale) throws FormatterException,
            UnsupportedLocaleException
    {
        String responseMessage = null;
        // The message ID is the bundle key and the probe number fills its {0}. A key missing
        // from the bundle throws MissingResourceException.
        ResourceBundle messages = null;
        
        // resources will be stored in a subdirectory of com.meldevo.m11.components....
        // called i18n
        messages = ResourceBundle.getBundle(
                "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource",
                aLocale);

        // we utilize strings in this formatter so do not assign them to an int value
        responseMessage = new MessageFormat(messages.getString(theMessageId), aLocale)
            .format(new Object[] { Integer.valueOf(theProbeNumber) });
            
        return responseMessage;
    } 
}
