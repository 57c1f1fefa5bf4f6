/*
 * Wraps a location client so that, once it connects, it asks for periodic location updates and
 * rebroadcasts each update that carries a city as an Intent with action LOCATION_UPDATE.
 * startGuidance builds the client on first use, passing this object as both connection callback
 * and failure listener, then connects it. onConnected then builds the request and registers
 * mLocationListener on that same client, and stopGuidance disconnects it. mLocationClient stays
 * null until the first startGuidance call, so that call comes first.
 */
package com.sysalio.connected.social.hmi.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.sysalio.connected.internal.util.Logger;
import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationClient;
import com.velmeto.api.location.LocationListener.LocationListener;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.model.Marker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;

public class LocationManager implements ConnectionCallbacks,
        OnConnectionFailedListener, VelmeTo.OnInfoWindowClickListener {

    // Stores the current instantiation of the location client in this object
    private LocationClient mLocationClient;
	private final Logger sLogger = Logger.getLogger("LocationManager");
	private final Context mContext;
	public final static String LOCATION_UPDATE="locationUpdate";
	public final static String KEY_LOCATION="location";
	public final static String KEY_CITY="city";
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int UPDATE_INTERVAL_IN_SECONDS = 60;
    /**
     * 1000 * 60 gives 60000 ms, the regular interval asked for in onConnected.
     */
    private static final long UPDATE_INTERVAL =
            MILLIS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;

    private static final int FASTEST_INTERVAL_IN_SECONDS = 5;
    /**
     * 1000 * 5 gives 5000 ms, the fastest rate at which the request accepts updates.
     */
    private static final long FASTEST_INTERVAL =
            MILLIS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;
    
    private final LocationListener mLocationListener=new LocationListener() {
		
		@Override
		public void onLocationChanged(Location loc) {
		}

		// Only this two-argument callback broadcasts; a receiver reads the Location under
		// KEY_LOCATION and the city string under KEY_CITY.
		@Override
		public void onLocationChanged(Location loc, String city) {
			Intent intent=new Intent(LOCATION_UPDATE);
			intent.putExtra(KEY_LOCATION, loc);
			intent.putExtra(KEY_CITY, city);
			mContext.sendBroadcast(intent);
		}
	};
    /**
     * Constructor
     */
    public LocationManager(Context context){
    	mContext=context;
    }
    
    public void stopGuidance() {
        mLocationClient.disconnect();
    }

    /**
     * Connects the location client, creating it on first use.
     */
    public void startGuidance() {
        // The client is kept across calls, so a later startGuidance reconnects the same instance
        // instead of building a second one.
        if (null == mLocationClient) {
            mLocationClient = new LocationClient(mContext, this, this);
        }

        mLocationClient.connect();
    }
    
    @Override
    public void onInfoWindowClick(Marker arg0) {
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The request is rebuilt on every connection, so each reconnect registers the listener
        // again with the same intervals and balanced-power priority.
        LocationRequest req = LocationRequest.create();
        req.setFastestInterval(FASTEST_INTERVAL);
        req.setInterval(UPDATE_INTERVAL);
        req.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        getLocationClient().requestLocationUpdates(req, mLocationListener);
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
    }
    
    public LocationClient getLocationClient() {
        return mLocationClient;
    }
}
