// Stand-in for Google Maps' LocationSource (the SDK is not available here).
package com.google.android.gms.maps;

import android.location.Location;

/**
 * A source of locations for the my-location layer of a map.
 */
public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    /**
     * Receives the locations of a source.
     */
    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
