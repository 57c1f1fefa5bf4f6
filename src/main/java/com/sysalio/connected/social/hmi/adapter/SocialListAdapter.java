package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.hmi.adapter.util.AdapterUtilRedDot;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the car main menu: the "title" text id and a red dot image for the "message" count
 * (counts above 9 show "9+", 0 shows the empty dot).
 */
public class SocialListAdapter extends CarListAdapter<HashMap<String, Object>> {

    /**
     * @param items the menu rows, each with "title" (Integer text id) and "message" (Integer)
     */
    public SocialListAdapter(ArrayList<HashMap<String, Object>> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_ID,
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        HashMap<String, Object> map = getItem(index);
        int count = (Integer) map.get("message");
        String num = count > 9 ? "9+" : String.valueOf(count);
        return new Object[] {
            map.get("title"), AdapterUtilRedDot.getRedCount(num)
        };
    }
}
