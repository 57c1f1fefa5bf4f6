package com.sysalio.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Title line with an image on the left; the XML attribute a4a:image_slot gives the image.
 */
public class LineTitleImgLS1 extends LayoutBase {

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context the context
     * @param attrs the XML attributes
     */
    public LineTitleImgLS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.linetitle_imgl_s1, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        ((ImageView) findViewById(R.id.image_slot)).setImageDrawable(
                typedArray.getDrawable(R.styleable.a4a_image_slot));
        typedArray.recycle();
    }

    /**
     * Sets the title.
     *
     * @param title the title; null shows nothing
     */
    public void setTitleSlot(final String title) {
        ((TextView) findViewById(R.id.title_slot)).setText(title);
    }
}
