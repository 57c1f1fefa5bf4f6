/*
 * Turns each map of integers into a three-column row: an image id under imgId, a text id under
 * textId and the value under count shown as text.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.HashMap;
import java.util.List;

public class FollowCategoryAdapter extends CarListAdapter<HashMap<String, Integer>> {

    public FollowCategoryAdapter(List<HashMap<String, Integer>> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_ID,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        HashMap<String, Integer> map = getItem(index);
        itemArray = new Object[] {
            map.get("imgId"), map.get("textId"), map.get("count") + ""
        };
        return itemArray;
    }

    @Override
    public int getColumnCount() {
        return 3;
    }

}
