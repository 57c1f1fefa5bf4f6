package com.sysalio.connected.social.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting helpers.
 */
public class DateTimeUtil {

    /**
     * @param pattern
     *            a {@link SimpleDateFormat} pattern, e.g. "HH:mm".
     * @return the current time formatted with the pattern.
     */
    public static String getNowDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }
}
