/*
 * Translates language identifiers between three vocabularies: uppercase underscore RHMI codes such
 * as "FR_CA", hyphenated Android-style tags such as "fr-CA", and VehicleLanguage enum constants.
 * Three static lookup tables are filled once in the static initializer. The Android-to-RHMI table
 * is derived by inverting the RHMI-to-Android table. Each lookup falls back to an English default
 * when the key is absent, but each method has its own default: "en", "EN_UK" or "en-UK".
 */
package com.sysalio.connected.util.conversion;

import com.sysalio.connected.car.data.VehicleLanguage;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * This helper class maps android language codes to RHMI language codes and vice versa.
 * 
 */
public class LanguageCodeHelper {

    private static final HashMap<String, String> RHMI_TO_ANDROID = Maps.newHashMap();
    /**
     * Filled only by the inversion loop, so a new language pair belongs in RHMI_TO_ANDROID.
     */
    private static final HashMap<String, String> ANDROID_TO_RHMI = Maps.newHashMap();
    /**
     * Repeats RHMI_TO_ANDROID's value strings, keyed by enum instead, so adding a language means
     * editing both lists.
     */
    private static final HashMap<VehicleLanguage, String> VEHICLE_LANGUAGE_TO_ISO_STRING =
            Maps.newHashMap();

    static {
        // Regional variants carry the region after an underscore; other languages use the
        // two-letter code alone.
        RHMI_TO_ANDROID.put("AR", "ar");
        RHMI_TO_ANDROID.put("CS", "cs");
        RHMI_TO_ANDROID.put("DA", "da");
        RHMI_TO_ANDROID.put("DE", "de");
        RHMI_TO_ANDROID.put("EL", "el");
        RHMI_TO_ANDROID.put("EN_UK", "en-UK");
        RHMI_TO_ANDROID.put("EN_US", "en-US");
        RHMI_TO_ANDROID.put("ES_ES", "es-ES");
        RHMI_TO_ANDROID.put("ES_MX", "es-MX");
        RHMI_TO_ANDROID.put("FI", "fi");
        RHMI_TO_ANDROID.put("FR_CA", "fr-CA");
        RHMI_TO_ANDROID.put("FR_FR", "fr-FR");
        RHMI_TO_ANDROID.put("HU", "hu");
        RHMI_TO_ANDROID.put("IT", "it");
        RHMI_TO_ANDROID.put("JA", "ja");
        RHMI_TO_ANDROID.put("KO", "ko");
        RHMI_TO_ANDROID.put("NL_BE", "nl-BE");
        RHMI_TO_ANDROID.put("NL_NL", "nl-NL");
        RHMI_TO_ANDROID.put("NO", "no");
        RHMI_TO_ANDROID.put("PL", "pl");
        RHMI_TO_ANDROID.put("PT", "pt");
        RHMI_TO_ANDROID.put("RO", "ro");
        RHMI_TO_ANDROID.put("RU", "ru");
        RHMI_TO_ANDROID.put("SK", "sk");
        RHMI_TO_ANDROID.put("SL", "sl");
        RHMI_TO_ANDROID.put("SV", "sv");
        RHMI_TO_ANDROID.put("TL", "tl");
        RHMI_TO_ANDROID.put("TR", "tr");
        RHMI_TO_ANDROID.put("ZH_CN", "zh-CN");
        RHMI_TO_ANDROID.put("ZH_TW", "zh-TW");

        // Must run after all the puts above, because it copies only entries already present, e.g.
        // "fr-CA" -> "FR_CA".
        for (Map.Entry<String, String> entry : RHMI_TO_ANDROID.entrySet()) {
            ANDROID_TO_RHMI.put(entry.getValue(), entry.getKey());
        }

        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.AR, "ar");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.CS, "cs");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.DA, "da");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.DE, "de");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.EL, "el");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.EN_UK, "en-UK");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.EN_US, "en-US");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.ES_ES, "es-ES");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.ES_MX, "es-MX");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.FI, "fi");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.FR_CA, "fr-CA");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.FR_FR, "fr-FR");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.HU, "hu");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.IT, "it");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.JA, "ja");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.KO, "ko");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.NL_BE, "nl-BE");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.NL_NL, "nl-NL");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.NO, "no");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.PL, "pl");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.PT, "pt");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.RO, "ro");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.RU, "ru");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.SK, "sk");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.SL, "sl");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.SV, "sv");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.TL, "tl");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.TR, "tr");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.ZH_CN, "zh-CN");
        VEHICLE_LANGUAGE_TO_ISO_STRING.put(VehicleLanguage.ZH_TW, "zh-TW");
    }

    /**
     * Maps a vehicle language code to an android language code.
     * 
     * @param rHMILanguageCode
     *            the rhmi vehicle language code.
     * @return the android language code for the given language code.
     */
    public static String getAndroidLanguageCode(final String rHMILanguageCode) {
        // Matching is exact and case-sensitive: "FR_CA" yields "fr-CA", while "fr_ca" or null
        // yields "en". "en" is not itself a value here, so passing it on to getVehicleLanguageCode
        // gives "EN_UK".
        return RHMI_TO_ANDROID.containsKey(rHMILanguageCode) ? RHMI_TO_ANDROID.get(
                rHMILanguageCode) : "en";
    }

    /**
     * Maps an android language code to a vehicle language code.
     * 
     * @param androidLanguageCode
     *            the android language code.
     * @return the vehicle language code for the given language code.
     */
    public static String getVehicleLanguageCode(final String androidLanguageCode) {

        // Only whole tags present in the table resolve, so "fr-CA" gives "FR_CA", but a bare "fr"
        // or "en" gives "EN_UK".
        String androidLanguageCountryCode = androidLanguageCode;

        // Chinese needs the country to distinguish between simplified and traditional
        if ("zh".equals(androidLanguageCode)) {
            // With a default-locale country of "TW" this builds "zh-TW", giving "ZH_TW". Any other
            // country, or an empty one (giving "zh-"), finds no entry.
            androidLanguageCountryCode =
                    new StringBuilder(androidLanguageCode).append("-")
                    .append(Locale.getDefault().getCountry())
                    .toString();
        }

        // An unknown or null code returns "EN_UK".
        return ANDROID_TO_RHMI.containsKey(androidLanguageCountryCode) ? ANDROID_TO_RHMI
                .get(androidLanguageCountryCode) : "EN_UK";
    }

    /**
     * Returns the ISO 639-1 language code for a vehicle language.
     * 
     * @param vehicleLanguage
     *            The vehicle language.
     * @return The ISO 639-1 language code for the given vehicle language.
     */
    public static String getIsoLanguageCode(final VehicleLanguage vehicleLanguage) {
        // A null or unmapped constant returns "en-UK". Regional languages keep their region, e.g.
        // VehicleLanguage.ES_MX gives "es-MX".
        return VEHICLE_LANGUAGE_TO_ISO_STRING.containsKey(vehicleLanguage) ? VEHICLE_LANGUAGE_TO_ISO_STRING
                .get(vehicleLanguage) : "en-UK";
    }

}
