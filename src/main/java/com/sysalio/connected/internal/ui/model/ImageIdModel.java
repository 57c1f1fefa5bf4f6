package com.sysalio.connected.internal.ui.model;

/**
 * A model holding the id of an image of the app's image database, or of the car's
 * preinstalled images (imageIdModel).
 */
public class ImageIdModel extends Model {
    private final boolean mPreinstalled;

    /**
     * @param id the model id
     * @param preinstalled whether the ids refer to the car's preinstalled images
     */
    public ImageIdModel(int id, boolean preinstalled) {
        super(id);
        mPreinstalled = preinstalled;
    }

    /** @return whether the ids refer to the car's preinstalled images */
    public boolean isPreinstalled() {
        return mPreinstalled;
    }
}
