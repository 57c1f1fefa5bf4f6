package com.velmeto.api.location.LocationListener;

import android.location.Location;

public interface LocationListener  
{

    /**
     * Both clients call this form: the AutoNavi client with the city name, the Google client with
     * null.
     */
    void onLocationChanged(Location location, String address);


    void onLocationChanged(Location location);
}
