package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
* A formatter that gets its message string from the specified Message ID 
* in the MessageBundle
*
*************************************************************************/
public class EventMessageFormatter implements IFormatter
{
    /**
     * This key is fixed at construction, so the message never depends on the data passed to
     * format.
     */
    private String theEventMessageId;
    
    /**
     * Construct this event formatter to use the specified message ID and 
     * look up the corresponding message string in the MessageBundle
     * @param aEventMessageId defines which message to retrieve from the MessageBundle
     */
    public EventMessageFormatter(String aEventMessageId)
    {
        // The ID is not checked here. A missing key fails only later, when format calls getString.
        theEventMessageId = aEventMessageId;
    }

    /**
     * Format the data object into a human-readable string.
     * @param aData - IData class as defined to the user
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
     * @param aData IData class as defined to the user
     * @param aLocale Locale object representing the user's locale setting
     * @return String containing the formatted message
     * @throws FormatterException for formatter errors
     */
    public String format(Object aData, Locale aLocale) throws FormatterException,
            UnsupportedLocaleException
    {
        String messageString = null;
        ResourceBundle messages = null;

        // resources will be stored in a subdirectory of com.meldevo.m11.components....
        // called i18n
        messages = ResourceBundle.getBundle(
            "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource",
            aLocale);

        // aData plays no part in the result. A key absent from the bundle throws
        // MissingResourceException.
        messageString = messages.getString(theEventMessageId);
        
        return messageString;
    }
}
