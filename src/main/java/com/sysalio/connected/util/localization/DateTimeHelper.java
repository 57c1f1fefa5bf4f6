package com.sysalio.connected.util.localization;

import android.annotation.SuppressLint;
import android.content.Context;

import com.sysalio.connected.car.data.VehicleLanguage;
import com.sysalio.connected.car.data.VehicleUnits;
import com.sysalio.connected.core.R;
import com.sysalio.connected.util.conversion.DateFormatHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Class maps the date and time format requested by the Connected Car
 * instance to the corresponding strings which are needed for the
 * {@link SimpleDateFormat}.
 */
@SuppressLint("DefaultLocale")
public class DateTimeHelper {

    /**
     * Text to be displayed for undefined times, like the last update time.
     */
    private static final String TTS_TIME_DEFAULT_REPRESENTATION_STRING = "--:--";

    /**
     * 24 hour time format.
     */
    private static final String TTS_TWENTY_FOUR_HOUR_TIME_FORMAT = "HH:mm";

    /**
     * 12 hour time format.
     */
    private static final String TTS_TWELVE_HOUR_TIME_FORMAT = "h:mm a";

    /**
     * Default date format is the ECE notation: dd.MM.yyyy.
     */
    private static final String TTS_DEFAULT_DATE_FORMAT = "dd.MM.yyyy";

    /**
     * Date format used for slashed us style dates: MM/dd/yyyy.
     */
    private static final String TTS_SLASHED_MM_DD_YYYY_US_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * Date format used for slashed asia style dates: yyyy/MM/dd.
     */
    private static final String TTS_SLASHED_YYYY_MM_DD_ASIA_DATE_FORMAT = "yyyy/MM/dd";

    /**
     * Date format used for slashed dates: dd/MM/yyyy.
     */
    private static final String TTS_SLASHED_DD_MM_YYYY_DATE_FORMAT = "dd/MM/yyyy";

    /**
     * Date format used for dotted ECE style dates: dd.MM.yyyy.
     */
    private static final String TTS_DOTTED_DD_MM_YYYY_ECE_DATE_FORMAT = "dd.MM.yyyy";

    /**
     * Date format for Arabic dates: yyyy.MM.dd.
     */
    private static final String TTS_DOTTED_YYYY_MM_DD_ARABIC_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * Date format used for dashed dates: yyyy-MM-dd.
     */
    private static final String TTS_DASHED_YYYY_MM_DD_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Date format used for dashed dates: dd-MM-yyyy.
     */
    private static final String TTS_DASHED_DD_MM_YYYY_DATE_FORMAT = "dd-MM-yyyy";

    /**
     * Date format for day-month-year style dates: d MMMM yyyy.
     */
    private static final String TTS_DAY_MONTH_YEAR_DATE_FORMAT = "d MMMM yyyy";

    /**
     * Date format for China style dates: yyyy.MM.dd.
     */
    private static final String TTS_CHINA_DATE_FORMAT = "yyyy.MM.dd";

    /**
     * Date format for Korean and Japanese style dates: yyyy/MM/dd.
     */
    private static final String TTS_JA_KO_DATE_FORMAT = "yyyy/MM/dd";

    // Default date format helper.
    private static DateFormatHelper mDateFormatter = new DateFormatHelper() {

        @Override
        public boolean is24HourFormat(VehicleUnits theVehicleUnit) {
            // A vehicle unit without a time unit falls back to the default. theVehicleUnit itself
            // must not be null.
            VehicleUnits.TimeUnit timeUnit = theVehicleUnit.timeUnit;
            if (timeUnit == null) {
                timeUnit = VehicleUnits.DEFAULT.timeUnit;
            }
            return timeUnit.equals(VehicleUnits.TimeUnit.FORMAT_24h);
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public DateFormat getTimeFormat(VehicleUnits theVehicleUnit) {
            // A new SimpleDateFormat is built on every call. Instances are not thread-safe, and
            // this formatter is a shared static, so nothing is cached.
            SimpleDateFormat sdfTime = null;
            if (is24HourFormat(theVehicleUnit) == true) {
                sdfTime = new SimpleDateFormat(TTS_TWENTY_FOUR_HOUR_TIME_FORMAT);
            } else {
                // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale. The
                // 24-hour pattern contains no text and uses the default locale.
                sdfTime = new SimpleDateFormat(TTS_TWELVE_HOUR_TIME_FORMAT, Locale.ENGLISH);
            }
            return sdfTime;
        }

        private String getDateFormatString(VehicleUnits theVehicleUnit) {
            String stringDateFormat = null;

            // A missing date unit falls back to the default, and any unit without a branch below
            // falls back to the ECE pattern.
            VehicleUnits.DateUnit dateUnit = theVehicleUnit.dateUnit;
            if (dateUnit == null) {
                dateUnit = VehicleUnits.DEFAULT.dateUnit;
            }
            if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_DASHED_DD_MM_YYYY) == true) {
                stringDateFormat = TTS_DASHED_DD_MM_YYYY_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_DASHED_YYYY_MM_DD) == true) {
                stringDateFormat = TTS_DASHED_YYYY_MM_DD_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_DOTTED_DD_MM_YYYY_ECE) == true) {
                stringDateFormat = TTS_DOTTED_DD_MM_YYYY_ECE_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_DOTTED_YYYY_MM_DD_ARABIC) == true) {
                stringDateFormat = TTS_DOTTED_YYYY_MM_DD_ARABIC_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_SLASHED_DD_MM_YYYY) == true) {
                stringDateFormat = TTS_SLASHED_DD_MM_YYYY_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_SLASHED_MM_DD_YYYY_US) == true) {
                stringDateFormat = TTS_SLASHED_MM_DD_YYYY_US_DATE_FORMAT;
            } else if (dateUnit.equals(VehicleUnits.DateUnit.FORMAT_SLASHED_YYYY_MM_DD_ASIA) == true) {
                stringDateFormat = TTS_SLASHED_YYYY_MM_DD_ASIA_DATE_FORMAT;
            } else {
                // fallback string in ECE notation.
                stringDateFormat = TTS_DEFAULT_DATE_FORMAT;
            }

            return stringDateFormat;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public DateFormat getDateFormat(VehicleUnits theVehicleUnit) {
            SimpleDateFormat sdfFormat = null;
            sdfFormat = new SimpleDateFormat(getDateFormatString(theVehicleUnit));
            return sdfFormat;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public DateFormat getDateShortYearFormat(VehicleUnits theVehicleUnit) {
            SimpleDateFormat sdfFormat = null;
            // Only the four-digit year token is shortened, e.g. "dd.MM.yyyy" becomes "dd.MM.yy",
            // so 26 Sep 2012 prints as 26.09.12. Every pattern from getDateFormatString contains
            // "yyyy", so the year is always kept.
            String dateFormatString = getDateFormatString(theVehicleUnit).replace("yyyy", "yy");
            sdfFormat = new SimpleDateFormat(dateFormatString);
            return sdfFormat;
        }

        @Override
        public DateFormat getDateTTSFormat(VehicleLanguage theVehicleLanguage) {
            DateFormat dateFormat = null;

            // locale of the vehicle language
            Locale myLocale = new Locale(theVehicleLanguage.toString());
            // Korean, Japanese and both Chinese variants get numeric year-first patterns. All
            // other languages get "d MMMM yyyy", with the month name taken from the locale built
            // from the language, e.g. "26 September 2012".
            if (theVehicleLanguage.equals(VehicleLanguage.KO)
                    || theVehicleLanguage.equals(VehicleLanguage.JA)) {

                dateFormat = new SimpleDateFormat(TTS_JA_KO_DATE_FORMAT, myLocale);

            } else if (theVehicleLanguage.equals(VehicleLanguage.ZH_CN)
                    || theVehicleLanguage.equals(VehicleLanguage.ZH_TW)) {

                dateFormat = new SimpleDateFormat(TTS_CHINA_DATE_FORMAT, myLocale);

            } else {
                // fallback is the day-month-year notation
                dateFormat = new SimpleDateFormat(TTS_DAY_MONTH_YEAR_DATE_FORMAT, myLocale);
            }
            return dateFormat;
        }
    };

    /**
     * Get a formatted time and date string. The date uses the text-to-speech
     * representation of the vehicle language (e.g. 26 September 2012).
     * 
     * @param date
     *            the {@code Date}
     * @param theVehicleUnit
     *            the {@code VehicleUnit}
     * @param theVehicleLanguage
     *            the {@code VehicleLanguage}
     * @return the formatted date time string.
     */
    public static String getFormattedTTSDateTime(
            Date date,
            VehicleUnits theVehicleUnit,
            VehicleLanguage theVehicleLanguage) {
        // Time first, then the spoken-style date, e.g. "14:30 26 September 2012" in 24-hour mode.
        return new StringBuilder(mDateFormatter.getTimeFormat(theVehicleUnit).format(date))
        .append(" ")
        .append(mDateFormatter.getDateTTSFormat(theVehicleLanguage).format(date)).toString();
    }

    /**
     * get the formatted date string.
     * 
     * @param date
     *            the date
     * @param theVehicleUnit
     *            the VehicleUnit
     * @return the formatted date string
     */
    public static String getFormattedDate(Date date, VehicleUnits theVehicleUnit) {
        return mDateFormatter.getDateFormat(theVehicleUnit).format(date);
    }

    /**
     * get the formatted date string with 2-digit year.
     * 
     * @param date
     *            The {@link Date} for formatting
     * @param theVehicleUnit
     *            The format indicated by VehicleUnit
     * @return The formatted date string
     */
    public static String getFormattedShortYearDate(Date date, VehicleUnits theVehicleUnit) {
        return mDateFormatter.getDateShortYearFormat(theVehicleUnit).format(date);
    }

    /**
     * get the formatted time depending on VehicleUnit.
     * 
     * @param theVehicleUnit
     *            the VehicleUnit
     * @param context
     *            the context
     * @param date
     *            the date
     * @return the formatted time
     */
    public static String getFormattedTime(
            VehicleUnits theVehicleUnit,
            Context context,
            Date date) {
        String formattedTime = TTS_TIME_DEFAULT_REPRESENTATION_STRING;
        if (date != null) {
            // A null date yields the "--:--" placeholder. Otherwise the result is lower-cased, so
            // "3:05 PM" shows as "3:05 pm".
            formattedTime = mDateFormatter.getTimeFormat(theVehicleUnit).format(date).toLowerCase();
        }
        return formattedTime;
    }

    /**
     * Method to set mock DateFormatHelper for testing. This is visible only for
     * testing purposes. Please do not call this method from the main source
     * code.
     * 
     * @param dateFormatter
     *            {@code DateFormatHelper}
     */
    static void setDateFormatterForTest(DateFormatHelper dateFormatter) {
        // The assert only runs when assertions are enabled. The replacement is static and affects
        // every caller in the process.
        assert dateFormatter != null;
        DateTimeHelper.mDateFormatter = dateFormatter;
    }

    public static String createShortUpdateTimeFromDate(Context application, Date date) {
        String formatedDate = LocalizationManager.getFormattedTime(application, date);
        // Dates within the last day show only their time; older ones switch to the date. A null
        // date stays on the time path.
        if ((date != null) && isDateInPast(date)) {
            formatedDate = LocalizationManager.getFormattedDate(application, date);
        }
        return formatedDate;
    }

    public static String createFullUpdateTimeFromDate(Context application, Date date) {
        StringBuilder dateTime = new StringBuilder(LocalizationManager.getFormattedDate(application, date)).append(" ")
                .append(LocalizationManager.getFormattedTime(application, date));
        return dateTime.toString();
    }

    /**
     * A date counts as past when it is not after this moment minus one day. A null date also
     * counts as past. Example: at 10:00 today, 10:30 yesterday is not past, but 09:30 yesterday
     * is.
     */
    public static boolean isDateInPast(Date date1) {
        boolean result = true;

        Calendar actualDate = Calendar.getInstance();
        // Calendar day arithmetic keeps the wall-clock time, so across a daylight-saving change
        // the window is 23 or 25 hours.
        actualDate.add(Calendar.DAY_OF_MONTH, -1);

        Calendar controlDate = Calendar.getInstance();
        if (date1 != null) {
            controlDate.setTime(date1);
            if (controlDate.after(actualDate)) {
                result = false;
            }
        }
        return result;
    }

    public static String buildUpdateIntervalText(Context context, int minutes) {
        // minutes both selects the plural form and fills the placeholder. For example, 1 picks the
        // singular text, and 15 picks the plural text showing 15.
        String intervalText = context.getResources().getQuantityString(
                R.plurals.SID_CE_UNIT_TIME_DURATION_MINUTE, minutes, minutes);

        return intervalText;
    }
}
