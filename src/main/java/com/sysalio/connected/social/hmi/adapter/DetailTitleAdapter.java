/*
 * Turns each map item into a three-column row of an image id and two text cells, read from the
 * keys icon, name and dist.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailTitleAdapter extends CarListAdapter<HashMap<String, Object>> {

    public DetailTitleAdapter(ArrayList<HashMap<String, Object>> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        HashMap<String, Object> map = getItem(index);
        // The icon value must be an Integer: a missing one throws on unboxing and any other type
        // throws ClassCastException. The name value must be a String or null.
        int iconId = (Integer)map.get("icon");
        String nameId = (String)map.get("name");
        // Joining with an empty string turns any dist value into text, so 1.5 becomes 1.5 and a
        // missing key becomes the text null.
        String dist = map.get("dist") + "";
        itemArray = new Object[] {
            iconId, nameId, dist
        };
        return itemArray;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }
}
