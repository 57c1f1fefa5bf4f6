/*
 * Adapts the AMap SDK MapView to the shared IMapView interface. getVelmeTo exposes the view's map
 * as a VelmeTo, and each *BMW method forwards to the MapView method of the same base name, so
 * callers can drive the lifecycle, layout and measuring through IMapView.
 */
package com.velmeto.api.maps.autonavimap;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.amap.api.maps.MapView;
import com.velmeto.api.maps.VelmeTo;
import com.velmeto.api.maps.IMapView;

public class AutoNaviMapView extends MapView implements IMapView {
	private AutoNaviMap mAutoNaviMap;
	public AutoNaviMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returns null while getMap() gives null; otherwise every call builds a fresh AutoNaviMap and
	 * overwrites mAutoNaviMap, so wrappers returned earlier are not reused.
	 */
	@Override
	public VelmeTo getVelmeTo() {
		if (this.getMap() != null)
			return mAutoNaviMap = new AutoNaviMap(this.getMap());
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
