package com.velmeto.api.maps;

import java.util.HashMap;
import java.util.Map;

/**
 * Packages of the backend classes the reflecting wrappers use, by short class name. Each value
 * holds the Google package at index 0 and the AMap package at index 1, the map API types.
 */
public class PackageClassNameMap {

    private static final String GOOGLE_MAPS = "com.google.android.gms.maps";
    private static final String GOOGLE_MODEL = "com.google.android.gms.maps.model";
    private static final String AMAP_MAPS = "com.amap.api.maps";
    private static final String AMAP_MODEL = "com.amap.api.maps.model";

    private static final String[] MAPS_CLASSES = {
            "CameraUpdate", "Projection", "UiSettings"
    };

    private static final String[] MODEL_CLASSES = {
            "CameraPosition", "Circle", "CircleOptions", "GroundOverlay", "GroundOverlayOptions",
            "Marker", "MarkerOptions", "Polygon", "PolygonOptions", "Polyline", "PolylineOptions",
            "TileOverlay", "TileOverlayOptions", "TileProvider", "UrlTileProvider"
    };

    /**
     * @return a new map from short class name to {Google package, AMap package}
     */
    public static Map<String, String[]> getPackageClassNameMap() {
        Map<String, String[]> map = new HashMap<String, String[]>();
        for (String name : MAPS_CLASSES) {
            map.put(name, new String[] {GOOGLE_MAPS, AMAP_MAPS});
        }
        for (String name : MODEL_CLASSES) {
            map.put(name, new String[] {GOOGLE_MODEL, AMAP_MODEL});
        }
        return map;
    }
}
