package com.velmeto.api.maps.model;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the Circle of the active map backend.
 */
public class Circle extends AbstractMapAPIReflect {

    public Circle() {
        super("Circle");
    }
}
