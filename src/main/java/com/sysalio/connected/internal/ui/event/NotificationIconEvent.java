package com.sysalio.connected.internal.ui.event;

/**
 * Shows (PARAM_VALUE = true) or hides the image of its image model as notification icon.
 */
public class NotificationIconEvent extends Event {

    private final int mModelId;

    /**
     * @param id the event id
     * @param modelId the id of the image model
     */
    public NotificationIconEvent(int id, int modelId) {
        super(id);
        mModelId = modelId;
    }

    /** @return the id of the image model */
    public int getModelId() {
        return mModelId;
    }
}
