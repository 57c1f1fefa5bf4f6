package com.sysalio.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

/**
 * Section divider of a list with one title.
 */
public class SectionDividerS1 extends LayoutBase {

    /**
     * Constructor used when inflating from a layout.
     *
     * @param context the context
     * @param attrs the XML attributes
     */
    public SectionDividerS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.sectiondivider_s1, this, true);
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
