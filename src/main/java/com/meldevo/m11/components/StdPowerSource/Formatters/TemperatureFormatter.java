package com.meldevo.m11.components.StdPowerSource.Formatters;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.arch.UnsupportedLocaleException;

import java.text.NumberFormat;
import java.util.Locale;

/************************************************************************
 * Convert the raw temperature value into the appropriate value depending 
 * upon the user's locale. The conversion to Fahrenheit is accomplished by
 * <br><code>T(in degF) = [9 * T(in deg C) / 5] + 32</code>
 * <br>we must guarantee two digits to the right of the decimal point
 *
 *************************************************************************/
public class TemperatureFormatter implements IFormatter
{
    // define some suffixes for the units of Fahrenheit and Celsius
    private static final String kFahrenheitSuffix = "\u00B0F";
    private static final String kCelsiusSuffix = "\u00B0C";

    /**
     * Minimum and maximum are both set to this, so 21 shows as 21.00 and 21.456 as 21.46.
     */
    private static final int kTemperatureDecimalDigits = 2;
    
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
        float iValue = 0f;
        NumberFormat baseFormatter = null;
        boolean isUnitedStates;
        
        if (aData instanceof Number)
        {
            // Any Number is narrowed to float, so large or very precise Double and Long values may
            // lose digits. A null aData is not a Number and throws FormatterException(1).
            iValue = ((Number)aData).floatValue();
            isUnitedStates = false;

            // Only the country is compared, so any locale with country US gets Fahrenheit. A
            // locale with no country stays in Celsius. A null locale throws NullPointerException
            // here.
            if (Locale.US.getCountry().equals(aLocale.getCountry()))
            {
                iValue = convertCelsiusToFahrenheit(iValue);
                isUnitedStates = true;
            }
            
            // Separators follow the locale. For example, 25 gives 77.00°F in the US and 25,00°C in
            // Germany.
            baseFormatter = NumberFormat.getInstance(aLocale);
            // set the number of decimal digits that should be displayed
            baseFormatter.setMinimumFractionDigits(kTemperatureDecimalDigits);
            baseFormatter.setMaximumFractionDigits(kTemperatureDecimalDigits);

            // add the Fahrenheit/Celsius suffix
            StringBuffer stringBuffer = new StringBuffer(
                baseFormatter.format(iValue));

            if (isUnitedStates)
                stringBuffer.append(kFahrenheitSuffix);
            else
                stringBuffer.append(kCelsiusSuffix);

            responseMessage = stringBuffer.toString();
        }
        else
            throw new FormatterException(1);
            
        return responseMessage;
    } 

    /**
     * Convert a temperature in Celsius into the proper value for Fahrenheit
     * <BR><code>T(in degF) = [9 * T(in deg C) / 5] + 32</code>
     * @param iValue raw Celsius value to convert
     * @return float converted Fahrenheit value
     */
    private float convertCelsiusToFahrenheit(float iValue)
    {
        // For example, 25 gives 77, 0 gives 32, 100 gives 212 and -40 gives -40.
        return ((9f * iValue / 5f) + 32f);
    }
}
