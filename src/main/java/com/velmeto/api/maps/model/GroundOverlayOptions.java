/*
 * Creates a fresh backend GroundOverlayOptions object by reflection, through the no-argument
 * constructor of mClass.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the GroundOverlayOptions of the active map backend.
 */
public class GroundOverlayOptions extends AbstractMapAPIReflect {

    public GroundOverlayOptions() {
        super("GroundOverlayOptions");
        try {
            mInstance = mClass.newInstance();
        } catch (Exception e) {
            // A failed creation is only logged under this tag, not rethrown.
            Log.e("BMW.Map.API", e.toString());
        }
    }
}
