// Stand-in for the AMap location SDK's AMapLocationListener (the SDK is not available here).
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Receives the fixes of {@link LocationManagerProxy}.
 */
public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
