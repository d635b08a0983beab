package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
 * A formatter which determines the descriptive message from the fan status.
 * The mapping between the raw and 
 * formatted values is:
 *
 *              int  message ID in bundle
 *              ---  -------------------
 *              1 -> "FanNormal"
 *              2 -> "FanFailure"
 *              otherwise 
 *              any other value "FanStatusUnknown"
 * 
 *************************************************************************/
public class FanStatusFormatter implements IFormatter
{
    // THIS VALUES MUST MATCH UP WITH THE MESSAGEIDS IN THE StdPowerSource RESOURCE BUNDLE
    private static final String kFanNormal = "FanNormal"; 
    /**
     * Renaming a key here without renaming it in the bundle makes getString throw
     * MissingResourceException.
     */
    private static final String kFanFailure = "FanFailure"; 
    private static final String kUnknown = "FanStatusUnknown";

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
            Integer values = (Integer)aData;

            iValue = values.intValue();

            // resources will be stored in a subdirectory of com.meldevo.m11.components....
            // called i18n
            messages = ResourceBundle.getBundle(
                "com.meldevo.m11.components.StdPowerSource.i18n.StdPowerSource",
                aLocale);

            // Only 1 and 2 are mapped. Values like 0 or 3 produce the unknown message instead of
            // an exception.
            switch(iValue)
            {
                case 1:
                    // normal
                    responseMessage = messages.getString(kFanNormal);
                    break;
                case 2:
                    // fan failure
                    responseMessage = messages.getString(kFanFailure);
                    break;
                default:
                    // unknown or error
                    responseMessage = messages.getString(kUnknown);
                    break;
            }
        }
        else
            throw new FormatterException(1);
            
        return responseMessage;
    } 
}
