/*
 * Feeds a list of integers to a one-column list, each placed unchanged into a single text-id cell.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.List;

public class DetailTextIDAdapter extends CarListAdapter<Integer> {

    public DetailTextIDAdapter(List<Integer> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_ID
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        // The value stays a boxed Integer, so a null item reaches the cell as null instead of
        // throwing.
        Integer content = getItem(index);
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
