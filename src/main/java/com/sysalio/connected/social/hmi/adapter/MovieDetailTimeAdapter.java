/*
 * Turns each map of strings into a two-column row of text cells showing its day and time values.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.HashMap;
import java.util.List;

public class MovieDetailTimeAdapter extends CarListAdapter<HashMap<String, String>> {

    public MovieDetailTimeAdapter(List<HashMap<String, String>> items) {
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
        HashMap<String, String> map = getItem(index);

        // A String array is returned, which is also an Object array; a missing key leaves null in
        // its column.
        itemArray = new String[] {
            map.get("day"), map.get("time")
        };
        return itemArray;
    }

}
