package com.sysalio.connected.social.hmi.adapter;

import com.google.common.io.ByteStreams;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Second row of the restaurant detail: the star image of the "rating", the rating itself and the
 * "content" text (average price and category).
 */
public class RestaurantDetailAdapterTwo extends CarListAdapter<HashMap<String, String>> {

    private static final Logger sLogger = Logger.getLogger("RestaurantDetailAdapterTwo");

    /**
     * @param items rows with "rating" (a float as text) and "content"
     */
    public RestaurantDetailAdapterTwo(ArrayList<HashMap<String, String>> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        HashMap<String, String> map = getItem(index);
        String rating = map.get("rating");
        return new Object[] {
            getStarImage(Float.parseFloat(rating)), rating, map.get("content")
        };
    }

    /**
     * The star icon of the rating rounded to half stars, as DetailImgAdapter picks it: 3.7 gives
     * icon_star_20, 3.2 gives icon_star_15. An icon that cannot be read gives a one-byte
     * placeholder.
     */
    private byte[] getStarImage(float rating) {
        int stars = (int) (rating * 10);
        stars = (stars / 10) * 5 + (stars % 10 < 5 ? 0 : 5);
        try (InputStream in = SocialCarApplication.mContext.getAssets()
                .open("png/icon_star_" + stars + ".png")) {
            return ByteStreams.toByteArray(in);
        } catch (IOException e) {
            sLogger.d(e.getMessage());
            return new byte[1];
        }
    }
}
