package com.sysalio.connected.social.hmi.helper;

import com.sysalio.connected.internal.util.Logger;

public class RHMIHelper {
    private static final Logger sLogger = Logger.getLogger("RHMIHelper");

    /**
     * Increments or decrements an index within the bounds of [0, listSize[.
     * 
     * @param movePrevious
     *            <code>true</code> to move to the previous else to the next.
     * @param pointer
     *            the current index.
     * @param listSize
     *            the size of the list.
     * @return the plus or minus one current index if it is in the bounds else
     *         the original pointer.
     */
    public static int moveToPreviousNextItem(boolean movePrevious,
            int pointer, int listSize) {
        if (movePrevious && pointer > 0) {
            pointer--;
        } else if (!movePrevious && pointer < listSize - 1) {
            pointer++;
        }
        return pointer;
    }

    /**
     * Joins two strings with the system line separator.
     *
     * @param  s1 string
     * @param  s2 string
     */
    public static String createLineSeparatedText(String s1, String s2) {
        // String.valueOf and StringBuilder.append both write a null argument as "null", so neither
        // input is rejected.
        StringBuilder sb = new StringBuilder(String.valueOf(s1));

        String lineBreak = System.getProperty("line.separator");
        sb.append(lineBreak);
        sb.append(s2);
        return sb.toString();
    }
}
