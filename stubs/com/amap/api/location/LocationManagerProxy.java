// Stand-in for the AMap location SDK's LocationManagerProxy (the SDK is not available here):
// fixes come from Android's own LocationManager, the city and address from the AMap REST reverse
// geocoding service.
package com.amap.api.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.AMapRest;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.HashMap;
import java.util.Map;

/**
 * Location updates on the "lbs" provider, which merges the GPS and network fixes of the device.
 * Each fix is looked up on a worker thread and delivered, with its city, on the main thread.
 */
public class LocationManagerProxy {

    /** The merged provider of the AMap SDK. */
    public static final String LBS = "lbs";

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER
    };
    private static final float REGEO_RADIUS = 1000f;

    private static LocationManagerProxy sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, android.location.LocationListener> mListeners =
            new HashMap<AMapLocationListener, android.location.LocationListener>();
    private volatile AMapLocation mLastLocation;

    private LocationManagerProxy(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return the proxy of the application
     */
    public static synchronized LocationManagerProxy getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new LocationManagerProxy(app);
        }
        return sInstance;
    }

    /**
     * Starts updates to the listener; a listener registered again keeps one registration.
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        android.location.LocationListener l = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                resolve(location, listener);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(LBS, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(LBS);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(LBS);
            }
        };
        synchronized (mListeners) {
            mListeners.put(listener, l);
        }
        for (String p : PROVIDERS) {
            if (mLocationManager.getAllProviders().contains(p)) {
                mLocationManager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
            }
        }
    }

    /**
     * Stops the updates to the listener.
     */
    public void removeUpdates(AMapLocationListener listener) {
        android.location.LocationListener l;
        synchronized (mListeners) {
            l = mListeners.remove(listener);
        }
        if (l != null) {
            mLocationManager.removeUpdates(l);
        }
    }

    /**
     * @return the last fix delivered, else the device's last fix without a city, else null
     */
    public AMapLocation getLastKnownLocation(String provider) {
        if (mLastLocation != null) {
            return mLastLocation;
        }
        for (String p : PROVIDERS) {
            Location l = mLocationManager.getLastKnownLocation(p);
            if (l != null) {
                AMapLocation a = new AMapLocation(l);
                a.setProvider(LBS);
                a.setExtras(new Bundle());
                return a;
            }
        }
        return null;
    }

    /**
     * The stand-in has no satellite receiver, so the listener gets no status events.
     */
    public boolean addGpsStatusListener(GpsStatus.Listener listener) {
        return true;
    }

    /**
     * Unregisters a listener added with {@link #addGpsStatusListener}.
     */
    public void removeGpsStatusListener(GpsStatus.Listener listener) {
    }

    private void resolve(final Location location, final AMapLocationListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation a = new AMapLocation(location);
                a.setProvider(LBS);
                Bundle extras = new Bundle();
                try {
                    RegeocodeAddress address = AMapRest.regeo(mContext, location.getLatitude(),
                            location.getLongitude(), REGEO_RADIUS);
                    a.setCity(address.getCity());
                    extras.putString("desc", address.getFormatAddress());
                } catch (AMapException e) {
                    // delivered without a city
                }
                a.setExtras(extras);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean registered;
                        synchronized (mListeners) {
                            registered = mListeners.containsKey(listener);
                        }
                        if (registered) {
                            mLastLocation = a;
                            listener.onLocationChanged(a);
                        }
                    }
                });
            }
        }).start();
    }
}
