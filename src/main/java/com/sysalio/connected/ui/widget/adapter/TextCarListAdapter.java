package com.sysalio.connected.ui.widget.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.Collections;

/**
 * A list of plain strings, one column.
 */
public class TextCarListAdapter extends CarListAdapter<String> {

    private static final CarListItemCell.ItemCellType[] CELL_TYPES =
            new CarListItemCell.ItemCellType[] {
                CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
            };

    /**
     * Appends a row.
     *
     * @param text the text of the row
     */
    public void addItem(String text) {
        addItems(Collections.singletonList(text));
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return CELL_TYPES;
    }

    @Override
    public Object[] itemToArray(int index) {
        return new Object[] {
            getItem(index)
        };
    }
}
