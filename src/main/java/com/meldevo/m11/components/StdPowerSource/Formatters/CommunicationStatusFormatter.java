package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
 * A formatter which determines the descriptive message from data representing 
 * the communication status. The mapping between the raw and 
 * formatted values are:
 *      1 => Communication Established
 *      2 => Communication Not Established
 * otherwise these messages will be displayed:
 *      Communication State Unknown - any other value
 *
 *************************************************************************/
public class CommunicationStatusFormatter implements IFormatter
{
    // THIS VALUES MUST MATCH UP WITH THE MESSAGEIDS IN THE StdPowerSource RESOURCE BUNDLE
    private static final String kCommEstablished = "CommunicationsEstablished"; 
    /**
     * Renaming a key here without renaming it in the bundle makes getString throw
     * MissingResourceException.
     */
    private static final String kCommNotEstablished = "CommunicationsNotEstablished";
    private static final String kCommUnknown = "CommunicationsUnknown";
    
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
        String responseMessage = null;
        int iValue = 0;
        ResourceBundle messages = null;
        
        // A null or non-Integer value throws FormatterException(1) before the bundle is loaded.
        if (aData instanceof Integer)
        {
            // map the aData object into integer
            Integer values = (Integer)aData;
            
            iValue = values.intValue();

            // resources will be stored in a subdirectory of com.meldevo.m11.components....
            // called i18n
            messages = ResourceBundle.getBundle(
                "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource",
                aLocale);

            // Only 1 and 2 are mapped. Other values, for example 0 or 3, yield the unknown message
            // instead of an exception.
            switch(iValue)
            {
                case 1:
                    responseMessage = messages.getString(kCommEstablished);
                    break;
                case 2:
                    responseMessage = messages.getString(kCommNotEstablished);
                    break;
                default:
                    responseMessage = messages.getString(kCommUnknown);
                    break;
            }
        }
        else
            throw new FormatterException(1);
            
        return responseMessage;
    } 
}
