package com.sysalio.connected.util.localization;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sysalio.connected.car.data.VehicleLanguage;
import com.sysalio.connected.car.data.VehicleType;
import com.sysalio.connected.car.data.VehicleUnits;
import com.sysalio.connected.internal.car.Unit;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.core.R;
import com.sysalio.connected.util.cache.Cache;
import com.sysalio.connected.util.cache.TwoLevelLruCacheSerializable;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * LocalizationManager to provide localization support.
 */
public class LocalizationManager {

    private static final Logger sLogger = Logger.getLogger(LocalizationManager.class
            .getSimpleName());

    /**
     * Always prints one decimal place and at least one digit before it, so 0.5 formats as "0.5"
     * and 12345.67 as "12,345.7". Grouping and decimal symbols follow the default locale.
     */
    public static final DecimalFormat FORMAT_FUEL_WITH_1_COMMA = new DecimalFormat(",##0.0");
    /**
     * Whole numbers with grouping, so 1234.6 formats as "1,235" in an English default locale.
     */
    public static final DecimalFormat FORMAT_FUEL_WITHOUT_COMMA = new DecimalFormat(",###");

    /**
     * Null means not loaded yet. The getters then read the cache, or fall back to a default when
     * no Context is given.
     */
    private static volatile VehicleUnits sVehicleUnits;
    private static volatile VehicleLanguage sVehicleLanguage;
    private static volatile VehicleType sVehicleType;

    /**
     * Returned by getCountryOfActivation when no country code was ever stored.
     */
    private static final String NONE = "NONE";

    /**
     * Must agree with DEFAULT_LANGUAGE_STRING and with the fallback in
     * getVehicleLanguageFromCache, or the locale string and the language disagree.
     */
    private static final VehicleLanguage DEFAULT_VEHICLE_LANGUAGE = VehicleLanguage.EN_UK;
    private static final String DEFAULT_LANGUAGE_STRING = "en-UK";

    private static final String ONLINESEARCH ="onlinesearch";
    /**
     * Cache name and keys identify persisted entries. Renaming any of them makes values stored
     * under the old name unreachable.
     */
    private static final String KEY_CONNECTED_UTIL = "connected.util.cache";
    private static final String KEY_CONNECTED_UTIL_VEHICLE_UNITS = "connected.util.vehicle.units";
    private static final String KEY_CONNECTED_UTIL_VEHICLE_LANGUAGE =
            "connected.util.vehicle.language";

    private static final String KEY_CONNECTED_UTIL_VEHICLE_TYPE =
            "connected.util.vehicle.type";

    private static final String KEY_CONNECTED_UTIL_ISO_COUNTRYCODE =
            "connected.util.iso.countrycode";

    private static final int APP_VERSION = 1;

    /**
     * Entries are matched against the upper-cased input, so they must stay upper case.
     */
    private static final List<String> ALLOWED_COUNTRIES = Collections.unmodifiableList(Arrays
            .asList("AT", "DE", "FR", "IT", "KW", "NL", "UAE", "UK", "CA", "US", "BE", "CH", "CZ",
                    "DK", "ES", "IE", "LU", "NO", "PL", "PT", "SE", "JP", "HK", "MO", "AU", "NZ",
                    "KR", "SG", "TR", "TW", "RU", "ZA", "BR", "MX", "IN"));

    /**
     * Both "GB" and "UK" are listed, so either spelling passes isNokiaUsageAllowed.
     */
    private static final List<String> ALLOWED_NOKIA_COUNTRIES = Collections.unmodifiableList(Arrays
            .asList("AT", "BE", "CA", "GB", "UK", "US", "DE", "DK", "ES", "FR","IT", "NL", "SE"));

    /**
     * Set the Vehicle Units on the LocalizationManager.
     *
     * @param context
     *            Context
     * @param units
     *            VehicleUnits
     */
    public static void setVehicleUnits(Context context, VehicleUnits units) {
        // Preconditions throws a NullPointerException here, before any state is changed.
        Preconditions.checkNotNull(units, "vehicle units may not be null.");
        // Memory is updated before the cache write, so the new units apply in this process even if
        // persisting fails.
        sVehicleUnits = units;
        putVehicleUnitsToCache(context, units);
    }

    /**
     * Set the VehicleLanguage on the LocalizationManager.
     *
     * @param context
     *            Context
     * @param vehicleLanguage
     *            VehicleLanguage
     */
    public static void setVehicleLanguage(Context context, VehicleLanguage vehicleLanguage) {
        Preconditions.checkNotNull(vehicleLanguage, "vehicle language may not be null.");
        sVehicleLanguage = vehicleLanguage;
        putVehicleLanguageToCache(context, vehicleLanguage);
    }

    /**
     * Both memory and the cache are written, so isElectricalVehicle sees the new type at once.
     */
    public static void setVehicleType(Context context, VehicleType vehicleType) {
        Preconditions.checkNotNull(vehicleType, "vehicle language may not be null.");
        sVehicleType = vehicleType;
        putVehicleTypeToCache(context, vehicleType);
    }

    /**
     * Get the actual VehicleUnits.
     *
     * @param context
     *            Context
     * @return actual VehicleUnits
     */
    private static synchronized VehicleUnits getVehicleUnits(Context context) {
        // Loaded from the cache only once. A miss yields VehicleUnits.DEFAULT, so after any call
        // with a Context the field is non-null.
        if ((sVehicleUnits == null) && (context != null)) {
            sVehicleUnits = getVehicleUnitsFromCache(context);
        }
        // With a null Context and nothing loaded, DEFAULT is returned without being stored, so a
        // later call with a Context still reads the cache.
        return sVehicleUnits == null ? VehicleUnits.DEFAULT : sVehicleUnits;

    }

    /**
     * Get the actual VehicleLanguage.
     *
     * @param context
     *            Context
     * @return actual VehicleLanguage
     */
    public static synchronized VehicleLanguage getVehicleLanguage(Context context) {
        // Same lazy load as getVehicleUnits. A cache miss stores EN_UK, which then sticks for the
        // process.
        if ((sVehicleLanguage == null) && (context != null)) {
            sVehicleLanguage = getVehicleLanguageFromCache(context);
        }
        return sVehicleLanguage == null ? DEFAULT_VEHICLE_LANGUAGE : sVehicleLanguage;
    }

    /**
     * Check whether vehicle is electrical (i01 or i12)
     *
     * @param context
     *            Context
     * @return <code>true</code> if vehicle is an i01 or i12, otherwise false is returned
     */
    public static boolean isElectricalVehicle(Context context) {
        boolean isI01Or12 = false;
        // Unlike the other getters this is not synchronized. A first call with a null Context pins
        // UNSPECIFIED, and the cache is then never consulted.
        if (sVehicleType == null) {
            if (context != null) {
                sVehicleType = getVehicleTypeFromCache(context);
            } else {
                sVehicleType = VehicleType.UNSPECIFIED;
            }
        }
        sLogger.i("VehicleType %s", sVehicleType);
        // Only I01 and I12 count as electric. Every other type, including UNSPECIFIED, uses the
        // combustion units.
        isI01Or12 = sVehicleType.equals(VehicleType.I01) || sVehicleType.equals(VehicleType.I12);

        return isI01Or12;
    }

    /**
     * Put a certain {@link VehicleUnits} to the cache.
     *
     * @param context
     *            Context
     * @param vehicleUnits
     */
    private static void putVehicleUnitsToCache(Context context, VehicleUnits vehicleUnits) {
        getCache(context).put(KEY_CONNECTED_UTIL_VEHICLE_UNITS, vehicleUnits);
    }

    /**
     * Put a certain {@link VehicleLanguage} to the cache.
     *
     * @param context
     *            Context
     * @param vehicleLanguage
     */
    private static void putVehicleLanguageToCache(Context context,
            VehicleLanguage vehicleLanguage) {
        getCache(context).put(KEY_CONNECTED_UTIL_VEHICLE_LANGUAGE, vehicleLanguage);
    }

    /**
     * Put a certain {@link VehicleType} to the cache.
     *
     * @param context
     *            Context
     * @param vehicleType
     */
    private static void putVehicleTypeToCache(Context context,
            VehicleType vehicleType) {
        getCache(context).put(KEY_CONNECTED_UTIL_VEHICLE_TYPE, vehicleType);
    }

    /**
     * Get the {@link VehicleUnits} from cache.
     *
     * @param context
     *            Context
     * @return actual VehicleUnits
     */
    private static VehicleUnits getVehicleUnitsFromCache(Context context) {
        // The key must only ever hold a VehicleUnits, or this cast throws ClassCastException.
        VehicleUnits vehicleUnits = (VehicleUnits) getCache(context).get(
                KEY_CONNECTED_UTIL_VEHICLE_UNITS);
        return vehicleUnits == null ? VehicleUnits.DEFAULT : vehicleUnits;
    }

    /**
     * Get the {@link VehicleLanguage} from cache.
     *
     * @param context
     *            Context
     * @return actual VehicleLanguage
     */
    private static VehicleLanguage getVehicleLanguageFromCache(Context context) {
        VehicleLanguage vehicleLanguage = (VehicleLanguage) getCache(context).get(
                KEY_CONNECTED_UTIL_VEHICLE_LANGUAGE);
        return vehicleLanguage == null ? VehicleLanguage.EN_UK : vehicleLanguage;
    }

    /**
     * Get the {@link VehicleType} from cache.
     *
     * @param context
     *            Context
     * @return actual VehicleType
     */
    private static VehicleType getVehicleTypeFromCache(Context context) {
        VehicleType vehicle = (VehicleType) getCache(context).get(
                KEY_CONNECTED_UTIL_VEHICLE_TYPE);
        return vehicle == null ? VehicleType.UNSPECIFIED : vehicle;
    }

    /**
     * Get the TwoLevelLruCacheSerializable instance.
     *
     * @param context
     *            Context
     * @return TwoLevelLruCacheSerializable instance
     */
    private static synchronized Cache<String, Serializable> getCache(Context context) {
        // Created once under the class lock. The Context of the first caller builds the cache, and
        // later Contexts are ignored.
        if (CACHE.INSTANCE.mMemory == null) {
            // 1024L * 1024L is 1,048,576, computed as a long.
            CACHE.INSTANCE.mMemory = new TwoLevelLruCacheSerializable(
                    context,
                    KEY_CONNECTED_UTIL,
                    APP_VERSION, 2, 1024L * 1024L);
        }
        return CACHE.INSTANCE.mMemory;
    }

    /**
     * Get the distance based on the actual unitsystem and the actual vehicle.
     *
     * @param distanceValueInMeter
     *            The distance value in meter.
     * @param maxDigit
     *            passed on to {@link DistanceHelper}
     * @param context
     *            Context
     * @return String value on the actual unitsystem
     */
    public static String getLocationBasedDistance(double distanceValueInMeter, int maxDigit,
            Context context) {
        // The helper's unit flag is set before every call, so a unit change takes effect on the
        // next conversion.
        DistanceHelper.setIsDistanceUnitMiles(isDistanceInMiles(context));
        return DistanceHelper.getLocationBasedDistance(distanceValueInMeter, maxDigit, context);
    }

    /**
     * Get the distance based on the actual unitsystem and the actual vehicle.
     *
     * @param distanceValueInMeter
     *            The distance value in meter.
     * @param context
     *            Context
     * @return String value on the actual unitsystem
     */
    public static String getLocationBasedDistance(double distanceValueInMeter, Context context) {
        DistanceHelper.setIsDistanceUnitMiles(isDistanceInMiles(context));
        return DistanceHelper.getLocationBasedDistance(distanceValueInMeter, context);
    }

    /**
     * Get the short distance string based on the actual unitsystem and the actual vehicle.
     *
     * @param distanceValueInMeter
     *            The distance value in meter.
     * @param context
     *            Context
     * @return String value on the actual unitsystem
     */
    public static String getShortLocationBasedDistance(double distanceValueInMeter, Context context) {
        DistanceHelper.setIsDistanceUnitMiles(isDistanceInMiles(context));
        return DistanceHelper.getShortLocationBasedDistance(distanceValueInMeter, context);
    }

    /**
     * Get whether default unit is kilometers or miles
     *
     * @param context
     *            Context
     * @return whether default unit is miles true/false
     */

    public static boolean isDistanceInMiles(Context context) {

        Unit.Distance unit = getVehicleUnits(context).distance;
        // Units may carry a null distance, so the default units' distance is used instead.
        if (unit == null) {
            unit = VehicleUnits.DEFAULT.distance;
        }

        return unit.equals(Unit.Distance.MILES);
    }

    /**
     * Get formatted string of {@link Date}.
     *
     * @param context
     *            Context
     * @param date
     *            Date object
     * @return formatted String depending on the actual unitSystem
     */
    public static String getFormattedDate(Context context, Date date) {
        return DateTimeHelper.getFormattedDate(date, getVehicleUnits(context));
    }

    /**
     * Get shortened formatted string(year) of {@link Date}
     *
     * @param context
     *            context
     * @param date
     *            Date Object
     * @return formatted String depending on the actual unitSystem
     */
    public static String getFormattedShortYearDate(Context context, Date date) {
        return DateTimeHelper.getFormattedShortYearDate(date, getVehicleUnits(context));
    }

    /**
     * Get formatted string to be used in Voice (TTS).
     *
     * @param context
     * @param d
     *            Date
     * @return formatted String depending on the actual unitSystem
     */
    public static String getFormattedTTSDateTime(Context context, Date d) {
        return DateTimeHelper.getFormattedTTSDateTime(d, getVehicleUnits(context),
                getVehicleLanguage(context));
    }

    /**
     * Get formatted time string of {@link Date}.
     *
     * @param context
     *            context
     * @param date
     *            Date object
     * @return formatted String depending on the actual unitSystem
     */
    public static String getFormattedTime(Context context, Date date) {
        return DateTimeHelper.getFormattedTime(getVehicleUnits(context), context, date);
    }

    /**
     * Get the temperature depending on the actual unitSystem.
     *
     * @param temperatureValueInDegreeCelcius
     *            value
     * @param context
     *            Context
     * @return String value depending on the actual unitSystem
     */
    public static String getTemperature(double temperatureValueInDegreeCelcius,
            Context context) {
        Unit.Temperature temperatureUnit = getVehicleUnits(context).temperature;
        if (temperatureUnit == null) {
            temperatureUnit = VehicleUnits.DEFAULT.temperature;
        }
        // Any unit other than CELSIUS puts the helper in non-Celsius mode.
        TemperatureHelper.setIsTemperatureInDegreesCelsius(temperatureUnit
                .equals(Unit.Temperature.CELSIUS));
        return TemperatureHelper.getLocationBasedTemperature(temperatureValueInDegreeCelcius,
                context);
    }

    /**
     * Get tank range depending on actual unit system and the given DecimalFormat.
     *
     * @param context
     *            Context
     * @param tankRangeInKilometer
     *            Value
     * @param format
     *            DecimalFormat
     * @return String formatted tankRange
     */
    public static String getLocationBasedTankRange(Context context, double tankRangeInKilometer,
            DecimalFormat format) {
        Unit.Fuel unit = getVehicleUnits(context).fuel;
        if (unit == null) {
            unit = VehicleUnits.DEFAULT.fuel;
        }
        // Conversion from kilometres is done by the unit itself. The appendix below starts with a
        // space, e.g. "450" + " " + the liter abbreviation.
        double value = unit.convert(tankRangeInKilometer);

        return format.format(value) + getFuelUnitAppendix(context, unit);
    }

    public static String getLocationBasedTankRange(Context context, double tankRangeInKilometer) {
        // No decimals: the range is always shown as a whole number.
        DecimalFormat format = new DecimalFormat(",###");

        // check consumption units
        Unit.Fuel unit = getVehicleUnits(context).fuel;
        // When a consumption unit is set, it decides the volume unit: L/100km and km/L map to
        // liters, MPG_UK to UK gallons, MPG_US to US gallons.
        Unit.Consumption consumption = getVehicleUnits(context).consumption;
        if (consumption != null) {
            sLogger.d("Consumption %s", consumption.toString());
            if (consumption.equals(Unit.Consumption.L_PER_100KM)
                    || consumption.equals(Unit.Consumption.KM_PER_L)) {
                unit = Unit.Fuel.LITERS;
            } else if (consumption.equals(Unit.Consumption.MPG_UK)) {
                unit = Unit.Fuel.GALONS_UK;
            } else if (consumption.equals(Unit.Consumption.MPG_US)) {
                unit = Unit.Fuel.GALONS_US;
            }
        } else {
            // The fuel unit falls back to the default only when no consumption unit is set.
            if (unit == null) {
                unit = VehicleUnits.DEFAULT.fuel;
            }
            sLogger.d("fuelUnit %s", unit);
        }

        double value = unit.convert(tankRangeInKilometer);

        return format.format(value) + getFuelUnitAppendix(context, unit);
    }

    /**
     * Get fuelUnit appendix depending on actual fuel unit.
     *
     * @param context
     *            Context
     * @param unit
     *            fuel unit
     * @return String value depending on the actual unit
     */
    private static String getFuelUnitAppendix(Context context, Unit.Fuel unit) {

        // The leading space separates number and abbreviation. A null unit or any unit not listed
        // yields just " ".
        String value = " ";

        if (unit != null) {
            sLogger.d("FuelUnit %s", unit);
            switch (unit) {
            case LITERS:
                value += context.getResources()
                        .getString(R.string.SID_CE_UNIT_VOLUME_LITER_ABBREV);
                break;
            case GALONS_UK:
            case GALONS_US:
                value += context.getResources().getString(
                        R.string.SID_CE_UNIT_VOLUME_GALLON_ABBREV);
                break;
            default:
                break;
            }
        }
        return value;
    }

    /**
     * Get consumption depending on the actual unitSystem.
     *
     * @param context
     *            Context
     * @param consumptionValueInLiterPer100Kilometer
     *            consumptionValue
     * @return converted consumption value depending on the actual unitSystem
     */

    public static double getLocationBasedConsumptionValue(Context context,
            double consumptionValueInLiterPer100Kilometer) {

        double consumptionValue = 0.0;
        // Electric vehicles convert with the electric consumption unit, all others with the fuel
        // consumption unit. The same input value is passed to both.
        if (isElectricalVehicle(context)) {
            Unit.ElectricConsumption consumptionUnit = getVehicleUnits(context).electricConsumption;
            if (consumptionUnit == null) {
                consumptionUnit = VehicleUnits.DEFAULT.electricConsumption;
            }
            consumptionValue = consumptionUnit
                    .convert(consumptionValueInLiterPer100Kilometer);
        } else {
            Unit.Consumption consumptionUnit = getVehicleUnits(context).consumption;
            if (consumptionUnit == null) {
                consumptionUnit = VehicleUnits.DEFAULT.consumption;
            }
            consumptionValue = consumptionUnit
                    .convert(consumptionValueInLiterPer100Kilometer);
        }
        return consumptionValue;

    }

    /**
     * Get consumption appendix depending on the actual unitSystem.
     *
     * @param context
     *            Context
     * @return String value depending on the actual unitSystem
     */

    public static String getLocationBasedConsumptionAppendix(Context context) {

        // This placeholder survives only when an electric unit is null or a combustion unit
        // matches no case. Every matched case replaces it with the resource string, adding no
        // space.
        String value = " ";
        if (isElectricalVehicle(context)) {
            Unit.ElectricConsumption consumptionUnit = getVehicleUnits(context).electricConsumption;
            if (consumptionUnit != null) {
                switch (consumptionUnit) {
                case KWH_100KM:
                    value = context.getResources().getString(
                            R.string.SID_CE_UNIT_CONSUMPTION_KWH_100KM_ABBREV);
                    break;
                case MI_KWH:
                    value = context.getResources().getString(
                            R.string.SID_CE_UNIT_CONSUMPTION_MI_KWH_ABBREV);
                    break;

                case KM_KWH:
                    value = context.getResources().getString(
                            R.string.SID_CE_UNIT_CONSUMPTION_KM_KWH_ABBREV);
                    break;

                // Unlisted electric units share the kWh/100km abbreviation.
                default:
                    value = context.getResources().getString(
                            R.string.SID_CE_UNIT_CONSUMPTION_KWH_100KM_ABBREV);
                    break;
                }
            }
        } else {
            Unit.Consumption consumptionUnit = getVehicleUnits(context).consumption;
            if (consumptionUnit == null) {
                consumptionUnit = VehicleUnits.DEFAULT.consumption;
            }
            switch (consumptionUnit) {
            case L_PER_100KM:
                value = context.getResources().getString(
                        R.string.SID_CE_UNIT_CONSUMPTION_LKM_ABBREV);
                break;
            case KM_PER_L:
                value = context.getResources().getString(
                        R.string.SID_CE_UNIT_CONSUMPTION_KML_ABBREV);
                break;
            case MPG_UK:
            case MPG_US:
                value = context.getResources().getString(
                        R.string.SID_CE_UNIT_CONSUMPTION_MGP_ABBREV);
                break;
            default:
                break;
            }
        }
        return value;
    }

    /**
     * Get consumption string depending on the actual unitSystem of the User.
     *
     * @param context
     *            Context
     * @param consumptionValueInLiterPer100Kilometer
     *            consumptionValue
     * @return String value depending on the actual unitSystem
     */

    public static String getLocationBasedConsumptionString(Context context,
            double consumptionValueInLiterPer100Kilometer) {

        double consumptionValue = getLocationBasedConsumptionValue(context,
                consumptionValueInLiterPer100Kilometer);
        // A converted value of exactly 0 shows "-" instead of a number and unit.
        if (consumptionValue == 0) {
            return "-";
        } else {
            // The appendix is appended directly, with no separator added here. For example, 7.26
            // shows as "7.3" followed by the unit string.
            return FORMAT_FUEL_WITH_1_COMMA.format(consumptionValue)
                    + getLocationBasedConsumptionAppendix(context);
        }
    }

    /**
     * Returns the country from which the app was activated. First code found in the internal
     * cache, or "NONE" if not found.
     *
     * @param context
     *            Context
     * @return String value
     */
    public static String getCountryOfActivation(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The first stored code wins for the lifetime of the cache, even after the SIM changes.
        String countryCode = (String) getCache(context).get(KEY_CONNECTED_UTIL_ISO_COUNTRYCODE);

        String currentCountryCode = phoneMgr.getSimCountryIso();
        // The SIM country is stored only when nothing, or an empty string, is cached and the SIM
        // reports a non-empty code. That code is returned as reported.
        if (TextUtils.isEmpty(countryCode) && !TextUtils.isEmpty(currentCountryCode)) {
            getCache(context).put(KEY_CONNECTED_UTIL_ISO_COUNTRYCODE,
                    currentCountryCode);
        } else {
            // An empty cached string is returned as is. Only a missing entry becomes NONE.
            if (countryCode == null) {
                countryCode = NONE;
            }
            currentCountryCode = countryCode;
        }
        return currentCountryCode;
    }

    /**
     * Is a SIM card plugged into the device?
     *
     * @param context
     *            Context
     * @return state of the SIM
     */
    public static boolean isSimAvailable(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Every state except SIM_STATE_ABSENT counts as available, including unknown or locked
        // states.
        return phoneMgr.getSimState() != TelephonyManager.SIM_STATE_ABSENT;
    }

    /**
     * Is in the given region Google usage allowed?
     *
     * @param countryISOCode
     *            current country code
     * @return allowed true or false
     */
    public static boolean isGoogleUsageAllowed(String countryISOCode) {
        if (TextUtils.isEmpty(countryISOCode)) {
            return false;
        } else {
            // Locale.ENGLISH keeps upper-casing independent of the device locale, e.g. Turkish,
            // where "i" does not upper-case to "I".
            return ALLOWED_COUNTRIES.contains(countryISOCode.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Is in the given region Nokia usage allowed?
     *
     * @param countryISOCode
     *            current country code
     * @return allowed true or false
     */
    public static boolean isNokiaUsageAllowed(String countryISOCode) {
        if (TextUtils.isEmpty(countryISOCode)) {
            return false;
        } else {
            return ALLOWED_NOKIA_COUNTRIES.contains(countryISOCode.toUpperCase(Locale.ENGLISH));
        }
    }

    /**
     * Is a service depending on activation (like the Nokia Online Search) currently available?
     *
     * @param id
     *            service name
     * @param context
     *            Context
     * @return true or false
     */
    public static boolean checkAvailability(String id, Context context) {
        boolean retVal = true;
        // Any id other than "onlinesearch", compared ignoring case, is reported available. That
        // includes a null id.
        if (ONLINESEARCH.equalsIgnoreCase(id)) {
            // Without a SIM the country lookup is skipped, so no country code gets cached by this
            // call.
            boolean simAvail = isSimAvailable(context);
            if (!simAvail) {
                retVal = false;
            } else {
                String countryCode = getCountryOfActivation(context);
                retVal = isNokiaUsageAllowed(countryCode);
            }
        }
        return retVal;
    }

    /**
     * Returns the current locale e.g. "en-UK".
     *
     * @param context
     *            Context
     * @return locale as String
     */
    public static String getLocaleString(Context context) {
        final VehicleLanguage language = getVehicleLanguage(context);
        return vehicleLanguageToLocaleString(language);
    }

    private static String vehicleLanguageToLocaleString(final VehicleLanguage language) {
        String localizationString = "";
        // Unreachable through getLocaleString, which never passes null. It is kept for direct
        // callers.
        if (language == null) {
            localizationString = DEFAULT_LANGUAGE_STRING;
        } else {
            switch (language) {
            case AR:
                localizationString = "ar";
                break;
            case DE:
                localizationString = "de";
                break;
            case EL:
                localizationString = "el";
                break;
            case EN_US:
                localizationString = "en-US";
                break;
            case ES_ES:
                localizationString = "es-ES";
                break;
            case ES_MX:
                localizationString = "es-MX";
                break;
            case FR_FR:
                localizationString = "fr-FR";
                break;
            case FR_CA:
                localizationString = "fr-CA";
                break;
            case HU:
                localizationString = "hu";
                break;
            case IT:
                localizationString = "it";
                break;
            case JA:
                localizationString = "ja";
                break;
            case KO:
                localizationString = "ko";
                break;
            case ZH_CN:
                localizationString = "zh-CN";
                break;
            case ZH_TW:
                localizationString = "zh-TW";
                break;
            case NL_NL:
                localizationString = "nl-NL";
                break;
            case NL_BE:
                localizationString = "nl-BE";
                break;
            case TL:
                localizationString = "tl";
                break;
            case PL:
                localizationString = "pl";
                break;
            case PT:
                localizationString = "pt";
                break;
            case RO:
                localizationString = "ro";
                break;
            case RU:
                localizationString = "ru";
                break;
            case SV:
                localizationString = "sv";
                break;
            case TR:
                localizationString = "tr";
                break;
            case SK:
                localizationString = "sk";
                break;
            case CS:
                localizationString = "cs";
                break;
            case SL:
                localizationString = "sl";
                break;
            case DA:
                localizationString = "da";
                break;
            case NO:
                localizationString = "no";
                break;
            case FI:
                localizationString = "fi";
                break;

            // EN_UK has no case of its own and ends up here together with any unlisted language.
            default:
                localizationString = DEFAULT_LANGUAGE_STRING;
                break;
            }
        }
        return localizationString;
    }

    /**
     * A single-constant enum holding the lazily created cache. mMemory is read and assigned only
     * inside the synchronized getCache.
     */
    private static enum CACHE {
        INSTANCE;

        private volatile Cache<String, Serializable> mMemory = null;
    }
}
