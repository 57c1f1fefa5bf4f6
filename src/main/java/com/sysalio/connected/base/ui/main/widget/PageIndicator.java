/*
 * Draws a right-aligned row of page dots, one per page, using the active bitmap for the dot at
 * index mPageActive and the inactive bitmap for all others. Callers push state through
 * setMaxPages, setPage or showPage; each stores the values and calls invalidate so that onDraw
 * repaints. Both dot bitmaps are decoded and scaled to the dot size in the constructor and held
 * only through soft references, so onDraw reloads either one if it has been cleared. Nothing is
 * drawn while the page count is one or less.
 */
package com.sysalio.connected.base.ui.main.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.sysalio.connected.base.R;

import java.lang.ref.SoftReference;

/**
 * The Class PageIndicator.
 */
public class PageIndicator extends View implements IPageListener {
    protected TypedArray mTypedArray;

    private final int INDICATOR_WIDTH = 13;
    private final int INDICATOR_HEIGHT = 13;
    private final int INDICATOR_MARGIN = 2;
    private final int MARIGN_RIGHT = 8;

    private int mPageActive = 1;
    private int mPageCount = 1;

    /**
     * Field initializers run after the View super constructor returns, so getResources is usable
     * here; the sizes are dp values converted to pixels.
     */
    private final int INDICATOR_WIDTH_PX = getDensityPixels(INDICATOR_WIDTH);
    private final int INDICATOR_HEIGHT_PX = getDensityPixels(INDICATOR_HEIGHT);
    private final int INDICATOR_MARGIN_PX = getDensityPixels(INDICATOR_MARGIN);

    private SoftReference<Bitmap> mIndicatorInactive;
    private SoftReference<Bitmap> mIndicatorActive;

    /**
     * Creates a new PageIndicator Instance.
     * 
     * @param context
     *            The Context
     */
    public PageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Creates a new PageIndicator Instance.
     * 
     * @param context
     *            The Context
     * @param attrs
     *            The AttributeSet
     */
    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        ///////////////////
        // BITMAPS
        ///////////////////

        mIndicatorInactive = getBitmap(R.drawable.main_common_android_indicators_inactive);
        mIndicatorActive = getBitmap(R.drawable.main_common_android_indicators_active);

        init(context, attrs);
    }

    /**
     * Decodes the drawable and scales it to fit inside the dot box, then wraps it so the bitmap
     * can be reclaimed under memory pressure.
     */
    private SoftReference<Bitmap> getBitmap(int ressourceID) {
        return new SoftReference<Bitmap>(resizeImageSameRatio(
                BitmapFactory.decodeResource(getResources(), ressourceID), INDICATOR_HEIGHT_PX,
                INDICATOR_WIDTH_PX));
    }

    /**
     * Inits the.
     * 
     * @param context
     *            The Context
     * @param attrs
     *            The AttributeSet
     */
    private void init(Context context, AttributeSet attrs) {

        if (mTypedArray != null) {
            mTypedArray.recycle();
        }
    }

    /**
     * @{inheritDoc}.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Right-aligns the row: at width 480 and density 1.0 with 3 pages, each slot is 13 + 2 =
        // 15 px, so xOffset = 480 - 45 - 8 = 427 and the dots start at 427, 442 and 457.
        int xOffset = getWidth()
                - mPageCount * (INDICATOR_WIDTH_PX + INDICATOR_MARGIN_PX) - getDensityPixels(MARIGN_RIGHT);

        if (mPageCount > 1) {
            for (int i = 0; i < mPageCount; i++) {
                // Page indices are zero-based here, so the default mPageActive of 1 marks the
                // second dot.
                if (i == mPageActive) {
                    // get() returns null once the soft reference is cleared, so the bitmap is
                    // rebuilt before drawing.
                    if (mIndicatorActive.get() == null) {
                        mIndicatorActive = getBitmap(R.drawable.main_common_android_indicators_active);
                    }
                    canvas.drawBitmap(mIndicatorActive.get(), ((INDICATOR_WIDTH_PX + INDICATOR_MARGIN_PX) * i)
                            + xOffset, 0, null);
                } else {
                    if (mIndicatorInactive.get() == null) {
                        mIndicatorInactive = getBitmap(R.drawable.main_common_android_indicators_inactive);
                    }
                    canvas.drawBitmap(mIndicatorInactive.get(), ((INDICATOR_WIDTH_PX + INDICATOR_MARGIN_PX) * i)
                            + xOffset, 0, null);
                }
            }
        }
    }

    @Override
    public void setMaxPages(int maxPages) {
        mPageCount = maxPages;
        invalidate();
    }

    public void setPage(int page, int maxPages) {
        mPageActive = page;
        mPageCount = maxPages;
        invalidate();
    }

    /**
     * Keeps the current count, so page must lie between 0 and count minus one for a dot to be
     * highlighted.
     */
    public void showPage(int page) {
        mPageActive = page;
        invalidate();
    }

    public static Bitmap resizeImageSameRatio(Bitmap bm, int newHeight, int newWidth) {
        Bitmap resizedBitmap = bm;

        try {
            Matrix matrix = new Matrix();

            // calculation of scalable width and height
            float scaleHeight = (float) newHeight / bm.getHeight();
            float scaleWidth = (float) newWidth / bm.getWidth();

            // scale ratio
            if (Math.abs(scaleHeight - scaleWidth) < 0.0000001) {
                // same scale ratio
                scaleWidth = (float) newHeight / bm.getHeight();
            }

            // use the smaller scale for both axes to keep the aspect ratio
            if (scaleHeight < scaleWidth) {
                // Using the smaller factor on both axes keeps the aspect ratio and fits the box: a
                // 26 x 20 bitmap into 13 x 13 gives factors 0.5 and 0.65, so both become 0.5 and
                // the result is 13 x 10.
                scaleWidth = scaleHeight;
            } else {
                scaleHeight = scaleWidth;
            }

            // matrix for image manipulation
            matrix.postScale(scaleWidth, scaleHeight);

            // resize the images
            resizedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);
        } catch (RuntimeException e) {
            // Fall back to the original bitmap.
        }

        // On any RuntimeException the input bitmap is returned unscaled.
        return resizedBitmap;
    }

    /**
     * converts dpi to pixels.
     */
    private int getDensityPixels(int input) {
        // Truncates toward zero: 13 dp at density 1.5 is 19.5, giving 19 px.
        return (int) (input * getResources().getDisplayMetrics().density);
    }
}
