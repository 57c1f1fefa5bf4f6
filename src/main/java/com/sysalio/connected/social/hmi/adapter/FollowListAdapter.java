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

    /**
     * The venue's image (a one-byte placeholder without one), its name over its address and the
     * icon of its category, as on the nearby list.
     */
    @Override
    public Object[] itemToArray(int index) {
        CommonVenue cv = getItem(index);
        byte[] img = cv.getsImage() == null ? null : cv.getsImage().getImgData();
        int icon;
        switch (cv.getEventType()) {
            case EVENT_TYPE_RESTAURANT:
                icon = 833;
                break;
            case EVENT_TYPE_HOTEL:
                icon = 826;
                break;
            case EVENT_TYPE_MOVIE:
                icon = 828;
                break;
            case EVENT_TYPE_ACTIVITY:
                icon = 834;
                break;
            default:
                icon = 841;
        }
        return new Object[] {
            img != null ? img : new byte[1], cv.getName() + "\n" + cv.getAddress(), icon
        };
    }

}
