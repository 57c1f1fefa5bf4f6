package com.sysalio.connected.internal.ui.model;

/**
 * A model of the UI description: a value on the car that the app sets with rhmi_setData.
 */
public class Model {

    private final int mId;

    /**
     * @param id the model id of the UI description
     */
    public Model(int id) {
        mId = id;
    }

    /** @return the model id */
    public int getId() {
        return mId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + mId + "]";
    }
}
