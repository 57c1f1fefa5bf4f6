package com.velmeto.api.maps.autonavimap;

import com.amap.api.maps.AMap;
import com.velmeto.api.maps.VelmeTo;

/**
 * The map facade for the AMap backend.
 */
public class AutoNaviMap extends VelmeTo {

    private final AMap mAMap;

    public AutoNaviMap(AMap aMap) {
        mAMap = aMap;
    }
}
