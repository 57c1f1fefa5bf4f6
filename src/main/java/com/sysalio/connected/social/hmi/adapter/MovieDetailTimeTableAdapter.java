/*
 * Turns each map into a two-column row of text cells taken from the keys firstColumn and
 * secondColumn.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieDetailTimeTableAdapter extends CarListAdapter<HashMap<String, Object>> {

    public MovieDetailTimeTableAdapter(ArrayList<HashMap<String, Object>> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        HashMap<String, Object> map = getItem(index);

        // Both values must be Strings or null; any other type throws ClassCastException here
        // instead of showing its text.
        String first = (String)map.get("firstColumn");
        String second = (String)map.get("secondColumn");
        itemArray = new Object[] {
            first, second
        };
        return itemArray;
    }

    @Override
    public int getColumnCount() {
        // Agrees with the two cell types declared above.
        return 2;
    }
}
