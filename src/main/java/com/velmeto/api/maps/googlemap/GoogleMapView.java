/*
 * Adapts the Google SDK MapView to the shared IMapView interface. getVelmeTo exposes the view's
 * map as a GMap, and each *BMW method forwards to the MapView method of the same base name, so
 * callers can drive the lifecycle, layout and measuring through IMapView.
 */
package com.velmeto.api.maps.googlemap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.IMapView;
import com.google.android.gms.maps.MapView;

public class GoogleMapView extends MapView implements IMapView {
	/**
	 * Cached wrapper, null until the first getVelmeTo call that finds a non-null map.
	 */
	private GMap mGMap;
	public GoogleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public VelmeTo getVelmeTo() {
		// The GMap is created once and reused, so markers and listeners share one marker table.
		if (this.getMap() != null)
			return mGMap != null ? mGMap : (mGMap = new GMap(this.getMap()));
		else
			return null;
	}

	@Override
	public void onCreateBMW(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public void onResumeBMW() {
		super.onResume();
	}

	@Override
	public void onPauseBMW() {
		super.onPause();
	}

	@Override
	public void onDestroyBMW() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceStateBMW(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
	}

	@Override
	public void onLowMemoryBMW() {
		super.onLowMemory();
	}

	@Override
	public void onLayoutBMW(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void onMeasureBMW(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

}
