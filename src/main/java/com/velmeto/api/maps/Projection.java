package com.velmeto.api.maps;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the Projection of the active map backend.
 */
public class Projection extends AbstractMapAPIReflect {

    public Projection() {
        super("Projection");
    }
}
