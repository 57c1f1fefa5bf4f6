/*
 * Turns each venue into a three-column row of image bytes, a two-line text and a category icon
 * chosen by the venue's event type.
 */
package com.sysalio.connected.social.hmi.adapter;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.util.ArrayList;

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
        // The image holder is checked first, so a venue without one falls back the same way as one
        // whose holder has no data.
        byte[] img = cv.getsImage() == null ? null : cv.getsImage().getImgData();
        int icon;
        // Switching on a null event type throws; every type without its own case takes the default
        // icon.
        switch (cv.getEventType()) {
            case EVENT_TYPE_RESTAURANT:
                icon = CarR.drawable.ICON_RESTAURANT;
                break;
            case EVENT_TYPE_HOTEL:
                icon = CarR.drawable.ICON_HOTEL;
                break;
            case EVENT_TYPE_MOVIE:
                icon = CarR.drawable.ICON_MOVIE;
                break;
            case EVENT_TYPE_ACTIVITY:
                icon = CarR.drawable.ICON_SHOW;
                break;
            default:
                icon = CarR.drawable.A4A_APP_RHMI_ICON;
        }
        // Name and address are joined with a newline, so a missing value shows as the text null on
        // its line.
        return new Object[] {
            img != null ? img : new byte[1], cv.getName() + "\n" + cv.getAddress(), icon
        };
    }

}
