// Stand-in for the AMap maps SDK's MapView (the SDK is not available here): a view that draws
// nothing.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view holding an {@link AMap}, available from onCreate until onDestroy. It draws no map.
 */
public class MapView extends FrameLayout {

    private AMap mMap;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the map, or null before onCreate and after onDestroy
     */
    public AMap getMap() {
        return mMap;
    }

    public void onCreate(Bundle savedInstanceState) {
        mMap = new AMap();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mMap = null;
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onLowMemory() {
    }
}
