/*
 * Stores two boolean tutorial flags in one app-private SharedPreferences file. Static getters read
 * a flag and return false when it was never written, and static setters write it at once.
 */
package com.sysalio.connected.base.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConnectedPreferences {
    
    /**
     * Name of the preferences file.<br>
     */
    private static final String PREFERENCES_FILE = "com.sysalio.connected.base.preferences";
    
    /**
     * @see #isTutorialAbsolved(Context)
     * @see #setTutorialAbsolved(Context, boolean)
     */
    private static final String TUTORIAL_ABSOLVED = "com.sysalio.connected.base.tutorial.absolved";
    
    /**
     * @see #tutorialWasHighlighted(Context)
     * @see #setTutorialWasHighlighted(Context, boolean)
     */
    private static final String TUTORIAL_HIGHLIGHTED = "com.sysalio.connected.base.tutorial.highlighted";

    /**
     * Hiding constructor.
     */
    private ConnectedPreferences() {
    }

    /**
     * Gets the local preferences.
     * 
     * @param context
     *            The context
     * @return The preferences
     * @see Context#getSharedPreferences(String, int)
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; every call opens the same named file, so the
        // getters and setters see the same data.
        return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }
    
    public static boolean isTutorialAbsolved(Context context) {
        return getSharedPreferences(context).getBoolean(TUTORIAL_ABSOLVED, false);
    }
    
    public static void setTutorialAbsolved(Context context, boolean flag) {
        SharedPreferences.Editor e = getSharedPreferences(context).edit();
        e.putBoolean(TUTORIAL_ABSOLVED, flag);

        // commit writes to disk synchronously on the calling thread, and its boolean success
        // result is discarded here.
        e.commit();
    }

    public static boolean tutorialWasHighlighted(Context context) {
        return getSharedPreferences(context).getBoolean(TUTORIAL_HIGHLIGHTED, false);
    }
    
    public static void setTutorialWasHighlighted(Context context, boolean flag) {
        SharedPreferences.Editor e = getSharedPreferences(context).edit();
        e.putBoolean(TUTORIAL_HIGHLIGHTED, flag);

        e.commit();
    }
}
