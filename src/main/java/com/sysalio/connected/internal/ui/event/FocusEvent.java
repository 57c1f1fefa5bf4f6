package com.sysalio.connected.internal.ui.event;

/**
 * Moves the focus on the car to a component or state (PARAM_VALUE = its id).
 */
public class FocusEvent extends Event {

    /**
     * @param id the event id
     */
    public FocusEvent(int id) {
        super(id);
    }
}
