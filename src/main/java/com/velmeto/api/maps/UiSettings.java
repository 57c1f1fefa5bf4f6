package com.velmeto.api.maps;

import com.velmeto.api.AbstractMapAPIReflect;

/**
 * Wraps the UiSettings of the active map backend.
 */
public class UiSettings extends AbstractMapAPIReflect {

    public UiSettings() {
        super("UiSettings");
    }
}
