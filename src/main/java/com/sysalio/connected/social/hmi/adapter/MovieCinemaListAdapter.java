/*
 * Turns each movie into a two-column row of a poster as bytes and text giving the name above its
 * length, nation and type. Posters are stored at 70 by 90. Movies without poster data show a
 * bundled asset resized to 70 by 80, and updateItemByIndex swaps in a given bitmap and passes the
 * movie back to updateItem.
 */
package com.sysalio.connected.social.hmi.adapter;

import android.graphics.Bitmap;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.common.beans.SocialImage;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.movie.Movie;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MovieCinemaListAdapter extends CarListAdapter<Movie> {

    private final Logger sLogger = Logger.getLogger("MovieListAdapter");

    /**
     * Poster size for given bitmaps; the default icon uses this height minus 10.
     */
    private final int IMAGE_WIDHT = 70;
    private final int IMAGE_HEIGHT = 90;

    public MovieCinemaListAdapter() {
    }

    public MovieCinemaListAdapter(List<Movie> items) {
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
        // The length is formatted into the moive_length string resource before being joined with
        // the nation and type by spaces.
        String len = String.format(
            SocialCarApplication.mContext.getString(R.string.moive_length),
            movie.getLength());
        String content = String.format("%s\n%s %s %s",
            movie.getName(), len, movie.getNation(), movie.getType());
        // The movie must already hold an image holder; only its data may be null, which selects
        // the default icon.
        byte[] byteOfImg = movie.getsImage().getImgData();
        if (byteOfImg == null) {
            byteOfImg = getDefaultIcon();
        }
        itemArray = new Object[] {
            byteOfImg, content
        };

        return itemArray;
    }

    private byte[] getDefaultIcon() {
        String iconFile = "icon_movie_100.png";
        InputStream inputStream = null;
        // The stream is closed in finally even after returning; if reading fails, the error is
        // logged and a one-byte array is returned in place of the image.
        try {
            inputStream = SocialCarApplication.mContext.getResources().getAssets().open("png/"
                    + iconFile);

            return ImageUtil.resizeToByteArray(inputStream, IMAGE_WIDHT, (float)(IMAGE_HEIGHT - 10));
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
        // A null bitmap or an empty conversion keeps the old data, but updateItem still runs with
        // the same movie.
        if (null != data) {
            byte[] imgByteArray = ImageUtil.bitmapToByteArray(data, IMAGE_WIDHT, IMAGE_HEIGHT);
            if (null != imgByteArray && imgByteArray.length > 0) {
                socialImage.setImgData(imgByteArray);
            }
        }
        updateItem(index, movie);
    }
}
