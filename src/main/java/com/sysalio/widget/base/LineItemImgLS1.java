package com.sysalio.widget.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Image left S1 widget class wrapper.<br>
 * Base widget for browse.
 */
public class LineItemImgLS1 extends LayoutBase {

    /**
     * 
     * Constructor of lineitem_imgl_s1 widget.<br>
     *
     * @param context Context
     */
    public LineItemImgLS1(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     * @param defStyle Default style
     */
    public LineItemImgLS1(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1 widget .<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     */
    public LineItemImgLS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 
     * Method to init the LineItemImgLS1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes
     */
    @SuppressWarnings("deprecation")
    private void init(final Context context, final AttributeSet attrs) {
        // Attaching to this widget lets setTitleSlot and setIcon find their views with
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1, this, true);
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // Both setters fall back to mTypedArray, so they run between obtaining and recycling it.
        setTitleSlot(null);
        setIcon(null);
        mTypedArray.recycle();
        mTypedArray = null;
    }

    /**
     * Set the title slot.<br>
     *
     * @param title
     *            the title slot to set
     */
    public void setTitleSlot(final String title) {
        // Fallback order is the argument, then the title_slot attribute, then the simple class
        // name, so an unconfigured widget shows "LineItemImgLS1".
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
     * Sets the image slot and takes the default image if none.<br>
     *
     * @param icon
     *            the icon to set
     */
    public void setIcon(final Drawable icon) {
        // Fallback order is the argument, then the image_slot attribute, then ERROR_ICON.
        ImageView imageView = (ImageView) findViewById(R.id.image_slot);
        if (imageView != null) {
            Drawable iconResult = icon;
            if (iconResult == null && mTypedArray != null) {
                iconResult = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
            }
            if (iconResult != null) {
                imageView.setImageDrawable(iconResult);
            } else {
                imageView.setImageResource(ERROR_ICON);
            }
        }
    }

    /**
     * 
     * Creates a new view using a byteArray icon for widget binding.<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView
     *            View to be converted
     * @param parent the parent
     * @param titleText
     *            title slot's text
     * @param iconData
     *            Icon data as Byte array
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent, final String titleText,
            final byte[] iconData) {
        View view = convertView;
        ListView listview = null;
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // The holder class is local to this method, so only a view created here can be passed back
        // as convertView.
        class ViewHolder {
            TextView title_slot;
            ImageView image_slot;
        }
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches write the slot so recycled rows never show stale text. A null title shows
        // the car_application_name_invalid string.
        if (titleText == null) {
            holder.title_slot.setText(view.getContext().getString(R.string.car_application_name_invalid));
        } else {
            holder.title_slot.setText(titleText);
        }

        // decodeByteArray returns null for an empty or undecodable array, which then shows
        // ERROR_ICON.
        if (iconData == null) {
            holder.image_slot.setImageResource(ERROR_ICON);
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
            if (bitmap != null) {
                holder.image_slot.setImageBitmap(bitmap);
            } else {
                holder.image_slot.setImageResource(ERROR_ICON);
            }
        }

        return view;
    }

    /**
     * 
     * Creates a new view using a byteArray icon for widget binding.<br>
     * Uses default layout lineitem_imgl_s1 .<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView
     *            View to be converted
     * @param titleText
     *            title slot's text
     * @param iconData
     *            Icon data as Byte array
     * @return View
     */
    @Deprecated
    public static View createView(final Context context, final View convertView, final String titleText, final byte[] iconData) {
        // The null parent makes inflate run without a root, so the row's root layout_ attributes
        // are not applied.
        return createView(context, convertView, null, titleText, iconData);
    }

}
