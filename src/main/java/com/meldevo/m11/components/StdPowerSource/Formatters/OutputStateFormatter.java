package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.util.Locale;
import java.util.ResourceBundle;

/************************************************************************
 * A formatter which determines the descriptive message from UPS Output State.
 * The mapping between the raw and 
 * formatted values is:
 *
 *              int  message ID in bundle 
 *              ---  -------------------
 *              1 -> "OutputOnline"
 *              2 -> "OutputOnBattery"
 *              3 -> "OutputSmartBoost"
 *              5 -> "OutputOff"
 *              6 -> "OutputSmartTrim"
 *              7 -> "OutputOverload"
 *              otherwise "OutputUnknown"
 * 
 *************************************************************************/
public class OutputStateFormatter implements IFormatter
{

    // THIS VALUES MUST MATCH UP WITH THE MESSAGEIDS IN THE StdPowerSource RESOURCE BUNDLE
    private static final String kOnBattery = "OutputOnBattery"; 
    /**
     * Renaming a key here without renaming it in the bundle makes getString throw
     * MissingResourceException.
     */
    private static final String kOnline = "OutputOnline"; 
    private static final String kSmartTrim = "OutputSmartTrim"; 
    private static final String kSmartBoost = "OutputSmartBoost";
    private static final String kOverload = "OutputOverload";
    private static final String kOff = "OutputOff";
    private static final String kUnknown = "OutputUnknown";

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

            // States 1, 2, 3, 6 and 7 use the same numbering as the switch in
            // UtilityLineStatusRule, so renumbering has to change both. State 5 has a message here
            // but raises no event there. State 4 falls to unknown in both.
            switch(iValue)
            {
                case 1:
                    // on line
                    responseMessage = messages.getString(kOnline);
                    break;
                case 2:
                    // on battery
                    responseMessage = messages.getString(kOnBattery);
                    break;
                case 3:
                    // SmartBoost
                    responseMessage = messages.getString(kSmartBoost);
                    break;
                case 5:
                    // output off
                    responseMessage = messages.getString(kOff);
                    break;
                case 6:
                    // smart trim
                    responseMessage = messages.getString(kSmartTrim);
                    break;
                case 7:
                    // overload
                    responseMessage = messages.getString(kOverload);
                    break;
                default:
                    // unknown states
                    responseMessage = messages.getString(kUnknown);
                    break;
            }
        }
        else
            throw new FormatterException(1);
            
        return responseMessage;
    } 

    
}
