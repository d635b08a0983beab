package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
* The InternalTempWarningFormatter maps the internal temperature status:
* 1 - temperature in range
* 2 - temperature exceeded
* any other value - temperature status unknown
*
*************************************************************************/
public class InternalTempWarningFormatter implements IFormatter
{
    /**
     * These strings must equal the bundle's message IDs character for character, exactly as
     * written here.
     */
    private static final String kTempInRange = "InternetTempInRange"; 
    private static final String kTempExceeded = "InternalTempExceeded";
    private static final String kUnknown = "InternalTempUnknown";
    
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

            // 1 and 2 are the only mapped values. For example, 0 or 3 gives the unknown message
            // rather than an error.
            switch(iValue)
            {
                case 1:
                    // in range
                    responseMessage = messages.getString(kTempInRange);
                    break;
                case 2:
                    // temperature exceeded
                    responseMessage = messages.getString(kTempExceeded);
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
