package com.sysalio.connected.internal.ui.event;

/**
 * Shows the text of its text model in the car's status bar.
 */
public class StatusbarEvent extends Event {

    private final int mTextModelId;

    /**
     * @param id the event id
     * @param textModelId the id of the text model
     */
    public StatusbarEvent(int id, int textModelId) {
        super(id);
        mTextModelId = textModelId;
    }

    /** @return the id of the text model */
    public int getTextModelId() {
        return mTextModelId;
    }
}
