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
 * Image left S1 SS2 widget class wrapper.<br>
 * Base widget for browse.
 */
public class LineItemImgLS1SS2 extends LayoutBase {

    /**
     * Constructor of lineitem_imgl_s1_ss2 widget.<br>
     *
     * @param context Context
     */
    public LineItemImgLS1SS2(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1_ss2 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     * @param defStyle Default style
     */
    public LineItemImgLS1SS2(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1_ss2 widget .<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     */
    public LineItemImgLS1SS2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 
     * Method to init LineItemImgLS1SS2 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes
     */
    @SuppressWarnings("deprecation")
    private void init(final Context context, final AttributeSet attrs) {
        // Attaching to this widget lets the setters find their slots with findViewById.
        LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss2, this, true);
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // The setters fall back to mTypedArray, so they run before it is recycled.
        setTitleSlot(null);
        setSubLabel(null);
        setIcon(null);
        mTypedArray.recycle();
        mTypedArray = null;
    }

    /**
     * Set the title slot.<br>
     * @param title Title slot to set
     */
    public void setTitleSlot(final String title) {
        // Fallback order is the argument, then the title_slot attribute, then the simple class
        // name, e.g. "LineItemImgLS1SS2".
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
     * Sets the sub label slot and takes the default text if none.<br>
     * @param title the new sub label text
     */
    public void setSubLabel(final String title) {
        // Unlike the other widgets, a missing sub label hides the slot with GONE so the row
        // collapses to one line. Each non-null value sets VISIBLE again, because an earlier call
        // may have hidden it. An empty string is non-null and stays visible.
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        if (textView != null) {
            String result = title;
            if (result == null && mTypedArray != null) {
                result = mTypedArray.getString(R.styleable.a4a_sub_slot);
            }
            if (result == null) {
                result = "";
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
            }
            textView.setText(result);
        }
    }

    /**
     * Sets the left image slot and takes the default image if none.<br>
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
     * Uses default layout lineitem_imgl_s1_ss2 .<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView the view to be converted
     * @param parent the parent view
     * @param titleText
     *            title slot's text
     * @param subText
     *            sub label's text
     * @param iconData
     *            Icon data as Byte array
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent, final String titleText,
            final String subText, final byte[] iconData) {
        View view = convertView;
        ListView listview = null;
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // The holder class is local to this method, so only a view created here can be passed back
        // as convertView.
        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_slot;
        }
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss2, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches write the title so recycled rows never show stale text. A null title shows
        // car_application_name_invalid.
        if (titleText == null) {
            holder.title_slot.setText(view.getContext().getString(R.string.car_application_name_invalid));
        } else {
            holder.title_slot.setText(titleText);
        }

        // Visibility is set in both branches because a recycled row may still be GONE from an
        // earlier item with no sub text.
        if (subText == null) {
            holder.sub_slot.setVisibility(View.GONE);
            holder.sub_slot.setText("");
        } else {
            holder.sub_slot.setVisibility(View.VISIBLE);
            holder.sub_slot.setText(subText);
        }

        if (iconData == null) {
            holder.image_slot.setImageResource(ERROR_ICON);
        } else {
            // decodeByteArray returns null for an empty or undecodable array, which then shows
            // ERROR_ICON.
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
     * Uses default layout lineitem_imgl_s1_ss2 .<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView
     *            View to be converted
     * @param titleText
     *            title slot's text
     * @param subText
     *            sub label's text
     * @param iconData
     *            Icon data as byte array
     * @return View
     */
    @Deprecated
    public static View createView(final Context context, final View convertView, final String titleText, final String subText, final byte[] iconData) {
        // The null parent makes inflate run without a root, so the row's root layout_ attributes
        // are not applied.
        return createView(context, convertView, null, titleText, subText, iconData);
    }
}
