package com.sysalio.connected.internal.ui;

/**
 * Component properties set through rhmi_setProperty.
 */
public enum RhmiPropertyType {
    /** Whether the component can be used (Boolean). */
    ENABLED(1),
    /** Whether the component can take the focus (Boolean). */
    SELECTABLE(2),
    /** Whether the component is shown (Boolean). */
    VISIBLE(3),
    /** Width of an image in pixels (Integer). */
    WIDTH(4),
    /** Height of an image in pixels (Integer). */
    HEIGHT(5),
    /** Whether a label shows its waiting animation (Boolean). */
    LABEL_WAITINGANIMATION(6);

    private final int mId;

    RhmiPropertyType(int id) {
        mId = id;
    }

    /**
     * @return the property id used on the wire
     */
    public int toInteger() {
        return mId;
    }
}
