package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps a marker of the active map backend.
 */
public class Marker extends AbstractMapAPIReflect {

    public Marker() {
        super("Marker");
    }

    /**
     * @param marker the backend's marker
     */
    public Marker(Object marker) {
        super("Marker", marker);
    }
}
