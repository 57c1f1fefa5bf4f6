package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps a tile overlay of the active map backend.
 */
public class TileOverlay extends AbstractMapAPIReflect {

    /**
     * @param tileOverlay the backend's tile overlay
     */
    public TileOverlay(Object tileOverlay) {
        super("TileOverlay", tileOverlay);
    }
}
