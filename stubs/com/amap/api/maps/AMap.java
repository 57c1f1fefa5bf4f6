// Stand-in for the AMap maps SDK's AMap (the SDK is not available here): a map that draws nothing.
package com.amap.api.maps;

/**
 * The map of a {@link MapView}.
 */
public final class AMap {

    AMap() {
    }
}
