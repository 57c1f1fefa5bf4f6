/*
 * An ImageView that sizes itself from the width it is offered and scales its height to keep the
 * drawable's aspect ratio. With no drawable, or one without a positive intrinsic width, the normal
 * ImageView measuring is used.
 */
package com.sysalio.widget.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ScaleableImageView extends ImageView {

    public ScaleableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScaleableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleableImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // get drawable from image view
        final Drawable d = getDrawable();

        if (d != null) {
            // keep the drawable's aspect ratio for the given width
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);
            final int intrinsicWidth = d.getIntrinsicWidth();
            // A drawable without an intrinsic size reports -1, so this check also guards the
            // division below.
            if (intrinsicWidth > 0) {
                // The height spec is ignored. Integer division truncates: a 200x100 drawable given
                // 600 wide measures 600x300, and a 3x2 drawable given 100 wide gives 66.
                final int height = d.getIntrinsicHeight() * width / intrinsicWidth;
                setMeasuredDimension(width, height);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
