// Stand-in for the AMap location SDK's AMapLocation (the SDK is not available here).
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with the city it lies in. Its extras hold the address under "desc".
 */
public class AMapLocation extends Location {

    private String mCity;

    public AMapLocation(Location location) {
        super(location);
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
