/*
 * Shows a map of a place passed in by the starting intent and lets the user open that place in a
 * navigation app. onCreate reads the place and the title from the intent, initialises the map API
 * manager, creates the map view and attaches it to the layout's container. Each later lifecycle
 * callback is forwarded to the map view whenever one was created. The place field is shared
 * between onCreate and the click handler, which does nothing while it is null.
 */
package com.sysalio.connected.social.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.connected.social.R;
import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.maps.IMapView;
import com.velmeto.api.maps.MapViewFactory;
import com.velmeto.api.maps.model.LatLng;

import java.util.Locale;

/**
 * Map of a favourite's place (extra "latlng", titled by extra "title"), with navigation to the
 * place by the phone's navigation app.
 */
public class MapViewActivity extends SocialBaseActivity {

    private IMapView mMapView;
    private LatLng mLatLng;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected int getCustomerTitleId() {
        // Returning 0 keeps the base screen's default title; the title extra, when present, is set
        // separately in onCreate.
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null if the intent carries no place; the navigate button then does nothing.
        mLatLng = (LatLng) getIntent().getSerializableExtra("latlng");
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setCustomerTitle(title);
        }
        VelmeToAPIManager.INSTANCE.initVelmeToAPIManager(this);
        mMapView = MapViewFactory.generateMapView(this, null);
        // Only a result that is a View can be added to the container, and only then does it
        // receive the create call with the saved state.
        if (mMapView instanceof View) {
            ((ViewGroup) findViewById(R.id.mapview)).addView((View) mMapView);
            mMapView.onCreateBMW(savedInstanceState);
        }
        findViewById(R.id.id_layout_map_navigate).setOnClickListener(this);
    }

    /** The navigate button hands the place to a navigation app as a geo URI. */
    @Override
    public void onClick(View v) {
        if (mLatLng == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal sign; latitude 48.1 and longitude 11.5 give
        // geo:48.100000,11.500000?q=48.100000,11.500000.
        String geo = String.format(Locale.US, "geo:%f,%f?q=%f,%f", mLatLng.latitude,
                mLatLng.longitude, mLatLng.latitude, mLatLng.longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo));
        // Starting an intent that no app can handle would throw, so nothing is started when none
        // resolves.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResumeBMW();
        }
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity itself, the reverse of the order in onResume.
        if (mMapView != null) {
            mMapView.onPauseBMW();
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceStateBMW(outState);
        }
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroyBMW();
        }
        super.onDestroy();
    }
}
