package com.velmeto.api.maps;

import android.os.Bundle;

/**
 * A map view of either backend. The host forwards its lifecycle to the BMW methods.
 */
public interface IMapView {

    /**
     * @return the map shown by this view, or null when it is not available yet
     */
    VelmeTo getVelmeTo();

    void onCreateBMW(Bundle paramBundle);

    void onResumeBMW();

    void onPauseBMW();

    void onDestroyBMW();

    void onSaveInstanceStateBMW(Bundle paramBundle);

    void onLowMemoryBMW();

    void onLayoutBMW(boolean changed, int l, int t, int r, int b);

    void onMeasureBMW(int widthMeasureSpec, int heightMeasureSpec);
}
