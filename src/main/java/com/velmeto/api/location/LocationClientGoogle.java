/*
 * Wraps the Play services LocationClient, translating its connection callbacks and location
 * listener into this module's own callback interfaces. connect, disconnect, getLastLocation and
 * isConnected pass straight through, and the wrapped client decides when the callbacks fire.
 */
package com.velmeto.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationListener.LocationListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationRequest;

public class LocationClientGoogle implements ILocationClient {

	private final com.google.android.gms.location.LocationClient mLocationClient;

	public LocationClientGoogle(Context context,
			final ConnectionCallbacks mapConnectionCallbacks,
			final OnConnectionFailedListener mapConnectionFailedListener) {

		// The Play services client accepts only its own callback types, so these adapters forward
		// each event, hint bundle included, to the caller's callbacks.
		GooglePlayServicesClient.ConnectionCallbacks connectionCallbacks = new GooglePlayServicesClient.ConnectionCallbacks() {
			@Override
			public void onDisconnected() {
				mapConnectionCallbacks.onDisconnected();
			}

			@Override
			public void onConnected(Bundle connectionHint) {
				mapConnectionCallbacks.onConnected(connectionHint);
			}
		};

		GooglePlayServicesClient.OnConnectionFailedListener onConnectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener() {
			@Override
			public void onConnectionFailed(ConnectionResult result) {
				// The ConnectionResult is passed on unchanged.
				mapConnectionFailedListener.onConnectionFailed(result);
			}
		};

		mLocationClient = new com.google.android.gms.location.LocationClient(
				context, connectionCallbacks, onConnectionFailedListener);
	}

	@Override
	public void connect() {
		mLocationClient.connect();
	}

	@Override
	public void disconnect() {
		mLocationClient.disconnect();
	}

	@Override
	public void requestLocationUpdates(LocationRequest request,
			final LocationListener mapLocationListener) {
		
		// Play services give no city, so the two-argument callback gets none.
		com.google.android.gms.location.LocationListener l = new com.google.android.gms.location.LocationListener() {

			@Override
			public void onLocationChanged(Location loc) {
				mapLocationListener.onLocationChanged(loc, null);
			}
		};
		// The request is handed over unchanged, so all of its settings apply.
		mLocationClient.requestLocationUpdates(request, l);
	}

	@Override
	public Location getLastLocation() {
		// Can be null when no location is known.
		return mLocationClient.getLastLocation();
	}

	@Override
	public boolean isConnected() {
		return mLocationClient.isConnected();
	}
}
