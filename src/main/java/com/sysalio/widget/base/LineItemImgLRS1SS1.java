package com.sysalio.widget.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Image left right S1 SS1 widget.<br>
 * Base widget for browse.
 */
public class LineItemImgLRS1SS1 extends LayoutBase {

    /**
     * 
     * Constructor of lineitem_imgr_s1_ss1 widget.<br>
     *
     * @param context Context
     */
    public LineItemImgLRS1SS1(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 
     * Constructor of lineitem_imgr_s1_ss1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     * @param defStyle Default style
     */
    public LineItemImgLRS1SS1(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 
     * Constructor of lineitem_imgr_s1_ss1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     */
    public LineItemImgLRS1SS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 
     * Method to init the LineItemImgLRS1SS1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes
     */
    @SuppressWarnings("deprecation")
    private void init(final Context context, final AttributeSet attrs) {
        // Inflating with attachToRoot true makes the layout's views children of this widget, so
        // the setters below can reach their slots through findViewById.
        LayoutInflater.from(context).inflate(R.layout.lineitem_imgr_s1_ss1, this, true);
        // Without XML attributes the styled array holds only theme values, so the setters usually
        // end on their last fallback.
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // The setters read mTypedArray for their fallbacks, so they must run after it is obtained
        // and before it is recycled; passing null forces each one onto those fallbacks.
        setTitleSlot(null);
        setSubLabel(null);
        setIconLeft(null);
        setIconRight(null);
        mTypedArray.recycle();
        mTypedArray = null;
    }

    /**
     * Set the title slot.<br>
     *
     * @param title
     *            Title slot to set
     */
    public void setTitleSlot(final String title) {
        // Fallback order is the argument, then the title_slot attribute, then the simple class
        // name, so an unconfigured widget shows "LineItemImgLRS1SS1". A layout without title_slot
        // makes the call do nothing.
        TextView textView = (TextView) findViewById(R.id.title_slot);
        if (textView != null) {
            String result = title;
            if (result == null && mTypedArray != null) {
                result = mTypedArray.getString(R.styleable.a4a_title_slot);
            }
            if (result == null) {
                result = getClass().getSimpleName();
            }
            textView.setText(result);
        }
    }

    /**
     * 
     * Gets the current title.<br>
     *
     * @return Current title text
     */
    public String getTitle() {
        TextView textView = (TextView) findViewById(R.id.title_slot);
        return textView.getText().toString();
    }

    /**
     * 
     * Gets the current sub label.<br>
     *
     * @return the subLabel
     */
    public String getSubLabel() {
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        return textView.getText().toString();
    }

    /**
     * 
     * Set the sub label slot and takes the default text if none.<br>
     *
     * @param title Text slot to set as a sub label
     */
    public void setSubLabel(final String title) {
        // Same fallback order as the title: argument, sub_slot attribute, then the simple class
        // name.
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        if (textView != null) {
            String result = title;
            if (result == null && mTypedArray != null) {
                result = mTypedArray.getString(R.styleable.a4a_sub_slot);
            }
            if (result == null) {
                result = getClass().getSimpleName();
            }
            textView.setText(result);
        }
    }

    /**
     * Set the left image slot and takes the default image if none.<br>
     *
     * @param icon
     *            the icon to set
     */
    public void setIconLeft(final Drawable icon) {
        // Fallback order is the argument, then the image_left attribute, then ERROR_ICON, so an
        // existing slot is never left without an image.
        ImageView imageView = (ImageView) findViewById(R.id.image_left);
        if (imageView != null) {
            Drawable resultIcon = icon;
            if (resultIcon == null && mTypedArray != null) {
                resultIcon = mTypedArray.getDrawable(R.styleable.a4a_image_left);
            }
            if (resultIcon != null) {
                imageView.setImageDrawable(resultIcon);
            } else {
                imageView.setImageResource(ERROR_ICON);
            }
        }
    }

    /**
     * Set the right image slot and takes the default image if none.<br>
     *
     * @param icon
     *            the icon to set
     */
    public void setIconRight(final Drawable icon) {
        // Same fallback order as the left icon, but read from the image_slot attribute and view.
        ImageView imageView = (ImageView) findViewById(R.id.image_slot);
        if (imageView != null) {
            Drawable resultIcon = icon;
            if (resultIcon == null && mTypedArray != null) {
                resultIcon = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
            }
            if (resultIcon != null) {
                imageView.setImageDrawable(resultIcon);
            } else {
                imageView.setImageResource(ERROR_ICON);
            }
        }
    }

    /**
     * 
     * Creates a new view for widget binding.<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView View to be converted
     * @param parent the parent
     * @param layoutID
     *            the Layout to use
     * @param titleText
     *            title slot's text
     * @param subText
     *            sub label slot's text
     * @param imageLeft
     *            left image slot's icon
     * @param imageRight
     *            right image slot's icon
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent,
            final int layoutID, final String titleText, final String subText, final ImageHolder imageLeft,
            final ImageHolder imageRight) {
        View view = convertView;
        ListView listview = null;
        // Only a ListView parent is passed to inflate, so only its layout params shape the row.
        // Any other parent, or null, inflates without a root, and the layout's own root layout_
        // attributes are dropped.
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // This holder type is local to this method, so a convertView must come from this same
        // method. A view tagged by another createView fails the cast below.
        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_left;
            ImageView image_slot;
        }
        ViewHolder holder;

        // The slot lookups run only when a row is first inflated; recycled rows take the cached
        // views from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(layoutID, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.image_left = (ImageView) view.findViewById(R.id.image_left);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each slot is written in both branches so a recycled row never keeps text or an image
        // from its previous item. A null title shows the car_application_name_invalid string.
        if (titleText == null) {
            holder.title_slot.setText(view.getContext().getString(R.string.car_application_name_invalid));
        } else {
            holder.title_slot.setText(titleText);
        }

        if (subText == null) {
            holder.sub_slot.setText("");
        } else {
            holder.sub_slot.setText(subText);
        }

        if (imageLeft == null) {
            holder.image_left.setImageResource(ERROR_ICON);
            holder.image_left.setOnClickListener(null);
        } else {
            holder.image_left.setImageResource(imageLeft.getImageRessource());
            holder.image_left.setOnClickListener(imageLeft.getOnClickListener());
        }

        if (imageRight == null) {
            holder.image_slot.setImageResource(ERROR_ICON);
            holder.image_slot.setOnClickListener(null);
        } else {
            holder.image_slot.setImageResource(imageRight.getImageRessource());
            holder.image_slot.setOnClickListener(imageRight.getOnClickListener());
        }

        return view;
    }

    /**
     * 
     * Creates a new view for widget binding.<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView
     *            View to be converted
     * @param parent the parent
     * @param titleText
     *            title slot's text
     * @param subText
     *            sub label slot's text
     * @param imageLeft
     *            left image slot's icon
     * @param imageRight
     *            right image slot's icon
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent,
            final String titleText, final String subText, final ImageHolder imageLeft, final ImageHolder imageRight) {
        // The layout passed here must contain all four ids read above, or the setText and
        // setImageResource calls hit null.
        return createView(context, convertView, parent, R.layout.lineitem_imglr_s1_ss1, titleText, subText, imageLeft,
                imageRight);
    }
}
