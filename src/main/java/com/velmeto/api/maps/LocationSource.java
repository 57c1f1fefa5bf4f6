package com.velmeto.api.maps;

import android.location.Location;

/**
 * A source of locations for the my-location layer of a map.
 */
public interface LocationSource {

    /**
     * Starts delivering locations to the listener.
     */
    void activate(OnLocationChangedListener listener);

    /**
     * Stops delivering locations.
     */
    void deactivate();

    /**
     * Receives the locations of a {@link LocationSource}.
     */
    interface OnLocationChangedListener {

        void onLocationChanged(Location location);
    }
}
