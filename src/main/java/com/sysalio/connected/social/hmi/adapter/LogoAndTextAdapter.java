/*
 * Turns each map into a two-column row of an image id and a text id, read from the keys icon and
 * name.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;
import java.util.HashMap;

public class LogoAndTextAdapter extends CarListAdapter<HashMap<String, Object>> {

    public LogoAndTextAdapter(ArrayList<HashMap<String, Object>> items) {
        super(items);
    }

    // This method defines the cell types
    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_ID
        };
    }

    // Define the Cell content
    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        HashMap<String, Object> map = getItem(index);
        // Both values must be Integers: a missing one throws on unboxing and any other type throws
        // ClassCastException, so name here holds an id, not the text itself.
        int iconId = (Integer)map.get("icon");
        int nameId = (Integer)map.get("name");
        itemArray = new Object[] {
            iconId, nameId
        };
        return itemArray;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }
}
