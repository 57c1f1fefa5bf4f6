package com.sysalio.connected.internal.ui;

/**
 * The HMI events the car sends for a component (rhmi_onHmiEvent), by event id.
 */
public enum RhmiEvent {
    /** A component got or lost the focus (param HMIEVENT_PARAM_FOCUS). */
    FOCUS(1),
    /** A list asks for rows (params HMIEVENT_PARAM_REQUESTDATA_FROM / _SIZE). */
    REQUESTDATA(2),
    /** A component became visible or hidden (param HMIEVENT_PARAM_VISIBLE). */
    VISIBLE(3),
    /** The car restores the last used screens (PARAM_VALUE = "stateId,stateId,..."). */
    RESTORE_HMI(4);

    private final int mId;

    RhmiEvent(int id) {
        mId = id;
    }

    /**
     * @return the event id used on the wire
     */
    public int toInteger() {
        return mId;
    }

    /**
     * Maps an event id to its constant.
     *
     * @param id the event id, may be null
     * @return the event, or null for null or an unknown id
     */
    public static RhmiEvent readFromInt(Integer id) {
        if (id != null) {
            for (RhmiEvent event : values()) {
                if (event.mId == id.intValue()) {
                    return event;
                }
            }
        }
        return null;
    }
}
