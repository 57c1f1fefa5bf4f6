/*
 * Creates a fresh backend CircleOptions object by reflection, through the no-argument constructor
 * of mClass.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the CircleOptions of the active map backend.
 */
public class CircleOptions extends AbstractMapAPIReflect {

    public CircleOptions() {
        super("CircleOptions");
        try {
            mInstance = mClass.newInstance();
        } catch (Exception e) {
            // A failed creation is only logged under this tag, not rethrown.
            Log.e("BMW.Map.API", e.toString());
        }
    }
}
