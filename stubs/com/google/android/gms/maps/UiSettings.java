// Stand-in for Google Maps' UiSettings (the SDK is not available here).
package com.google.android.gms.maps;

/**
 * The user interface settings of a map; the stand-in map draws no controls.
 */
public final class UiSettings {
}
