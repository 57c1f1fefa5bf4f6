package com.sysalio.widget.base.holder;

import android.view.View;

/**
 * Holds what an image slot of a widget shows and does: the drawable resource, an optional click
 * listener and, for an up-caret, the activity class to go up to.
 */
public class ImageHolder {

    private final Class<?> mUpCaretClass;

    private final int mImageRessource;

    private final View.OnClickListener mOnClickListener;

    /**
     * Creates a holder for an image without click handling.
     *
     * @param imageRessource the drawable resource id
     */
    public ImageHolder(final int imageRessource) {
        this(null, imageRessource, null);
    }

    /**
     * Creates a holder for a clickable image.
     *
     * @param imageRessource the drawable resource id
     * @param onClickListener the listener called on a click, may be null
     */
    public ImageHolder(final int imageRessource, final View.OnClickListener onClickListener) {
        this(null, imageRessource, onClickListener);
    }

    /**
     * Creates a holder for an up-caret image.
     *
     * @param upCaretClass the activity started when the up-caret is clicked, may be null
     * @param imageRessource the drawable resource id
     * @param onClickListener the listener called on a click, may be null
     */
    public ImageHolder(final Class<?> upCaretClass, final int imageRessource,
            final View.OnClickListener onClickListener) {
        mUpCaretClass = upCaretClass;
        mImageRessource = imageRessource;
        mOnClickListener = onClickListener;
    }

    /**
     * @return the drawable resource id
     */
    public int getImageRessource() {
        return mImageRessource;
    }

    /**
     * @return the click listener, or null
     */
    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    /**
     * @return the activity class the up-caret leads to, or null
     */
    public Class<?> getUpCaretClass() {
        return mUpCaretClass;
    }
}
