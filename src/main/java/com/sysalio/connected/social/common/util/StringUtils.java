/*
 * Helpers for building display strings: joining a street and a city into an address, reading a
 * whole text stream into one string, and labelling the app's version name.
 */
package com.sysalio.connected.social.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StringUtils {

    /**
     * Treats null, "" and the literal text "null" as a missing field. The result always ends in ",
     * " unless both fields are missing, e.g. ("Main St", "Springfield") gives "Main St
     * Springfield, " and (null, "Springfield") gives "Springfield, ".
     */
    public static String getConcatenatedAddress(String street, String city) {
        // It might be possible that user skips one field, then no space and no comma should be added

        boolean isStreetNotNull = street != null && !street.equals("") && !street.equals("null");
        boolean isCityNotNull = city != null && !city.equals("") && !city.equals("null");

        if (isStreetNotNull && isCityNotNull) {
            return String.format("%1$s %2$s, ", street, city);
        } else if (isStreetNotNull && !isCityNotNull) {
            return String.format("%1$s, ", street);
        } else if (!isStreetNotNull && isCityNotNull) {
            return String.format("%1$s, ", city);
        } else if (!isStreetNotNull && !isCityNotNull) {
            return "";
        } else {
            return "";
        }
    }

    public static String getConcatenatedAddressWithoutComma(String street, String city) {
        String result = getConcatenatedAddress(street, city);
        int length = result.length();
        if (length == 0) {
            return "";
        } else {
            // Cuts the two-character ", " suffix that every non-empty result carries, e.g. "Main
            // St, " becomes "Main St".
            return result.substring(0, length - 2);
        }
    }

    /**
     * Convenient function to assist in reading String from an InputStream.
     */
    public static String readString(InputStream is) {
        // Lines are appended without their line breaks, so "a\nb" comes back as "ab". Any
        // IOException gives null rather than a partial string.
        String line = null;
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The reader decodes with the platform's default charset.
            reader = new BufferedReader(new InputStreamReader(is));
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    // Closing the BufferedReader also closes the wrapped InputStream.
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns e.g. "App version: 1.2". If the package lookup fails it shows "(error)", and a null
     * versionName prints as "null".
     */
    public static String getVersionName(Context context) {
        String label = "App version";
        String versionName = "(error)";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return String.format("%s: %s", label, versionName);
    }

}
