package com.sysalio.connected.internal.ui.model;

/**
 * A model holding a string or number (raDataModel).
 */
public class DataModel extends Model {

    /**
     * @param id the model id
     */
    public DataModel(int id) {
        super(id);
    }
}
