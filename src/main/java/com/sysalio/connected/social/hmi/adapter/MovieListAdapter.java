/*
 * Turns each movie into a two-column row of a poster as bytes and text with the name above its
 * session times. Movies without poster data show a bundled asset resized to 70 by 80, while
 * updateItemByIndex stores a given bitmap converted at 70 by 90 and passes the movie back to
 * updateItem.
 */
package com.sysalio.connected.social.hmi.adapter;

import android.graphics.Bitmap;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.feature.movie.TimeInfo;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MovieListAdapter extends CarListAdapter<Movie> {

    private final Logger sLogger = Logger.getLogger("MovieListAdapter");

    /**
     * Leaves the item list to the base class's no-argument constructor.
     */
    public MovieListAdapter() {

    }

    public MovieListAdapter(List<Movie> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {
        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
            CarListItemCell.ItemCellType.CELLTYPE_TEXT_STRING
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        Movie movie = getItem(index);
        StringBuffer sBuffer = new StringBuffer();
        sBuffer.append(movie.getName() + "\n");
        List<TimeInfo> movieTimeInfoList = movie.getListSession();

        // Each session time is followed by a space, so times 10:00 and 14:30 give the name, a
        // newline, then 10:00 14:30 with a trailing space; an empty session list leaves only the
        // name line.
        for (TimeInfo timeInfo : movieTimeInfoList) {
            sBuffer.append(timeInfo.getTime() + " ");
        }

        String content = sBuffer.toString();
        // The movie must already hold an image holder; only missing data falls back to the default
        // icon.
        byte[] imgByte = movie.getsImage().getImgData();
        if (imgByte == null) {
            imgByte = getDefaultIcon();
        }
        itemArray = new Object[] {
            imgByte, content
        };

        return itemArray;
    }

    private byte[] getDefaultIcon() {
        String iconFile = "icon_movie_100.png";
        InputStream inputStream = null;
        // The finally block closes the asset stream even after the resized bytes are returned; a
        // failed read is logged and a one-byte array is returned instead.
        try {
            inputStream = SocialCarApplication.mContext.getResources().getAssets().open("png/"
                    + iconFile);

            return ImageUtil.resizeToByteArray(inputStream, 70, 80);
        } catch (IOException e) {
            sLogger.e(e.getMessage());
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return new byte[1];
    }

    public void updateItemByIndex(int index, Bitmap data) {
        Movie movie = getItem(index);
        SocialImage socialImage = movie.getsImage();
        // A null bitmap or an empty conversion keeps the old image, yet updateItem still runs with
        // the same movie.
        if (null != data) {
            byte[] imgByteArray = ImageUtil.bitmapToByteArray(data, 70, 90);
            if (null != imgByteArray && imgByteArray.length > 0) {
                socialImage.setImgData(imgByteArray);
            }
        }
        updateItem(index, movie);
    }
}
