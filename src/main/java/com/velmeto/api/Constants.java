package com.velmeto.api;

/**
 * Constants of the map API abstraction.
 */
public final class Constants {

    /**
     * Manifest meta-data names that select the map API. The index of the first name present in the
     * application's meta-data is the API type: 0 Google, 1 AutoNavi (AMap).
     */
    public static final String[] MAP_APIS = {
            "com.google.android.maps.v2.API_KEY",
            "com.amap.api.v2.apikey"
    };

    private Constants() {
    }
}
