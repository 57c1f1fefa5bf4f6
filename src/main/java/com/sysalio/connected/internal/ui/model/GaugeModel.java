package com.sysalio.connected.internal.ui.model;

/**
 * A model holding the value of a gauge (raGaugeModel).
 */
public class GaugeModel extends Model {

    /**
     * @param id the model id
     */
    public GaugeModel(int id) {
        super(id);
    }
}
