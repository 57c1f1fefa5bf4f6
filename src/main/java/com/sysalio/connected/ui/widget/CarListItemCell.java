package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.util.RhmiHelper;

/**
 * One cell of a list row with its own cell type, for rows whose cells differ from the adapter's
 * column types.
 */
public class CarListItemCell {

    /**
     * How the value of a cell is sent to the car.
     */
    public enum ItemCellType {
        /** A string. */
        CELLTYPE_TEXT_STRING,
        /** An id of the app's text database. */
        CELLTYPE_TEXT_ID,
        /** An id of the app's image database. */
        CELLTYPE_IMAGE_ID,
        /** Image data (byte[] or InputStream). */
        CELLTYPE_IMAGE_STREAM,
        /** An id of the car's preinstalled texts. */
        CELLTYPE_PREINSTALLED_TEXT_ID,
        /** An id of the car's preinstalled images. */
        CELLTYPE_PREINSTALLED_IMAGE_ID
    }

    private final ItemCellType mType;

    private final Object mValue;

    /**
     * @param type how the value is sent
     * @param value the value
     */
    public CarListItemCell(ItemCellType type, Object value) {
        mType = type;
        mValue = value;
    }

    /**
     * @return the value converted for the car
     */
    public Object toRhmiObject() {
        return RhmiHelper.toRhmiObject(mValue, mType);
    }
}
