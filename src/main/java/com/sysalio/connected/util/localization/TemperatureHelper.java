package com.sysalio.connected.util.localization;

import android.content.Context;

import com.sysalio.connected.core.R;

import java.text.DecimalFormat;

class TemperatureHelper {

    /**
     * Member variable if temperature is in degrees celsius (default) or fahrenheit.
     */
    private static boolean mIsInDegreesCelcius = true;

    /**
     * conversion method for temperature that works only with celsius as input format.
     * 
     * @param pTemperature
     *            Temperature in Celsius.
     * @param context
     *            the application's context
     * @return Temperature in degrees celsius or fahrenheit
     */
    static String getLocationBasedTemperature(double pTemperature, Context context) {
        assert context != null;

        double temperature = pTemperature;
        StringBuilder result = new StringBuilder();

        // Use celsius by default.
        if (isTemperatureInDegreesCelcius() == false) {
            temperature = celsius2fahrenheit(temperature);
        } else {
            temperature = Math.round(temperature);
        }

        // Only positive values get an explicit plus sign. Zero gets no sign, and negatives carry
        // the formatter's minus. Math.round(-0.4) gives 0, so it prints as "0".
        if (temperature > 0) {
            result.append("+");
        }
        result.append(mDigitFormater.format(temperature));
        result.append(" ");
        result.append(getTemperatureAppendix(context));
        return result.toString();
    }

    /**
     * Formatter for temperatures without decimal digits, using a self-defined format string.
     */
    private final static DecimalFormat mDigitFormater = new DecimalFormat("#,##0");

    /**
     * Help function to calculate from degrees fahrenheit to degrees celsius.
     * 
     * @param pFahrenheit
     *            degrees fahrenheit
     * @return degrees celsius
     */
    private static double fahrenheit2celsius(double pFahrenheit) {
        return Math.round(5.0 / 9.0 * (pFahrenheit - 32));
    }

    /**
     * Help function to calculate from degrees celsius to degrees fahrenheit.
     * 
     * @param pCelsius
     *            degrees celsius
     * @return degrees fahrenheit
     */
    private static double celsius2fahrenheit(double pCelsius) {
        // Rounds before adding 32, so the result is always whole. Example: 21.6 °C → round(38.88)
        // = 39 → 71 °F.
        return Math.round((pCelsius * 9) / 5) + 32;
    }

    /**
     * Function to get the temperature appendix based on user preferences.
     * 
     * @param context
     *            the application's context
     * @return string including a degree symbol.
     */
    private static String getTemperatureAppendix(Context context) {

        String result;

        // Reads the same flag as the conversion above, so the number and the appended unit always
        // agree.
        if (mIsInDegreesCelcius == true) {
            result = context.getResources()
                    .getString(R.string.SID_CE_UNIT_TEMPERATURE_CELCIUS_ABBREV);
        } else {
            result = context.getResources().getString(
                    R.string.SID_CE_UNIT_TEMPERATURE_FAHRENHEIT_ABBREV);
        }

        return result;
    }

    /**
     * Method to update the member variable temperature unit. false = Fahrenheit true = Celsius
     * 
     * @param isTemperatureInDegreesCelcius
     *            indicates if temperature shall be in degree Celsius.
     *            <p>
     *            Set to <code>true </code> if you want the temperature to be in degree celcius,
     *            otherwise <code>false</code> for degree fahrenheit.
     *            </p>
     */
    static void setIsTemperatureInDegreesCelsius(boolean isTemperatureInDegreesCelcius) {
        // Static setting that applies to every later call in the process.
        TemperatureHelper.mIsInDegreesCelcius = isTemperatureInDegreesCelcius;
    }

    /**
     * Method to determine if a temperature value shall be in degree Celsius.
     * 
     * @return true if the temperature shall be in degree celcius, otherwise false for fahrenheit.
     */
    static boolean isTemperatureInDegreesCelcius() {
        return mIsInDegreesCelcius;
    }
}
