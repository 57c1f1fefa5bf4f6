package com.sysalio.connected.util.localization;

import android.content.Context;

import com.sysalio.connected.core.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Distance formatting depends on one static unit flag, shared process-wide, that defaults to
 * kilometers. Inputs are always in meters.
 */
public class DistanceHelper {
    /**
     * fixed localization value metric: one mile in feet
     */
    private static final double FEET_PER_MILE = 5280;

    /**
     * fixed localization value metric: 1 kilometer in miles
     */
    private static final double KILOMETERS_TO_MILES = 0.621371192;

    /**
     * fixed localization value metric: 1 kilometer in meters
     */
    private static final double METERS_PER_KILOMETERS = 1000;

    /**
     * fixed localization value metric: one feet in meters
     */
    private static final double METERS_PER_FEET = 0.3048;
    /**
     * fixed localization value metric: one meter in feet
     */
    private static final double METERS_TO_FEET = 3.2808399;

    /**
     * {@link DecimalFormat} string with 0 digit after the comma
     */
    private static final DecimalFormat ZERO_DIGIT_DECIMAL_FORMAT = new DecimalFormat("###");

    /**
     * {@link DecimalFormat} string with 1 digit after the comma
     */
    private static final DecimalFormat ONE_DIGIT_DECIMAL_FORMAT = new DecimalFormat("##0.0",
            new DecimalFormatSymbols(Locale.US));

    /**
     * Member variable if distance unit is miles or kilometers (default)
     */
    private static boolean sIsDistanceUnitMiles = false;

    /**
     * Function to create a adopted length string based on business user setting. Outputs a text
     * based on the set distance format
     * 
     * @param pDistanceInMeters
     *            length in meters
     * @param maxDigits
     *            maximum number of digits for the distance value;
     * @param context
     *            the application's context
     * @return string adopted, based on distance unit setting, in format <length> <appendix>
     */
    static String getLocationBasedDistance(double pDistanceInMeters, int maxDigits,
            Context context) {
        assert context != null;

        DecimalFormat format;
        String appendix;

        double returnValue = getDistance(pDistanceInMeters);

        // With maxDigits 4 in metric mode: 850 m stays "850" in meters. 12,345 m becomes 12.345
        // km, rounds to 12 (below 100) and shows "12.3". 250,000 m shows "250". 5,000,000 m shows
        // "5,000". In miles mode the first comparison uses feet.
        if (returnValue >= Math.pow(10, maxDigits)) {
            returnValue = getLargeDistance(pDistanceInMeters);
            appendix = getLargeDistanceAppendix(context);

            // Rounded values decide the pattern, so a value just below a power of ten can land in
            // the wider bucket.
            if (Math.round(returnValue) < Math.pow(10, (maxDigits - 1))) {
                // If rounded distance still has enough digits, we show it without decimal digits
                if (Math.round(returnValue) >= Math.pow(10, (maxDigits - 2))) {
                    format = new DecimalFormat(",###");
                } else {
                    // Else distance is that little that we show it with one post-decimal digit
                    format = new DecimalFormat(",##0.0");
                }
            } else {
                // If rounded distance is still too long we should not show decimal digits
                format = new DecimalFormat(",###");
            }

        } else {
            appendix = getDistanceAppendix(context);
            format = new DecimalFormat("##0");
        }

        // Patterns built here use the default locale's symbols, so grouping and decimal separators
        // follow the device.
        StringBuilder distance = new StringBuilder(format.format(returnValue));
        distance.append(" ").append(appendix);
        return distance.toString();
    }

    /**
     * Function to create a adopted length string (kilometers or miles) based on business user
     * setting. Outputs a text based on the set distance format
     * 
     * @param pDistanceInMeters
     *            length in meters
     * @param context
     *            the application's context
     * @return string adopted, based on distance unit setting, in format <length> <appendix>
     */
    static String getLocationBasedDistance(double pDistanceInMeters, Context context) {
        // Always uses the large unit with no decimals, e.g. 850 m becomes "1" km.
        assert context != null;

        DecimalFormat format = new DecimalFormat(",##0");

        double returnValue = getLargeDistance(pDistanceInMeters);
        String appendix;

        appendix = getLargeDistanceAppendix(context);

        StringBuilder distance = new StringBuilder(format.format(returnValue));
        distance.append(" ").append(appendix);
        return distance.toString();
    }

    /**
     * method to create a short string in metric or imperial system. If metric is set, distance >=
     * 10km: round to int; 1km <= distance < 10km: round to 1 post-decimal place; distance < 1km:
     * round to meters. If imperial is set, distance >= 10 miles: round to int; 1000 feet <=
     * distance < 10 miles: round to 1 post-decimal place; else round to feet.
     * 
     * @param pDistanceInMeters
     *            Distanz in Meter.
     * @param context
     *            the application's context
     * @return Gerundete und zusammengesetzte Distanz in gewünschtem Längenformat.
     */
    static String getShortLocationBasedDistance(double pDistanceInMeters, Context context) {
        String shortDistance;
        double miles;
        if (isMiles()) {
            double feet = feetFromMeters(pDistanceInMeters);
            // 10 miles
            if (Math.round(feet) >= 52800) {
                miles = milesFromFeet(feet);
                shortDistance = ZERO_DIGIT_DECIMAL_FORMAT.format(miles)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_MILE);
                // 1000 feet
            } else if (Math.round(feet) >= 1000) {
                miles = milesFromFeet(feet);
                // The one-digit format uses US symbols, so its decimal separator is always '.'.
                // The zero-digit format uses the default locale. No space separates the number
                // from the unit string.
                shortDistance = ONE_DIGIT_DECIMAL_FORMAT.format(miles)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_MILE);
            } else {
                shortDistance = ZERO_DIGIT_DECIMAL_FORMAT.format(feet)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_FEET);
            }
        } else {
            double kilometers;
            // Rounded meters pick the branch, so 9,999.6 m already shows as "10" km.
            if (Math.round(pDistanceInMeters) >= 10000) {
                kilometers = kilometersFromMeters(pDistanceInMeters);
                shortDistance = ZERO_DIGIT_DECIMAL_FORMAT.format(kilometers)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_KILOMETER);
            } else if (Math.round(pDistanceInMeters) >= 1000) {
                kilometers = kilometersFromMeters(pDistanceInMeters);
                shortDistance = ONE_DIGIT_DECIMAL_FORMAT.format(kilometers)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_KILOMETER);
            } else {
                shortDistance = ZERO_DIGIT_DECIMAL_FORMAT.format(pDistanceInMeters)
                        + context.getString(R.string.SID_CE_UNIT_DISTANCE_METER);
            }
        }
        return shortDistance;
    }

    private static boolean isMiles() {
        return sIsDistanceUnitMiles;
    }

    /**
     * Function to update the distance unit member
     * 
     * @param isMiles
     *            value FALSE for KM and TRUE for Miles
     */
    static void setIsDistanceUnitMiles(boolean isMiles) {
        sIsDistanceUnitMiles = isMiles;
    }

    /**
     * convert distance from feet to miles
     * 
     * @param pDistanceInFeet
     *            distance in feet
     * @return distance in miles
     */
    private static double milesFromFeet(double pDistanceInFeet) {
        return pDistanceInFeet / FEET_PER_MILE;
    }

    /**
     * convert distance from meters to km
     * 
     * @param pDistanceInMeters
     *            distance in meters
     * @return distance in km
     */
    private static double kilometersFromMeters(double pDistanceInMeters) {
        return pDistanceInMeters / METERS_PER_KILOMETERS;
    }

    /**
     * convert distance from meters to feet
     * 
     * @param pDistanceInMeters
     *            distance in meters
     * @return distance in feet
     */
    private static double feetFromMeters(double pDistanceInMeters) {
        return pDistanceInMeters / METERS_PER_FEET;
    }

    /**
     * Function to get an adopted length based on business user setting using length unit
     * of 10^0-10^3
     * 
     * @param pDistanceInMeters
     *            length in meters
     * @return adopted length using a length unit of 10^0-10^3
     */
    private static double getDistance(double pDistanceInMeters) {
        // In miles mode this returns feet, not miles: 100 m is about 328 ft.
        return isMiles() == true ? (pDistanceInMeters * METERS_TO_FEET) : pDistanceInMeters;
    }

    /**
     * Function to get an adopted length based on business user setting using length unit
     * of 10^3
     * 
     * @param pDistanceInMeters
     *            length in meters
     * @return adopted length using a length unit of 10^3
     */
    private static double getLargeDistance(double pDistanceInMeters) {
        // Miles go via kilometers: 16,093 m → 16.093 km → about 10.0 mi.
        return isMiles() == true ? (pDistanceInMeters / METERS_PER_KILOMETERS)
                * KILOMETERS_TO_MILES
                : pDistanceInMeters / METERS_PER_KILOMETERS;
    }

    /**
     * Function to get the length appendix based on business user setting using length unit
     * of 10^0
     * 
     * @param context
     *            the application's context
     * @return adopted appendix in imperial or metric using a length unit of 10^0
     */
    private static String getDistanceAppendix(Context context) {
        return isMiles() ? context.getString(R.string.SID_CE_UNIT_DISTANCE_FEET) : context
                .getString(R.string.SID_CE_UNIT_DISTANCE_METER);
    }

    /**
     * Function to get the length appendix based on business user setting using length unit
     * of 10^3
     * 
     * @param context
     *            the application's context
     * @return adopted appendix in imperial or metric using a length unit of 10^3
     */
    private static String getLargeDistanceAppendix(Context context) {
        return isMiles() ? context.getString(R.string.SID_CE_UNIT_DISTANCE_MILE) : context
                .getString(R.string.SID_CE_UNIT_DISTANCE_KILOMETER);
    }

    /**
     * Converts the WGS84 integer value to the geolocation. Convert to Degree
     * geo()->deg = 360Degree() * val /2^32
     * 
     * @param wgs84
     *            location in WGS84
     * @return geolocation in DEGREE
     */
    public static double getGeoLocationFromWGS84(int wgs84) {
        // The full int range spans 2^32 steps for 360 degrees. Example: 2^30 (1,073,741,824) gives
        // 90.0, and negative values give negative degrees.
        return wgs84 / 4.294967296E09 * 360.0;
    }

    /**
     * Converts the Geolocation in DEGREE to GPS coordinates. Convert
     * to integer val()=deg/360Degree * 2^32
     * 
     * @param degree
     *            location in DEGREE
     * @return GPS coordinates
     */
    public static int getWGS84LocationFromGeo(double degree) {
        // The cast truncates toward zero and clamps out-of-range values, so 180.0 (2^31) becomes
        // Integer.MAX_VALUE.
        double dblWgs84 = degree / 360.0 * 4.294967296E09;
        return (int) dblWgs84;
    }

}
