package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
 * A formatter which determines the descriptive message from data representing 
 * the Manual Bypass Switch position. The mapping between the raw and 
 * formatted values are:
 *      2 => Not In Manual Bypass Switch
 *      3 => In Manual Bypass Switch
 * otherwise these messages will be displayed:
 *      Manual Bypass Switch State Unknown - any other value 
 *
 *************************************************************************/
public class BypassContactorStateFormatter implements IFormatter
{
    // THIS VALUES MUST MATCH UP WITH THE MESSAGEIDS IN THE StdPowerSource RESOURCE BUNDLE
    private static final String kInBypass = "BypassContactorInBypass"; 
    /**
     * Renaming a key here without renaming it in the bundle makes getString throw
     * MissingResourceException.
     */
    private static final String kNotInBypass = "BypassContactorNotInBypass";
    private static final String kCommUnknown = "BypassContactorStateUnknown";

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

            // 2 means not in bypass and 3 means in bypass. Every other value, such as 0, 1 or a
            // negative number, gets the unknown message rather than an error.
            switch(iValue)
            {
                case 2:
                    // NotInBypass
                    responseMessage = messages.getString(kNotInBypass);
                    break;
                case 3:
                    // InBypass
                    responseMessage = messages.getString(kInBypass);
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
