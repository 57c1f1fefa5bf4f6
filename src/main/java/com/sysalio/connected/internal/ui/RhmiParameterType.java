package com.sysalio.connected.internal.ui;

/**
 * Keys of the argument maps of RHMI actions, HMI events, triggered events and properties.
 */
public enum RhmiParameterType {
    /** The value of a triggered event or a property; the state ids of RESTORE_HMI. */
    PARAM_VALUE(0),
    /** The list row an action was triggered on. */
    ACTION_PARAM_LISTINDEX(1),
    /** The text typed into a speller. */
    ACTION_PARAM_SPELLER_INPUT(2),
    /** Focus gained (true) or lost (false). */
    HMIEVENT_PARAM_FOCUS(3),
    /** Visible (true) or hidden (false). */
    HMIEVENT_PARAM_VISIBLE(4),
    /** First row a list requests. */
    HMIEVENT_PARAM_REQUESTDATA_FROM(5),
    /** Number of rows a list requests. */
    HMIEVENT_PARAM_REQUESTDATA_SIZE(6),
    /** The list row to select with a focus event. */
    HMIEVENT_PARAM_LISTINDEX(7);

    private final int mId;

    RhmiParameterType(int id) {
        mId = id;
    }

    /**
     * @return the key as byte, as used in event and action argument maps
     */
    public Byte toByte() {
        return Byte.valueOf((byte) mId);
    }

    /**
     * @return the key as integer, as used in property maps
     */
    public Integer toInteger() {
        return Integer.valueOf(mId);
    }
}
