/*
 * Feeds a list of plain strings to a one-column list, each item becoming a single text cell whose
 * content is the string itself.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.List;

public class DetailTextAdapter extends CarListAdapter<String> {

    public DetailTextAdapter(List<String> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        // The string is passed on unchanged, so a null item gives a null cell value.
        String content = getItem(index);
        itemArray = new Object[] {
            content
        };
        return itemArray;
    }

    @Override
    public int getColumnCount() {
        return 1;
    }
}
