// Stand-in for Google Play services' ConnectionResult (the SDK is not available here).
package com.google.android.gms.common;

/**
 * The outcome of a failed connection of a Play services client.
 */
public class ConnectionResult {
}
