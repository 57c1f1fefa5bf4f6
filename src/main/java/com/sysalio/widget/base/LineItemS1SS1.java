package com.sysalio.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * Clickable list row with a title and a sub label, both given by the XML attributes a4a:title_slot
 * and a4a:sub_slot.
 */
public class LineItemS1SS1 extends LayoutBase {

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context the context
     * @param attrs the XML attributes
     */
    public LineItemS1SS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.lineitem_s1_ss1, this, true);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        ((TextView) findViewById(R.id.title_slot)).setText(typedArray.getString(R.styleable.a4a_title_slot));
        ((TextView) findViewById(R.id.sub_slot)).setText(typedArray.getString(R.styleable.a4a_sub_slot));
        typedArray.recycle();
    }
}
