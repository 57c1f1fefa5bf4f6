package com.sysalio.connected.internal.ui.event;

/**
 * Shows (PARAM_VALUE = true) or hides a popup state.
 */
public class PopupEvent extends Event {

    /**
     * @param id the event id
     */
    public PopupEvent(int id) {
        super(id);
    }
}
