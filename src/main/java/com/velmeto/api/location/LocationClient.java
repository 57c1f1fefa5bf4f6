/*
 * Picks a location backend once, at construction, from the API type in VelmeToAPIManager and
 * forwards every call to it unchanged. Type 1 gets the AutoNavi client, and every other value,
 * including the default before initialization, gets the Google client.
 */
package com.velmeto.api.location;

import android.content.Context;
import android.location.Location;

import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationListener.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationClient {

	private ILocationClient mLocationClient = null;

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener onConnectionFailedListener) {
		
		int mapApiType = VelmeToAPIManager.INSTANCE.getVelmeToAPIType();
		System.out.println("------------------mapApiType--------" + mapApiType);
		// The choice is fixed for the object's life; picking up a later change of API type needs a
		// new LocationClient.
		if(mapApiType == 1){
			System.out.println("------------------AUTONAVI_MAP_TYPE--------" );
			mLocationClient = new LocationClientAutoNavi(context,
					connectionCallbacks, onConnectionFailedListener);
		}else{
			mLocationClient = new LocationClientGoogle(context,
					connectionCallbacks, onConnectionFailedListener);
		}
	}

	public void connect() {
		mLocationClient.connect();
	}

	public void disconnect() {
		mLocationClient.disconnect();
	}

	public void requestLocationUpdates(LocationRequest request,
			LocationListener listener) {
		// Both backends take the Play services LocationRequest; the AutoNavi client reads only its
		// interval and displacement.
		mLocationClient.requestLocationUpdates(request, listener);
	}

	public Location getLastLocation() {
		return mLocationClient.getLastLocation();
	}

	public boolean isConnected() {
		return mLocationClient.isConnected();
	}
}
