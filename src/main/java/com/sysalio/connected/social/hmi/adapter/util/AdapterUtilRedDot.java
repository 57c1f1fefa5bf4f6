package com.sysalio.connected.social.hmi.adapter.util;

import com.sysalio.connected.social.CarR;

public class AdapterUtilRedDot {
    /**
     * "1" to "9" and "9+" map to consecutive ids from 872 to 881. Any other text gives 853, and
     * null throws NullPointerException.
     */
    public static int getRedCount(String num) {
        if (num.equals("1")) {
            return CarR.drawable.RED_DOT_0;
        } else if (num.equals("2")) {
            return CarR.drawable.RED_DOT_1;
        } else if (num.equals("3")) {
            return CarR.drawable.RED_DOT_2;
        } else if (num.equals("4")) {
            return CarR.drawable.RED_DOT_3;
        } else if (num.equals("5")) {
            return CarR.drawable.RED_DOT_4;
        } else if (num.equals("6")) {
            return CarR.drawable.RED_DOT_5;
        } else if (num.equals("7")) {
            return CarR.drawable.RED_DOT_6;
        } else if (num.equals("8")) {
            return CarR.drawable.RED_DOT_7;
        } else if (num.equals("9")) {
            return CarR.drawable.RED_DOT_8;
        } else if (num.equals("9+")) {
            return CarR.drawable.RED_DOT_9;
        } 
        return CarR.drawable.ICON_HMI_RED_DOT_EMPTY;
    }
}
