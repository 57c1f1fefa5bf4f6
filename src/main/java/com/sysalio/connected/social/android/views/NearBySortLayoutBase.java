package com.sysalio.connected.social.android.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.widget.base.LayoutBase;
import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Layout to display a list item in the sorted view.
 */
public class NearBySortLayoutBase extends LayoutBase {

    /** The title_slot attribute value, read before the typed array is recycled. */
    private String mTitleSlotAttr;

    /** The image_slot attribute value, read before the typed array is recycled. */
    private Drawable mImageSlotAttr;

    /**
     * Standard constructor for initializing the view.
     * 
     * @param pContext
     *            the {@link Context}
     */
    public NearBySortLayoutBase(final Context pContext) {
        super(pContext);
        init(pContext, null);
    }

    /**
     * Standard constructor for initializing the view.
     * 
     * @param pContext
     *            the {@link Context}
     * @param pAttrs
     *            the {@link AttributeSet}
     */
    public NearBySortLayoutBase(final Context pContext,
            final AttributeSet pAttrs) {
        super(pContext, pAttrs);
        init(pContext, pAttrs);
    }

    /**
     * Standard constructor for initializing the view.
     * 
     * @param pContext
     *            the {@link Context}
     * @param pAttrs
     *            the {@link AttributeSet}
     * @param pDefStyle
     *            the default style
     */
    public NearBySortLayoutBase(final Context pContext,
            final AttributeSet pAttrs, final int pDefStyle) {
        super(pContext, pAttrs, pDefStyle);
        init(pContext, pAttrs);
    }

    /**
     * Initialisation method.
     * 
     * @param pContext
     *            the {@link Context}
     * @param pAttrs
     *            the {@link AttributeSet}
     */
    private void init(final Context pContext, final AttributeSet pAttrs) {
        // inflate the list item layout
        LayoutInflater.from(pContext).inflate(R.layout.lineitem_imgl_imgr,
                this, true);
        // store the typed array for later usage
        if (pAttrs != null) {
            mTypedArray = pContext.obtainStyledAttributes(pAttrs,
                    R.styleable.a4a);
        } else {
            // Without attributes, the a4a values are resolved from the context's theme alone.
            mTypedArray = pContext.obtainStyledAttributes(R.styleable.a4a);
        }
        mTitleSlotAttr = mTypedArray.getString(R.styleable.a4a_title_slot);
        mImageSlotAttr = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
        mTypedArray.recycle();
    }

    /**
     * Set the title.
     * 
     * @param pTitleSlot
     *            the title to be set
     */
    public void setTitleSlot(final String pTitleSlot) {
        // This does nothing if the inflated layout has no title_slot.
        final TextView titleSlot = (TextView) findViewById(R.id.title_slot);
        if (titleSlot != null) {
            // The title comes from the argument, then the title_slot attribute, and last the
            // class's simple name.
            String slot = pTitleSlot;
            if (slot == null) {
                slot = mTitleSlotAttr;
            }
            if (slot == null) {
                slot = getClass().getSimpleName();
            }
            titleSlot.setText(slot);
        }
    }

    /**
     * Set the icon.
     * 
     * @param pIcon
     *            the {@link Drawable} of the icon to be set
     */
    public void setIcon(final Drawable pIcon) {
        final ImageView imageSlot = (ImageView) findViewById(R.id.image_slot);
        // The icon comes from the argument, then the image_slot attribute, and last the
        // placeholder drawable.
        Drawable icon = pIcon;
        if (imageSlot != null) {
            if (icon == null) {
                icon = mImageSlotAttr;
            }
            if (icon != null) {
                imageSlot.setImageDrawable(icon);
            } else {
                imageSlot.setImageResource(R.drawable.placeholder);
            }
        }
    }

    /**
     * Builds or reuses a list row; a non-null pView must come from this method, because its tag is
     * read back as a ViewHolder.
     */
    public static View createView(Context context, View pView,
            ViewGroup viewGroup, String title, ImageHolder sort_title_holder,
            ImageHolder sort_image_holder) {

        View view = pView;
        ListView lv = null;
        // Any other parent gives a null root below, so the row is inflated without the parent's
        // layout params.
        if (viewGroup instanceof ListView) {
            lv = (ListView) viewGroup;
        }

        class ViewHolder {
            ImageView left_image_slot;
            ImageView right_image_slot;
            TextView sort_title_slot;
        }
        ViewHolder holder = null;

        // A new row is inflated and its child views are looked up only once; reused rows get them
        // from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.lineitem_imgl_imgr, lv, false);
            holder = new ViewHolder();
            holder.left_image_slot = (ImageView) view
                    .findViewById(R.id.left_image_slot);
            holder.sort_title_slot = (TextView) view
                    .findViewById(R.id.sort_title_slot);
            holder.right_image_slot = (ImageView) view
                    .findViewById(R.id.right_image_slot);

            // 将holder与view进行绑定并缓存在View中
            view.setTag(holder);
        } else {
            // obtain the holder of this item
            holder = (ViewHolder) view.getTag();
        }

        // A null title shows the invalid-name string instead of an empty row.
        if (title == null) {
            holder.sort_title_slot.setText(view.getContext().getString(
                    R.string.car_application_name_invalid));
        } else {
            holder.sort_title_slot.setText(title);
        }

        if (sort_title_holder == null) {
            holder.left_image_slot
                    .setImageResource(R.drawable.main_app_default_icon);
        } else {
            holder.left_image_slot.setImageResource(sort_title_holder
                    .getImageRessource());
        }

        if (sort_image_holder == null) {
            holder.right_image_slot
                    .setImageResource(R.drawable.main_app_default_icon);
        } else {
            holder.right_image_slot.setImageResource(sort_image_holder
                    .getImageRessource());
            // The listener is cleared when this item has none, so a reused row does not keep
            // one from an earlier item.
            if (sort_image_holder.getOnClickListener() != null) {
                holder.right_image_slot
                        .setOnClickListener(sort_image_holder
                                .getOnClickListener());
            } else {
                holder.right_image_slot.setOnClickListener(null);
            }
        }
        return view;

    }
}
