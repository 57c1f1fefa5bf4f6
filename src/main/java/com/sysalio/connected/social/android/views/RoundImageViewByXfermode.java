/*
 * Draws the image into an offscreen bitmap and a filled circle into a second bitmap. It then
 * composites the circle onto the image so that only the pixels inside the circle remain, and draws
 * the result to the view's canvas. Both bitmaps are created and recycled on every draw.
 */
package com.sysalio.connected.social.android.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its image cut to a circle. The circle is applied as a mask with a
 * {@link PorterDuff.Mode#DST_IN} transfer mode.
 */
public class RoundImageViewByXfermode extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        // DST_IN keeps the destination, the image, only where the source, the mask, is opaque.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        // With no image there is nothing to mask, and a zero-sized bitmap cannot be created.
        if (drawable == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas offscreen = new Canvas(bitmap);
        // The drawable is stretched over the whole view, so the view's scale type has no effect
        // here.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(offscreen);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The radius is half the shorter side: a 200 by 100 view gets a circle of radius 50
        // centred at (100, 50).
        new Canvas(mask).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f,
                new Paint(Paint.ANTI_ALIAS_FLAG));
        offscreen.drawBitmap(mask, 0, 0, mMaskPaint);
        mask.recycle();
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }
}
