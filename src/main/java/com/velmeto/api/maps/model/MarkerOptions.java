/*
 * Creates a fresh backend MarkerOptions object by reflection, through the no-argument constructor
 * of mClass.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the MarkerOptions of the active map backend.
 */
public class MarkerOptions extends AbstractMapAPIReflect {

    public MarkerOptions() {
        super("MarkerOptions");
        try {
            mInstance = mClass.newInstance();
        } catch (Exception e) {
            // A failed creation is only logged under this tag, not rethrown.
            Log.e("BMW.Map.API", e.toString());
        }
    }
}
