package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the GroundOverlay of the active map backend.
 */
public class GroundOverlay extends AbstractMapAPIReflect {

    public GroundOverlay() {
        super("GroundOverlay");
    }
}
