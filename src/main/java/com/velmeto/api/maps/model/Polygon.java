package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the Polygon of the active map backend.
 */
public class Polygon extends AbstractMapAPIReflect {

    public Polygon() {
        super("Polygon");
    }
}
