package com.sysalio.connected.internal.ui.event;

/**
 * Shows the texts of its two text models (title, artist) in the car's multimedia header.
 */
public class MultimediaInfoEvent extends Event {

    private final int mTextModelId1;

    private final int mTextModelId2;

    /**
     * @param id the event id
     * @param textModelId1 the id of the first text model
     * @param textModelId2 the id of the second text model
     */
    public MultimediaInfoEvent(int id, int textModelId1, int textModelId2) {
        super(id);
        mTextModelId1 = textModelId1;
        mTextModelId2 = textModelId2;
    }

    /** @return the id of the first text model */
    public int getTextModelId1() {
        return mTextModelId1;
    }

    /** @return the id of the second text model */
    public int getTextModelId2() {
        return mTextModelId2;
    }
}
