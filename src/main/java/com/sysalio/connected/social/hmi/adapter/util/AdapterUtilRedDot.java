package com.sysalio.connected.social.hmi.adapter.util;

public class AdapterUtilRedDot {
    /**
     * "1" to "9" and "9+" map to consecutive ids from 872 to 881. Any other text gives 853, and
     * null throws NullPointerException.
     */
    public static int getRedCount(String num) {
        if (num.equals("1")) {
            return 872;
        } else if (num.equals("2")) {
            return 873;
        } else if (num.equals("3")) {
            return 874;
        } else if (num.equals("4")) {
            return 875;
        } else if (num.equals("5")) {
            return 876;
        } else if (num.equals("6")) {
            return 877;
        } else if (num.equals("7")) {
            return 878;
        } else if (num.equals("8")) {
            return 879;
        } else if (num.equals("9")) {
            return 880;
        } else if (num.equals("9+")) {
            return 881;
        } 
        return 853;
    }
}
