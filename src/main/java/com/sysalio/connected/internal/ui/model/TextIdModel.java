package com.sysalio.connected.internal.ui.model;

/**
 * A model holding the id of a text of the app's text database, or of the car's
 * preinstalled texts (textIdModel). Being a DataModel, it can also hold a plain string.
 */
public class TextIdModel extends DataModel {
    private final boolean mPreinstalled;

    /**
     * @param id the model id
     * @param preinstalled whether the ids refer to the car's preinstalled texts
     */
    public TextIdModel(int id, boolean preinstalled) {
        super(id);
        mPreinstalled = preinstalled;
    }

    /** @return whether the ids refer to the car's preinstalled texts */
    public boolean isPreinstalled() {
        return mPreinstalled;
    }
}
