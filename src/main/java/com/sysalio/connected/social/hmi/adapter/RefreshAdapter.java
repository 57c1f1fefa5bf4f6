package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.HashMap;

/**
 * The refresh row above a list: the "refresh" text (updating / last update time) and the
 * "newMsg" text. A missing key shows as an empty text.
 */
public class RefreshAdapter extends CarListAdapter<HashMap<String, String>> {

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        HashMap<String, String> map = getItem(index);
        return new Object[] {
            text(map.get("refresh")), text(map.get("newMsg"))
        };
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
