package com.sysalio.connected.core.util;

import android.content.Context;

import com.sysalio.connected.util.cache.TwoLevelLruCache;
import com.sysalio.connected.util.cache.TwoLevelLruCacheSerializable;

import java.io.Serializable;
import java.util.Date;

/**
 * Helper class that provides access to cache, to restore respectively store information that needs
 * to be kept when the application is re-started.
 */
public class CacheHelper {

    /** Version of the cache storage structure. */
    private static final int APP_VERSION = 1;

    /**
     * The update date is stored under its own fixed key rather than the CDS prefix, so it cannot
     * collide with a CDS value.
     */
    private static final String KEY_CONNECTED_CORE_CDS_UPDATE_DATE = "connected.core.cds.update.date";

    /**
     * CDS values are stored under this prefix plus the numeric key, e.g. CDS_KEY_ODOMETER becomes
     * "CDS_VALUE_3". The numbers below form stored keys, so they must stay unique and unchanged.
     */
    private static final String CDS_KEY_PREFIX = "CDS_VALUE_";
    public static final int CDS_KEY_FUEL_LEVEL = 1;
    public static final int CDS_KEY_FUEL_RANGE = 2;
    public static final int CDS_KEY_ODOMETER = 3;
    public static final int CDS_KEY_SOC_BATTERY_HYBRID = 4;
    public static final int CDS_KEY_VEHICLE_TYPE = 5;
    public static final int CDS_KEY_ELECTRIC_VEHICLE_RANGE = 6;

    private static final String KEY_CONNECTED_CORE = "connected.core.cache";

    /**
     * Singleton for thread save caching.
     */
    private enum CACHE {
        /**
         * The single enum instance holds the lazily created cache, and the field is volatile so
         * all threads see the published instance.
         */
        INSTANCE;
        private volatile TwoLevelLruCache<Serializable> mMemory;
    }

    /**
     * Gets the cache.
     *
     * @param context the context
     *
     * @return the cache
     */
    protected synchronized static TwoLevelLruCache<Serializable> getCache(final Context context) {
        // we need the init of the cache in a thread save way:
        if (CACHE.INSTANCE.mMemory == null) {
            // The cache is created on the first call, using the context from that call; contexts
            // passed on later calls are ignored.
            CACHE.INSTANCE.mMemory =
                    new TwoLevelLruCacheSerializable(context, KEY_CONNECTED_CORE, APP_VERSION, 3,
                            1048576L);
        }
        return CACHE.INSTANCE.mMemory;
    }

    /**
     * Stores the CDS value in the cache.
     *
     * @param context
     *            The context.
     * @param key
     *            The key of the CDS value.
     * @param value
     *            The CDS value.
     */
    public static void setCDSValue(final Context context, final int key, final String value) {
        getCache(context).put(CDS_KEY_PREFIX + key, value);
    }

    /**
     * Retrieve CDS value from cache.
     *
     * @param context
     *            The context.
     * @param key
     *            The key of the CDS value.
     *
     * @return The CDS value for the corresponding key. Maybe <code>null</code> if yet no value was
     *         stored in the cache.
     */
    public static String getCDSValue(final Context context, final int key) {
        // The cast assumes only setCDSValue wrote this key; any other stored type throws
        // ClassCastException.
        return (String) getCache(context).get(CDS_KEY_PREFIX + key);
    }

    /**
     * Get the CDS update date.
     *
     * @param context
     *            The context.
     *
     * @return The CDS update date. Maybe <code>null</code> if yet no update date was stored in the
     *         cache.
     */
    public static Date getCDSUpdateDate(final Context context) {
        // The cast assumes only setCDSUpdateDate wrote this key.
        return (Date) getCache(context).get(KEY_CONNECTED_CORE_CDS_UPDATE_DATE);
    }

    /**
     * Set the CDS update date.
     *
     * @param context
     *            The context.
     * @param date
     *            The date of the CDS update.
     */
    public static void setCDSUpdateDate(final Context context, final Date date) {
        getCache(context).put(KEY_CONNECTED_CORE_CDS_UPDATE_DATE, date);
    }

    /**
     * This creates the cache first if no other call has done so yet.
     */
    public static void flushCache(Context context) {
        getCache(context).flush();
    }

}
