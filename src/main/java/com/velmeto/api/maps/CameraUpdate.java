package com.velmeto.api.maps;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the CameraUpdate of the active map backend.
 */
public class CameraUpdate extends AbstractMapAPIReflect {

    public CameraUpdate() {
        super("CameraUpdate");
    }
}
