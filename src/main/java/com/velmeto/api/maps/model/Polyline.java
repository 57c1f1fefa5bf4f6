package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the Polyline of the active map backend.
 */
public class Polyline extends AbstractMapAPIReflect {

    public Polyline() {
        super("Polyline");
    }
}
