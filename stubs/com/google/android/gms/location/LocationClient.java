// Stand-in for Google Play services' LocationClient (the SDK is not available here): locations
// come from Android's own LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fused location client: connects at once when the device has a location service and relays
 * the GPS and network fixes of {@link LocationManager} to its listeners on the main thread.
 */
public class LocationClient implements GooglePlayServicesClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER
    };

    private final LocationManager mLocationManager;
    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mConnectionFailedListener;
    private final Map<LocationListener, android.location.LocationListener> mListeners =
            new HashMap<LocationListener, android.location.LocationListener>();
    private boolean mConnected;

    public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
            OnConnectionFailedListener connectionFailedListener) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mConnectionCallbacks = connectionCallbacks;
        mConnectionFailedListener = connectionFailedListener;
    }

    @Override
    public void connect() {
        if (mLocationManager == null) {
            mConnectionFailedListener.onConnectionFailed(new ConnectionResult());
            return;
        }
        mConnected = true;
        mConnectionCallbacks.onConnected(null);
    }

    @Override
    public void disconnect() {
        for (android.location.LocationListener l : mListeners.values()) {
            mLocationManager.removeUpdates(l);
        }
        mListeners.clear();
        mConnected = false;
    }

    @Override
    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Delivers the fixes of every location provider the device has to the listener.
     *
     * @throws IllegalStateException when the client is not connected
     */
    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        if (!mConnected) {
            throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
        }
        android.location.LocationListener old = mListeners.remove(listener);
        if (old != null) {
            mLocationManager.removeUpdates(old);
        }
        android.location.LocationListener l = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        mListeners.put(listener, l);
        for (String provider : PROVIDERS) {
            if (mLocationManager.getAllProviders().contains(provider)) {
                mLocationManager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), l, Looper.getMainLooper());
            }
        }
    }

    /**
     * @return the newest fix of the providers, or null when there is none or not connected
     */
    public Location getLastLocation() {
        if (!mConnected) {
            return null;
        }
        Location best = null;
        for (String provider : PROVIDERS) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }
}
