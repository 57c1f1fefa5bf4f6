package com.sysalio.connected.internal.ui.model;

/**
 * A model holding an id of the car's preinstalled texts or images (sidDataModel).
 */
public class SidDataModel extends DataModel {
    /**
     * @param id the model id
     */
    public SidDataModel(int id) {
        super(id);
    }
}
