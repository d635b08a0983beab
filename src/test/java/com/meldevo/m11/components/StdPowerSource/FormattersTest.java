/*
 * Calls each formatter under the US or German locale and compares the text it returns. The state
 * formatters map small integer codes to text and give an "unknown" text for codes outside their
 * map. The message formatters take their text from their constructor arguments whatever the data
 * is. Every formatter given a String instead of its data type must throw FormatterException with
 * code 1.
 */
package com.meldevo.m11.components.StdPowerSource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.meldevo.m11.arch.FormatterException;
import com.meldevo.m11.arch.IFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.BypassContactorStateFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.CommunicationStatusFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.EventMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.FanStatusFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.HumidityMessageFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.IntegerFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.InternalTempWarningFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.IpAddressFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.OutputStateFormatter;
import com.meldevo.m11.components.StdPowerSource.Formatters.TemperatureFormatter;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Each formatter's text for its mapped values, unknown values and data of the wrong type. */
class FormattersTest
{
    /**
     * Formats every argument in turn under the US locale, so one assertion can cover several
     * codes.
     */
    static List<String> format(IFormatter aFormatter, Object... aData) throws Exception
    {
        List<String> texts = new ArrayList<>();
        for (Object data : aData)
        {
            texts.add(aFormatter.format(data, Locale.US));
        }
        return texts;
    }

    @Test
    void statesFormatAsBundleText() throws Exception
    {
        assertEquals(List.of("Communication established", "Communication not established", "Communication state unknown"),
                     format(new CommunicationStatusFormatter(), 1, 2, 3));
        // Code 4 comes last and gets the unknown text, so it has no state of its own.
        assertEquals(List.of("On line", "On battery", "Smart boost", "Output off", "Smart trim", "Overload",
                             "Output state unknown"),
                     format(new OutputStateFormatter(), 1, 2, 3, 5, 6, 7, 4));
        assertEquals(List.of("Fan normal", "Fan failure", "Fan status unknown"),
                     format(new FanStatusFormatter(), 1, 2, 0));
        assertEquals(List.of("Internal temperature in range", "Internal temperature exceeded",
                             "Internal temperature status unknown"),
                     format(new InternalTempWarningFormatter(), 1, 2, 3));
        assertEquals(List.of("Not in bypass", "In bypass", "Bypass state unknown"),
                     format(new BypassContactorStateFormatter(), 2, 3, 1));
        // The cast makes null a single varargs element instead of a null array.
        assertEquals(List.of("Fan normal"), format(new EventMessageFormatter("FanNormalFlexEvent"), (Object) null));
        // The probe number passed to the constructor becomes the "Probe 2:" prefix of the text.
        assertEquals(List.of("Probe 2: lower humidity exceeded"),
                     format(new HumidityMessageFormatter("LowerAmbientHumidityFlexEvent", 2), (Object) null));

        for (IFormatter formatter : List.of(new CommunicationStatusFormatter(), new OutputStateFormatter(),
                                           new FanStatusFormatter(), new InternalTempWarningFormatter(),
                                           new BypassContactorStateFormatter(), new IntegerFormatter(),
                                           new TemperatureFormatter(), new IpAddressFormatter()))
        {
            // The String "1" is of the wrong type for each of these formatters, so the expected
            // failure is code 1 and not a mapped or unknown text.
            assertEquals(1, assertThrows(FormatterException.class, () -> formatter.format("1", Locale.US)).getCode());
        }
    }

    @Test
    void numbersAndAddressesFormatForTheLocale() throws Exception
    {
        TemperatureFormatter temperature = new TemperatureFormatter();
        // Under the US locale, 25 comes out in Fahrenheit with two decimals: 25 × 9 / 5 + 32 =
        // 77.00.
        assertEquals("77.00\u00B0F", temperature.format(25, Locale.US));
        // Under the German locale the value stays in Celsius and uses a decimal comma, so 21.5
        // gives 21,50.
        assertEquals("21,50\u00B0C", temperature.format(21.5f, Locale.GERMANY));
        // Integers get the locale's grouping separator.
        assertEquals("12,345", new IntegerFormatter().format(12345, Locale.US));

        // The addresses are joined in Vector order with a comma and a space.
        Vector<Object> addresses = new Vector<>(List.of(InetAddress.getByName("127.0.0.1"),
                                                        InetAddress.getByName("10.0.0.2")));
        assertEquals("127.0.0.1, 10.0.0.2", new IpAddressFormatter().format(addresses, Locale.US));
        // A single element that is not an InetAddress makes the whole Vector fail with code 1.
        addresses.add("10.0.0.3");
        assertEquals(1, assertThrows(FormatterException.class,
                                     () -> new IpAddressFormatter().format(addresses, Locale.US)).getCode());
    }
}
