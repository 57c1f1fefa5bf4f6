package com.sysalio.connected.internal.ui.model;

/**
 * A model holding an integer, e.g. the target state of a combined action (raIntModel).
 */
public class IntModel extends Model {

    /**
     * @param id the model id
     */
    public IntModel(int id) {
        super(id);
    }
}
