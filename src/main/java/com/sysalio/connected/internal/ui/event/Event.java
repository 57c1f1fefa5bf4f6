package com.sysalio.connected.internal.ui.event;

/**
 * An event of the UI description that the app triggers on the car (rhmi_triggerEvent).
 */
public class Event {

    private final int mId;

    /**
     * @param id the event id of the UI description
     */
    public Event(int id) {
        mId = id;
    }

    /** @return the event id */
    public int getId() {
        return mId;
    }
}
