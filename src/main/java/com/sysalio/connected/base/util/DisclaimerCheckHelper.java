package com.sysalio.connected.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sysalio.connected.util.app.ConnectedAppHelper;

public class DisclaimerCheckHelper {
    
    public static final String DISCLAIMER_MINI_POSTFIX = "_mini";
    public static final String CONNECTED_BASE_PREFS = "CONNECTED_BASE_PREFS";
    public static final String DISCLAIMER = "disclaimer";
    public static final String AGB_TEXT = "AGB_TEXT";
    public static final String PRIVACY_TEXT = "PRIVACY_TEXT";


    /**
     * Returns the flag if the disclaimer has been accepted or not.
     * 
     * @param context
     *            The context.
     * @return boolean
     */
    public static boolean isLegalDisclaimerAccepted(Context context) {
        // Determine if this is the mini or the bmw app
        boolean isMini = ConnectedAppHelper.getPackageName(context).contains("mini");
        // A package name containing "mini" anywhere, case-sensitive, selects the separate
        // "CONNECTED_BASE_PREFS_mini" file. Multi-process mode lets reads see writes made by other
        // processes.
        SharedPreferences preferences = context
                .getSharedPreferences(isMini ? CONNECTED_BASE_PREFS + DISCLAIMER_MINI_POSTFIX
                        : CONNECTED_BASE_PREFS, Context.MODE_MULTI_PROCESS);
        // This is the key that MD5Helper.areMD5Equal resets to false when the legal texts change.
        return preferences.getBoolean(DISCLAIMER, false);
    }

}
