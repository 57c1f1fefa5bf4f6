// Stand-in for Google Play services' ConnectionResult (the SDK is not available here).
package com.google.android.gms.common;

/**
 * The outcome of a failed connection of a Play services client.
 */
public class ConnectionResult {

    /** The service the client needs is not available on this device. */
    public static final int SERVICE_MISSING = 1;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
