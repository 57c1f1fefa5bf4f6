package com.sysalio.connected.internal.ui.model;

/**
 * A model holding image data sent by the app (raImageModel).
 */
public class ImageModel extends Model {

    /**
     * @param id the model id
     */
    public ImageModel(int id) {
        super(id);
    }
}
