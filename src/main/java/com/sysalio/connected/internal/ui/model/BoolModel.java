package com.sysalio.connected.internal.ui.model;

/**
 * A model holding a boolean, e.g. a checkbox state (raBoolModel).
 */
public class BoolModel extends Model {

    /**
     * @param id the model id
     */
    public BoolModel(int id) {
        super(id);
    }
}
