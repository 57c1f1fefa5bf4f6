/*
 * Creates a fresh backend PolylineOptions object by reflection, through the no-argument
 * constructor of mClass.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the PolylineOptions of the active map backend.
 */
public class PolylineOptions extends AbstractMapAPIReflect {

    public PolylineOptions() {
        super("PolylineOptions");
        try {
            mInstance = mClass.newInstance();
        } catch (Exception e) {
            // A failed creation is only logged under this tag, not rethrown.
            Log.e("BMW.Map.API", e.toString());
        }
    }
}
