package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;

/**
 * Column layout for CommonVenue rows: an image stream, a text string and an image id, in that
 * order.
 */
public class FollowListAdapter extends CarListAdapter<CommonVenue> {

    public FollowListAdapter(ArrayList<CommonVenue> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_ID,
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        return null;
    }

}
