/*
 * Computes distances and rectangle areas between coordinates, using the AMap utilities for API
 * type 1 and other paths for every other type.
 */
package com.velmeto.api.maps;

import android.location.Location;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.velmeto.api.VelmeToAPIManager;

public class VelmeToUtil {

	public static float distanceBetween(double startLatitude,
			double startLongitude, double endLatitude, double endLongitude) {
		float distance = 0;
		switch (VelmeToAPIManager.INSTANCE.getVelmeToAPIType()) {
		case 1:
			distance = calculateLineDistance4Autonavi(startLatitude, startLongitude, endLatitude, endLongitude);
			break;
		default:
			// Android's Location.distanceBetween writes the distance in meters to results[0] and
			// the initial and final bearings to results[1] and results[2]; only the distance is
			// returned.
			float[] results = new float[3];
			Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, results);
			distance = results[0];
			break;
		}
		return  distance;
	}

	private static float calculateLineDistance4Autonavi(double startLatitude,
			double startLongitude, double endLatitude, double endLongitude) {
		// Uses the com.amap LatLng, the type AMapUtils.calculateLineDistance accepts.
		LatLng start = new LatLng(startLatitude, startLongitude);
		LatLng end = new LatLng(endLatitude, endLongitude);
		return AMapUtils.calculateLineDistance(start,end);
	}
	
	
	
	public static float calculateArea(double leftTopLatitude , double leftTopLongitude , double rightBottomLatitude , double rightBottomLongitude){
		// -1 marks no result: every type except 1, including 0 and the uninitialized default,
		// returns it.
		float area = -1;
		switch (VelmeToAPIManager.INSTANCE.getVelmeToAPIType()) {
		case 1:
			area = calculateArea4Autonavi(leftTopLatitude,leftTopLongitude,rightBottomLatitude,rightBottomLongitude);
			break;
		case 0:
			area = -1;
			break;
		default:
			area = -1;
			break;
		}
		return area;
	}

	private static float calculateArea4Autonavi(double leftTopLatitude,
			double leftTopLongitude, double rightBottomLatitude,
			double rightBottomLongitude) {
		// The two opposite corners, left-top and right-bottom, define the rectangle whose area
		// AMapUtils computes.
		LatLng leftTop = new LatLng(leftTopLatitude,leftTopLongitude);
		LatLng rightBottom = new LatLng(rightBottomLatitude,rightBottomLongitude);
		return AMapUtils.calculateArea(leftTop , rightBottom);
	}
	
	
}
