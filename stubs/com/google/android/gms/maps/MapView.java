// Stand-in for Google Maps' MapView (the SDK is not available here): a view that draws nothing.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding a {@link GoogleMap}, available from onCreate until onDestroy. It draws no map.
 */
public class MapView extends FrameLayout {

    private GoogleMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the map, or null before onCreate and after onDestroy
     */
    public final GoogleMap getMap() {
        return mMap;
    }

    public final void onCreate(Bundle savedInstanceState) {
        mMap = new GoogleMap();
    }

    public final void onResume() {
    }

    public final void onPause() {
    }

    public final void onDestroy() {
        mMap = null;
    }

    public final void onSaveInstanceState(Bundle outState) {
    }

    public final void onLowMemory() {
    }
}
