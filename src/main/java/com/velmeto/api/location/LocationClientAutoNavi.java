/*
 * Adapts the AMap LocationManagerProxy to ILocationClient. There is no real connection: connect
 * reports success at once when the proxy exists, and isConnected is true only while a last known
 * location can be read. requestLocationUpdates keeps at most one active AMap listener and turns
 * each fix into an android.location.Location. disconnect removes that listener and the GPS status
 * listener, clearing the latter so the next connect adds it again.
 */
package com.velmeto.api.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.velmeto.api.common.ConnectionCallbacks;
import com.velmeto.api.common.OnConnectionFailedListener;
import com.velmeto.api.location.LocationListener.LocationListener;
import com.google.android.gms.location.LocationRequest;

public class LocationClientAutoNavi implements ILocationClient {
	private final LocationManagerProxy mLocationManagerProxy;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final OnConnectionFailedListener mConnectionFailedListener;
	/**
	 * Listener from the latest requestLocationUpdates call; null until the first request.
	 */
	private AMapLocationListener mAMapLocationListener;
	/**
	 * Non-null exactly while a GPS status listener is registered; connect checks it to decide
	 * whether to register again.
	 */
	private GpsStatus.Listener mGpsStatusListener;

	public LocationClientAutoNavi(Context context,
			final ConnectionCallbacks connectionCallbacks,
			final OnConnectionFailedListener connectionFailedListener) {
		this.mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		this.mConnectionCallbacks = connectionCallbacks;
		this.mConnectionFailedListener = connectionFailedListener;
		addGpsStatusListener(mConnectionCallbacks, mConnectionFailedListener);
	}

	@Override
	public void connect() {
		if (mLocationManagerProxy != null) {
			if (mGpsStatusListener == null) {
				addGpsStatusListener(mConnectionCallbacks, mConnectionFailedListener);
			}
			// The bundle is null because the proxy supplies no connection hint.
			mConnectionCallbacks.onConnected(null);
		} else {
			mConnectionFailedListener.onConnectionFailed(null);
		}
	}

	@Override
	public void disconnect() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
			if (mGpsStatusListener != null) {
				mLocationManagerProxy.removeGpsStatusListener(mGpsStatusListener);
				mGpsStatusListener = null;
			}
			mConnectionCallbacks.onDisconnected();
		}
	}

	@Override
	public void requestLocationUpdates(LocationRequest request,
			final LocationListener listener) {
		AMapLocationListener aListener = new AMapLocationListener() {

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

			}

			@Override
			public void onProviderEnabled(String provider) {

			}

			@Override
			public void onProviderDisabled(String provider) {

			}

			@Override
			public void onLocationChanged(Location loc) {
				listener.onLocationChanged(loc);
			}

			@Override
			public void onLocationChanged(AMapLocation loc) {
				// Only latitude and longitude are copied, so accuracy, time and the other fields
				// of the AMap fix stay unset; the city goes to the two-argument callback.
				Location l = new Location("lbs");
				l.setLatitude(loc.getLatitude());
				l.setLongitude(loc.getLongitude());
				listener.onLocationChanged(l , loc.getCity());
				String str = loc.getExtras().getString("desc");
				System.out.println("desc:" + str);
			}

		};
		// Removing the earlier listener first keeps a single subscription, so repeated calls don't
		// deliver duplicate fixes.
		if (mAMapLocationListener != null) {
			mLocationManagerProxy.removeUpdates(mAMapLocationListener);
		}
		mAMapLocationListener = aListener;
		// The request's fastest interval and smallest displacement are passed as the time and
		// distance arguments.
		mLocationManagerProxy.requestLocationUpdates(
				"lbs",
				request.getFastestInterval(),
				request.getSmallestDisplacement(), aListener);
	}

	@Override
	public Location getLastLocation() {
		Location location = null;
		if (mLocationManagerProxy != null) {
			AMapLocation aMapLocation = null;
			try {
				aMapLocation = mLocationManagerProxy
						.getLastKnownLocation("lbs");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (aMapLocation != null) {
				location = new Location("lbs");
				location.setLatitude(aMapLocation.getLatitude());
				location.setLongitude(aMapLocation.getLongitude());
			}
		}
		return location;
	}

	@Override
	public boolean isConnected() {

		return getLastLocation() != null;
	}

	private void addGpsStatusListener(
			ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		
		GpsStatus.Listener listener = new GpsStatus.Listener() {
			@Override
			public void onGpsStatusChanged(int event) {
				
			}
		};
		if(mLocationManagerProxy != null){
			mLocationManagerProxy.addGpsStatusListener(listener);
			mGpsStatusListener = listener;
		}
	}
	
	
}
