package com.sysalio.connected.internal.ui.model;

/**
 * A model holding a table of rows (raListModel).
 */
public class ListModel extends Model {

    /**
     * @param id the model id
     */
    public ListModel(int id) {
        super(id);
    }
}
