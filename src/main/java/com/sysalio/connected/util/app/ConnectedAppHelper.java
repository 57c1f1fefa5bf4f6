package com.sysalio.connected.util.app;

import android.content.Context;

/**
 * Class which provides helper functions for BMW Connected applications.
 * 
 * 
 */
public class ConnectedAppHelper {

    /**
     * Retrieves the package name from the given {@link Context}.
     * 
     * @param context
     *            the context from which to read the package name.
     * @return the package name of the given context.
     */
    public static String getPackageName(Context context) {
        // Every action string and callback URL below is built from this name, so each installed
        // app gets its own values.
        return context.getPackageName();
    }

    /**
     * Retrieves the fuel receiver action depending on the given context.
     * 
     * @param context
     *            the context from which to read the base package name.
     * @return the base package name suffixed by {@code .ACTION_FUEL_RECEIVER}.
     */
    public static String getFuelReceiverAction(Context context) {
        // For a package "com.example.app" this yields "com.example.app.ACTION_FUEL_RECEIVER"; the
        // other action getters follow the same pattern.
        return getPackageName(context) + ".ACTION_FUEL_RECEIVER";
    }

    /**
     * Retrieves the android application update action depending on the given
     * context.
     * 
     * @param context
     *            the context from which to read the base package name.
     * @return the base package name suffixed by
     *         {@code .ACTION_APPLICATION_UPDATE}.
     */
    public static String getUpdateAction(Context context) {
        return getPackageName(context) + ".ACTION_APPLICATION_UPDATE";
    }

    /**
     * Retrieves the android application lock activity action depending on the
     * given context.
     * 
     * @param context
     *            the context from which to read the base package name.
     * @return the base package name suffixed by {@code .ACTION_LOCK_ACTIVITY}.
     */
    public static String getLockActivityAction(Context context) {
        return getPackageName(context) + ".ACTION_LOCK_ACTIVITY";
    }

    /**
     * Retrieves the android application startup activity action depending on
     * the given context.
     * 
     * @param context
     *            the context from which to read the base package name.
     * @return the base package name suffixed by
     *         {@code .ACTION_STARTUP_ACTIVITY}.
     */
    public static String getStartupActivityAction(Context context) {
        return getPackageName(context) + ".ACTION_STARTUP_ACTIVITY";
    }
    
    /**
     * Retrieves the settings activity class depending on the package name.
     * @param context
     * @return the class for settings activity, or null if it cannot be found
     */
    public static Class<?> getSettingsActivityClass(Context context) {
        String clazz;
        // The match is case-sensitive and accepts "mini" anywhere in the package name, not just as
        // a whole segment.
        if(ConnectedAppHelper.getPackageName(context).contains("mini")) {
            clazz = "com.sysalio.connected.mini.base.ui.main.SettingsActivity";
        }
        else
        {
            clazz = "com.sysalio.connected.social.android.activity.SocialSettingActivity";
        }

        Class<?> ret;
        try {
            // The class must be loadable by this class's loader; callers get null instead of an
            // exception when it is absent, so they must check the result.
            ret = Class.forName(clazz);
        } catch (ClassNotFoundException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * @param activity
     * @return twitter callbackurl
     */
    public static String getTwitterCallbackUrl(Context activity) {
        return "app://" + getPackageName(activity) + ".twitter";
    }

    /**
     * @return mainactivityaction1
     */
    public static String getMainActivityAction1() {
        // A fixed class name that does not depend on the running package.
        return "com.sysalio.connected.social.android.activity.SocialMainActivity";
    }

    /**
     * @param activity
     * @return search callbackurl
     */
    public static String getOnlineSearchCallbackUrl(Context activity) {
        // The scheme stays "miniconnected" whatever the package; only the host part follows the
        // package name.
        return "miniconnected://" + getPackageName(activity)
                + ".onlinesearch";
    }

    /**
     * @param activity
     * @return the action of the SecurityService class
     */
    public static String getSecurityServiceAction(Context activity) {
        return getPackageName(activity) + ".SECURITY_SERVICE";
    }

    /**
     * @return retrieve class of mainactivity, or null if it cannot be found
     */
    public static Class<?> getMainActivityClass() {
        Class<?> ret;
        try {
            // Returns null rather than throwing when the class is not on the classpath.
            ret = Class
                    .forName(
                            "com.sysalio.connected.base.ui.main.MainActivity");
        } catch (ClassNotFoundException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * @return longpolling service action
     */
    public static String getLongPollingServiceAction() {
        // A fixed class name that does not depend on the running package.
        return "com.sysalio.connected.social.android.service.QQLongPollingService";
    }
}
