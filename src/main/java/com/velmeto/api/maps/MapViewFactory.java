package com.velmeto.api.maps;

import android.app.Activity;
import android.util.AttributeSet;

import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.maps.autonavimap.AutoNaviMapView;
import com.velmeto.api.maps.googlemap.GoogleMapView;

public class MapViewFactory {

	/**
	 * Returns null for any type other than 0 or 1, including the 100 present before
	 * initVelmeToAPIManager runs.
	 */
	public static IMapView generateMapView(Activity ctx, AttributeSet attr) {
		IMapView mapview = null;
		switch (VelmeToAPIManager.INSTANCE.getVelmeToAPIType()) {
		case 0:
			mapview = new GoogleMapView(ctx, attr);
			break;
		case 1:
			mapview = new AutoNaviMapView(ctx, attr);
			break;
		default:
			break;
		}

		return mapview;
	}
}
