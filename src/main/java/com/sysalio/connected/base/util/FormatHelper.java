package com.sysalio.connected.base.util;

import android.content.Context;

import com.sysalio.connected.util.localization.LocalizationManager;

/**
 * Formats the vehicle values of the dashboard in the units of the vehicle.
 */
public class FormatHelper {

    private FormatHelper() {
    }

    /**
     * @param context the context
     * @param value the fuel amount in liters as text, or a text that is no number
     * @return the amount with its unit, or the value unchanged when it is no number
     */
    public static String getFormattedFuel(Context context, String value) {
        Double number = parse(value);
        return number == null ? value : LocalizationManager.getLocationBasedTankRange(context, number);
    }

    /**
     * @param context the context
     * @param value the distance in kilometers as text, or a text that is no number
     * @return the distance with its unit, or the value unchanged when it is no number
     */
    public static String getFormattedDistance(Context context, String value) {
        Double number = parse(value);
        return number == null ? value
                : LocalizationManager.getLocationBasedDistance(number * 1000, context);
    }

    private static Double parse(String value) {
        try {
            return Double.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        }
    }
}
