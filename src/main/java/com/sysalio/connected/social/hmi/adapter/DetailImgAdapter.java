/*
 * Builds the cells of a one-column list whose items are ratings, turning each rating into one
 * image: a star picture chosen by rounding the rating to a whole star, widened with the rating's
 * number printed at its right. itemToArray calls getRating, which calls getRatingImage to open the
 * star asset from the application's assets, then draws that bitmap and the text onto a new canvas
 * and hands the result to ImageUtil as bytes.
 */
package com.sysalio.connected.social.hmi.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.util.ImageUtil;
import com.sysalio.connected.ui.widget.CarListAdapter;
import com.sysalio.connected.ui.widget.CarListItemCell;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class DetailImgAdapter extends CarListAdapter<Float> {

    private final Logger sLogger = Logger.getLogger("DetailImgAdapter");

    public DetailImgAdapter(ArrayList<Float> items) {
        super(items);
    }

    @Override
    public CarListItemCell.ItemCellType[] getItemCellTypes() {

        return new CarListItemCell.ItemCellType[] {
            CarListItemCell.ItemCellType.CELLTYPE_IMAGE_STREAM,
        };
    }

    @Override
    public Object[] itemToArray(int index) {
        Object[] itemArray = null;
        // getItem's Float is unboxed here, so a null item would throw.
        float rating = getItem(index);
        itemArray = new Object[] {
            getRating(rating)
        };
        return itemArray;

    }

    private InputStream getRatingImage(float rating) {

        InputStream inputStream = null;
        // the rating rounded to a whole star, times five, selects the star icon
        int stars = (int)(rating * 10);
        // Worked case: 3.7 gives 37, remainder 7, so 3 * 5 + 5 = 20 and icon_star_20; 3.4 gives 34
        // and icon_star_15; a remainder of exactly 5 rounds up.
        if (stars % 10 < 5) {
            stars = ((stars) / 10) * 5;
        } else {
            stars = ((stars) / 10) * 5 + 5;
        }

        String imgStar = String.format(Locale.US, "icon_star_%d", stars);

        try {
            // If the asset cannot be opened, the error is logged and null is returned.
            inputStream = SocialCarApplication.mContext.getResources()
                    .getAssets().open("png/" + imgStar + ".png");
        } catch (IOException e) {
            sLogger.d(e.getMessage());
            e.printStackTrace();
        }

        return inputStream;

    }

    private byte[] getRating(float rating) {
        InputStream inputStream = getRatingImage(rating);
        BitmapDrawable bmpDraw = new BitmapDrawable(inputStream);
        Bitmap bmp = bmpDraw.getBitmap();
        // The stream is closed once the drawable has decoded it, because only the bitmap is used
        // after this.
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                sLogger.d(e.getMessage());
            }
        }
        int bmpWith = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        // The canvas is 100 pixels wider than the star bitmap so the rating text, drawn from x =
        // width + 20, fits to the right of the stars.
        Bitmap nbmp = Bitmap.createBitmap(bmpWith + 100, bmpHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nbmp);
        Rect target = new Rect(0, 0, bmpWith + 100, bmpHeight);
        Paint bkPaint = new Paint();
        canvas.drawBitmap(bmp, 0, 0, bkPaint);

        Paint textPaint = new Paint();
        textPaint.setTextSize(24F);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        textPaint.setARGB(255, 252, 212, 160);
        // Centres the text vertically: with a height of 40, top -25 and bottom 7, (40 - 7 - 25) /
        // 2 = 4, and 4 + 25 puts the baseline at 29.
        int baseline = target.top +
                (target.bottom - target.top - fontMetricsInt.bottom +
                fontMetricsInt.top) / 2 - fontMetricsInt.top;
        // The float's own string form is printed, so 4 appears as 4.0.
        canvas.drawText(rating + "", bmpWith + 20, baseline, textPaint);

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return ImageUtil.Bitmap2Bytes(nbmp);
    }

}
