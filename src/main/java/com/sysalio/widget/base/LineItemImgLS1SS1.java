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

import com.sysalio.widget.base.holder.ImageHolder;

/**
 * Image left S1 SS1 widget class wrapper.<br>
 * Base widget for browse.
 */
public class LineItemImgLS1SS1 extends LayoutBase {

    private String mDefaultTitle;
    private String mDefaultSubLabel;
    private Drawable mDefaultIcon;

    /**
     * Constructor of lineitem_imgl_s1_ss1 widget.<br>
     *
     * @param context Context
     */
    public LineItemImgLS1SS1(final Context context) {
        super(context);
        init(context, null);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1_ss1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     * @param defStyle Default style
     */
    public LineItemImgLS1SS1(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * 
     * Constructor of lineitem_imgl_s1_ss1 widget .<br>
     *
     * @param context Context
     * @param attrs Attributes for initialization
     */
    public LineItemImgLS1SS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 
     * Method to init LineItemImgLS1SS1 widget.<br>
     *
     * @param context Context
     * @param attrs Attributes
     */
    @SuppressWarnings("deprecation")
    private void init(final Context context, final AttributeSet attrs) {
        // Attaching to this widget lets the three setters find their slots with findViewById.
        LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss1, this, true);
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // The attribute fallbacks are cached before mTypedArray is recycled, so the three setters
        // can use them at any time.
        mDefaultTitle = mTypedArray.getString(R.styleable.a4a_title_slot);
        mDefaultSubLabel = mTypedArray.getString(R.styleable.a4a_sub_slot);
        mDefaultIcon = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
        setTitleSlot(null);
        setSubLabel(null);
        setIcon(null);
        mTypedArray.recycle();
    }

    /**
     * Sets the title slot.<br>
     * @param title Title slot to set
     */
    public void setTitleSlot(final String title) {
        // Fallback order is the argument, then the title_slot attribute, then the simple class
        // name, e.g. "LineItemImgLS1SS1".
        TextView textView = (TextView) findViewById(R.id.title_slot);
        if (textView != null) {
            String result = title;
            if (result == null) {
                result = mDefaultTitle;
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
     * @return the title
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
     * Sets the sub label slot and takes the default text if none.<br>
     * @param title the new sub label
     */
    public void setSubLabel(final String title) {
        // The sub label falls back the same way and also ends on the class name, so it is never
        // empty unless an empty string is passed.
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        if (textView != null) {
            String result = title;
            if (result == null) {
                result = mDefaultSubLabel;
            }
            if (result == null) {
                result = getClass().getSimpleName();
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
            if (iconResult == null) {
                iconResult = mDefaultIcon;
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
     * Uses default layout lineitem_imgl_s1_ss1 .<br>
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
    @Deprecated
    public static View createView(final Context context, final View convertView, final ViewGroup parent, final String titleText,
            final String subText, final byte[] iconData) {
        // Only a ListView parent is used as the inflate root; any other parent or null drops the
        // layout's root layout_ attributes.
        View view = convertView;
        ListView listview = null;
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // Each createView declares its own local ViewHolder, so a convertView must come from the
        // same overload. Views from the byte-array and ImageHolder overloads cannot be swapped,
        // because the cast below fails.
        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_slot;
        }
        ViewHolder holder;

        // The view lookups run only on first inflation; recycled rows reuse the holder stored in
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss1, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each slot is written in both branches so a recycled row never keeps data from its
        // previous item. A null title shows car_application_name_invalid, and a null sub text
        // shows an empty label.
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
     * Creates a new view using an ImageHolder icon for widget binding.<br>
     * Uses default layout lineitem_imgl_s1_ss1 .<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView the view to be converted
     * @param parent the parent view
     * @param titleText
     *            title slot's text
     * @param subText
     *            sub label's text
     * @param imageHolder
     *            Icon data as ImageHolder
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent, final String titleText,
            final String subText, final ImageHolder imageHolder) {
        View view = convertView;
        ListView listview = null;
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // This holder has the same fields as the one in the next overload but is a different
        // class, so views from the two overloads are not interchangeable.
        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_slot;
            TextView title_slot_right;
        }
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss1, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.title_slot_right = (TextView) view.findViewById(R.id.title_slot_right);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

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

        // A null holder shows ERROR_ICON; otherwise the image comes from the holder's resource id.
        holder.image_slot.setOnClickListener(null);
        if (imageHolder == null) {
            holder.image_slot.setImageResource(ERROR_ICON);
        } else {
            holder.image_slot.setImageResource(imageHolder.getImageRessource());
            if (imageHolder.getOnClickListener() != null) {
                holder.image_slot.setOnClickListener(imageHolder
                        .getOnClickListener());
            }
        }

        return view;
    }

    /**
     * 
     * Creates a new view using an ImageHolder icon for widget binding.<br>
     * Uses default layout lineitem_imgl_s1_ss1 .<br>
     *
     * @param context
     *            Context to use for resource access
     * @param convertView the view to be converted
     * @param parent the parent view
     * @param titleText
     *            Title slot's text
     * @param title_right
     *            Title on the right side
     * @param subText
     *            sub label's text
     * @param imageHolder
     *            Icon data as ImageHolder
     * @return View
     */
    public static View createView(final Context context, final View convertView, final ViewGroup parent, final String titleText, final String title_right,
            final String subText, final ImageHolder imageHolder) {
        View view = convertView;
        ListView listview = null;
        if (parent instanceof ListView) {
            listview = (ListView) parent;
        }

        // The layout must contain title_slot_right as well, or the right title's setText hits
        // null.
        class ViewHolder {
            TextView title_slot;
            TextView sub_slot;
            ImageView image_slot;
            TextView title_slot_right;
        }
        ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.lineitem_imgl_s1_ss1, listview, false);
            holder = new ViewHolder();
            holder.title_slot = (TextView) view.findViewById(R.id.title_slot);
            holder.sub_slot = (TextView) view.findViewById(R.id.sub_slot);
            holder.title_slot_right = (TextView) view.findViewById(R.id.title_slot_right);
            holder.image_slot = (ImageView) view.findViewById(R.id.image_slot);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (titleText == null) {
            holder.title_slot.setText(view.getContext().getString(R.string.car_application_name_invalid));
        } else {
            holder.title_slot.setText(titleText);
        }

        // A null right title clears the slot so a recycled row does not keep the previous item's
        // value.
        if (title_right == null) {
            holder.title_slot_right.setText("");
        } else {
            holder.title_slot_right.setText(title_right);
        }

        if (subText == null) {
            holder.sub_slot.setText("");
        } else {
            holder.sub_slot.setText(subText);
        }

        holder.image_slot.setOnClickListener(null);
        if (imageHolder == null) {
            holder.image_slot.setImageResource(ERROR_ICON);
        } else {
            holder.image_slot.setImageResource(imageHolder.getImageRessource());
            if (imageHolder.getOnClickListener() != null) {
                holder.image_slot.setOnClickListener(imageHolder
                        .getOnClickListener());
            }
        }

        return view;
    }

    /**
     * 
     * Creates a new view using a byteArray icon for widget binding.<br>
     * Uses default layout lineitem_imgl_s1_ss1 .<br>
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
     *            Icon data as Byte array
     * @return View
     */
    @Deprecated
    public static View createView(final Context context, final View convertView, final String titleText, final String subText, final byte[] iconData) {
        // A null parent means the row inflates without a root.
        return createView(context, convertView, null, titleText, subText, iconData);
    }

}
