package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;

/**
 * Adapter class, handle the list cell for places info.
 */
public class MapAdapterOne extends CarListAdapter<String> {

    public MapAdapterOne(ArrayList<String> items) {
        super(items);
    }

    // This method defines the cell types
    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    // Define the Cell content
    @Override
    public Object[] itemToArray(int index) {
        String addr = getItem(index);
        // A String[] is enough because the only cell is a text string. A null address is passed on
        // as null.
        return new String[] {
            addr
        };
    }

    @Override
    public int getColumnCount() {
        return 1;
    }
}
