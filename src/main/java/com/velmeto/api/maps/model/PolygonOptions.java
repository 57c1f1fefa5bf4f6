/*
 * Creates a fresh backend PolygonOptions object by reflection, through the no-argument constructor
 * of mClass.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the PolygonOptions of the active map backend.
 */
public class PolygonOptions extends AbstractMapAPIReflect {

    public PolygonOptions() {
        super("PolygonOptions");
        try {
            mInstance = mClass.newInstance();
        } catch (Exception e) {
            // A failed creation is only logged under this tag, not rethrown.
            Log.e("BMW.Map.API", e.toString());
        }
    }
}
