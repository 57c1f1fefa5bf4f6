package com.velmeto.api.location;

import android.location.Location;

import com.velmeto.api.location.LocationListener.LocationListener;
import com.google.android.gms.location.LocationRequest;

/**
 * A location backend as used by {@link LocationClient}.
 */
public interface ILocationClient {

    /**
     * Connects the client; the connection callbacks report the outcome.
     */
    void connect();

    /**
     * Disconnects the client and stops its location updates.
     */
    void disconnect();

    /**
     * Starts location updates to the listener.
     */
    void requestLocationUpdates(LocationRequest request, LocationListener listener);

    /**
     * @return the last known location, or null
     */
    Location getLastLocation();

    /**
     * @return whether the client is connected
     */
    boolean isConnected();
}
