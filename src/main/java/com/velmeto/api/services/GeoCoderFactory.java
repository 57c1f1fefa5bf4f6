/*
 * Picks the geocoder for the current API type: 1 gives AutoNaviGeoCoder, and any other value gives
 * GoogleCeoCoder.
 */
package com.velmeto.api.services;

import android.content.Context;

import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.services.autonavimap.AutoNaviGeoCoder;
import com.velmeto.api.services.googlemap.GoogleCeoCoder;

public class GeoCoderFactory {

	public static IGeoCoder generateGeoCoder(Context context) {
		return VelmeToAPIManager.INSTANCE.getVelmeToAPIType()
				== 1 ?
				new AutoNaviGeoCoder(context)
				: new GoogleCeoCoder(context);
	}
}
