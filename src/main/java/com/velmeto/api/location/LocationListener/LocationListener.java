package com.velmeto.api.location.LocationListener;

import android.location.Location;

public interface LocationListener  
{

    /**
     * The AutoNavi client calls this form with the city name. The Google client uses only the
     * single-argument form.
     */
    void onLocationChanged(Location location, String address);


    void onLocationChanged(Location location);
}
