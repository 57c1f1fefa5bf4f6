// Stand-in for Google Play services' LocationRequest (the SDK is not available here).
package com.google.android.gms.location;

/**
 * How often and how precisely locations are wanted.
 */
public final class LocationRequest {

    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private static final long DEFAULT_INTERVAL = 60 * 60 * 1000L;
    private static final double FASTEST_INTERVAL_FACTOR = 6.0;

    private long mFastestInterval = (long) (DEFAULT_INTERVAL / FASTEST_INTERVAL_FACTOR);
    private boolean mExplicitFastestInterval;
    private float mSmallestDisplacement;

    private LocationRequest() {
    }

    /**
     * @return a request with the default interval and balanced priority
     */
    public static LocationRequest create() {
        return new LocationRequest();
    }

    /**
     * Sets the wanted interval; unless set explicitly, the fastest interval follows it.
     */
    public LocationRequest setInterval(long millis) {
        if (!mExplicitFastestInterval) {
            mFastestInterval = (long) (millis / FASTEST_INTERVAL_FACTOR);
        }
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        mExplicitFastestInterval = true;
        mFastestInterval = millis;
        return this;
    }

    /**
     * The fixes come from every provider of the device whatever the priority.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    public long getFastestInterval() {
        return mFastestInterval;
    }

    public float getSmallestDisplacement() {
        return mSmallestDisplacement;
    }
}
