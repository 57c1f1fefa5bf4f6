package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps a camera position of the active map backend.
 */
public class CameraPosition extends AbstractMapAPIReflect {

    /**
     * @param cameraPosition the backend's camera position
     */
    public CameraPosition(Object cameraPosition) {
        super("CameraPosition", cameraPosition);
    }
}
