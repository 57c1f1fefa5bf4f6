// Stand-in for Google Play services' location LocationListener (the SDK is not available here).
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the locations of a {@link LocationClient}.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
