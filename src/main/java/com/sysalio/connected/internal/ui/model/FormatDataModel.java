package com.sysalio.connected.internal.ui.model;

import java.util.Collections;
import java.util.List;

/**
 * A text built on the car from a format string model and argument models (formatDataModel).
 */
public class FormatDataModel extends Model {

    private final int mFormatStringModel;

    private final List<Model> mModels;

    /**
     * @param id the model id
     * @param formatStringModel the id of the model holding the format string
     * @param models the argument models in order
     */
    public FormatDataModel(int id, int formatStringModel, List<Model> models) {
        super(id);
        mFormatStringModel = formatStringModel;
        mModels = Collections.unmodifiableList(models);
    }

    /** @return the argument models in order */
    public List<Model> getModels() {
        return mModels;
    }

    /** @return the id of the model holding the format string */
    public int getFormatStringModel() {
        return mFormatStringModel;
    }
}
