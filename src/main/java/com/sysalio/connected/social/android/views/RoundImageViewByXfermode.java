package com.sysalio.connected.social.android.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.sysalio.connected.social.R;

/**
 * An image view that shows its image cut to a circle (type "circle", the default) or to a
 * rectangle with rounded corners (type "round", corner radius from {@code borderRadius}). The
 * shape is applied as a mask with a {@link PorterDuff.Mode#DST_IN} transfer mode.
 */
public class RoundImageViewByXfermode extends ImageView {

    private static final int TYPE_CIRCLE = 0;
    private static final int TYPE_ROUND = 1;
    private static final int DEFAULT_BORDER_RADIUS_DP = 10;

    private final int mType;
    private final float mBorderRadius;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageViewByXfermode(Context context) {
        this(context, null);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewByXfermode);
        mBorderRadius = a.getDimension(R.styleable.RoundImageViewByXfermode_borderRadius,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_BORDER_RADIUS_DP,
                        getResources().getDisplayMetrics()));
        mType = a.getInt(R.styleable.RoundImageViewByXfermode_type, TYPE_CIRCLE);
        a.recycle();
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas offscreen = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(offscreen);
        if (mType == TYPE_ROUND) {
            offscreen.drawRoundRect(new RectF(0, 0, width, height), mBorderRadius, mBorderRadius,
                    mMaskPaint);
        } else {
            offscreen.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f,
                    mMaskPaint);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }
}
