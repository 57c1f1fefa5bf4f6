package com.velmeto.api.maps.autonavimap;

import com.amap.api.maps.AMap;
import com.velmeto.api.maps.VelmeTo;

/**
 * The map facade for the AMap backend: it keeps the {@link VelmeTo} defaults, so it draws nothing
 * and changes nothing on the map.
 */
public class AutoNaviMap extends VelmeTo {

    /**
     * @param aMap the backend's map
     */
    public AutoNaviMap(AMap aMap) {
    }
}
