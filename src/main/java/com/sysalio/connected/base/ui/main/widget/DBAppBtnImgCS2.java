package com.sysalio.connected.base.ui.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.widget.base.LayoutBase;

/**
 * creates a dashboard button <br>
 * can be used in static or dynamic mode.
 */
public class DBAppBtnImgCS2 extends LayoutBase {

    /**
     * constructor buttons.
     *
     * @param context
     *            the context
     */
    public DBAppBtnImgCS2(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * constructor buttons.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     * @param defStyle
     *            the def style
     */
    public DBAppBtnImgCS2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    /**
     * constructor buttons.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    public DBAppBtnImgCS2(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    /**
     * inflate the layout and set defaults.
     *
     * @param context
     *            the context
     * @param attrs
     *            the attrs
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            // The layout is attached to this view, so text_slot, image_slot and ribbon become
            // children here. This must happen before setTextSlot and setIcon, which look those
            // children up.
            LayoutInflater.from(context).inflate(R.layout.db_appbtn_static_imgc_s2_ss1, this, true);

            // attrs is null only for the one-argument constructor. Then only the theme's defaults
            // for the styleable are read.
            if (attrs != null) {
                mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
            } else {
                mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
            }

            // Passing null makes both setters fall back to the styled attributes. So they must run
            // while mTypedArray is still open, before the recycle below.
            setTextSlot(null);
            setIcon(null);
            mTypedArray.recycle();
            mTypedArray = null;
        } catch (RuntimeException e) {
            // A RuntimeException can occur if Layout Inflation fails.
        }
    }

    /**
     * Gets the item width in pixel.
     *
     * @param context
     *            the context
     * @return the item width pixel
     */
    public static int getItemWidth(Context context) {
        // getDimension returns float pixels and the cast truncates, e.g. 120.75 becomes 120.
        int itemDim = (int) context.getResources().getDimension(R.dimen.db_item_width);
        return itemDim;
    }

    /**
     * Gets the item height in pixel.
     *
     * @param context
     *            the context
     * @return the item height pixel
     */
    public static int getItemHeight(Context context) {
        int itemDim = (int) context.getResources().getDimension(R.dimen.db_item_height);
        return itemDim;
    }

    /**
     * construct a view optimized for dynamic usage.
     *
     * @param convertView
     *            the convert view
     * @param context
     *            the context
     * @param name
     *            the name
     * @param status
     *            the app status
     * @param icon
     *            the icon
     * @return the view
     */
    public static View createView(View convertView, Context context, String name, String status, byte[] icon) {
        // convertView must be null or a view earlier returned by this method, because its tag is
        // cast to the local ViewHolder.
        View convView = convertView;

        /**
         * Holder Class for Views to improve ListView Performance.
         */
        class ViewHolder {
            TextView text_slot;
            ImageView image_slot;

            ImageView ribbon;
        }

        ViewHolder mViewHolder;

        if (convView == null) {
            // Inflated without a parent, so the caller's list supplies the layout params.
            convView = LayoutInflater.from(context).inflate(R.layout.db_appbtn_static_imgc_s2_ss1, null);

            mViewHolder = new ViewHolder();

            mViewHolder.text_slot = (TextView) convView.findViewById(R.id.text_slot);
            mViewHolder.image_slot = (ImageView) convView.findViewById(R.id.image_slot);
            mViewHolder.ribbon = (ImageView) convView.findViewById(R.id.ribbon);

            convView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convView.getTag();
        }

        if (name == null) {
            mViewHolder.text_slot.setText(convView.getContext().getString(R.string.car_application_name_invalid));
        } else {
            mViewHolder.text_slot.setText(name);
        }

        // not activated ribbon
        mViewHolder.ribbon.setVisibility(View.INVISIBLE);
        // A recycled view may still show the previous item's ribbon. Hiding it first means it is
        // shown only when the status maps to a drawable. -1 means no ribbon.
        if (status != null) {
            if (isDeactivated(status)) {
                int appStatusRibbon = getAppStatusRibbon(convView.getContext(), status);
                if (appStatusRibbon != -1) {
                    mViewHolder.ribbon.setImageResource(appStatusRibbon);
                    mViewHolder.ribbon.setVisibility(View.VISIBLE);
                }
            }
        }

        if (icon == null) {
            mViewHolder.image_slot.setImageResource(ERROR_ICON);
        } else {
            // decodeByteArray yields null for undecodable bytes, which then shows ERROR_ICON.
            Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
            if (bitmap != null) {
                mViewHolder.image_slot.setImageBitmap(bitmap);
            } else {
                mViewHolder.image_slot.setImageResource(ERROR_ICON);
            }
        }

        return convView;
    }

    /**
     * getter for text slot.
     *
     * @return the text slot
     */
    public String getTextSlot() {
        // Returns "" when the layout has no text_slot, e.g. when inflation failed in init.
        final TextView slot = (TextView) findViewById(R.id.text_slot);
        String string = "";
        if (slot != null) {
            string = slot.getText().toString();
        }
        return string;
    }

    /**
     * set text slot.
     *
     * @param slot
     *            the slot
     */
    public void setTextSlot(String slot) {
        final TextView textSlot = (TextView) findViewById(R.id.text_slot);
        if (textSlot != null) {
            // Fallback order: the argument, then the styled title_slot attribute, then the class's
            // simple name.
            String label = slot;
            if (label == null && mTypedArray != null) {
                label = mTypedArray.getString(R.styleable.a4a_title_slot);
            }
            if (label == null) {
                label = this.getClass().getSimpleName();
            }
            textSlot.setText(label);
        }
    }

    /**
     * set ribbon.
     *
     * @param status
     *            the status
     */
    public void setRibbon(String status) {
        // status must be non-null. Only a deactivated status that maps to a drawable shows the ribbon.
        ImageView ribbon = (ImageView) findViewById(R.id.ribbon);
        int appStatusRibbon = isDeactivated(status) ? getAppStatusRibbon(getContext(), status) : -1;
        if (appStatusRibbon != -1) {
            ribbon.setVisibility(View.VISIBLE);
            ribbon.setImageResource(appStatusRibbon);
        } else {
            ribbon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sets the icon by decoding the given bytes with BitmapFactory.decodeByteArray().
     *
     * @param imgArray
     *            the img array
     */
    public void setIconRaw(byte[] imgArray) {
        final ImageView imageSlot = (ImageView) findViewById(R.id.image_slot);
        if (imageSlot != null) {
            // imgArray must be non-null.
            imageSlot.setImageBitmap(BitmapFactory.decodeByteArray(imgArray, 0, imgArray.length));
        }
    }

    /**
     * set icon.
     *
     * @param icon
     *            the icon
     */
    public void setIcon(Drawable icon) {
        final ImageView imageSlot = (ImageView) findViewById(R.id.image_slot);
        if (imageSlot != null) {
            // Fallback order: the argument, then the styled image_slot attribute, then ERROR_ICON.
            Drawable image = icon;
            if (image == null && mTypedArray != null) {
                image = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
            }
            if (image != null) {
                imageSlot.setImageDrawable(image);
            } else {
                imageSlot.setImageResource(ERROR_ICON);
            }
        }
    }

    /**
     * Checks if is deactivated.
     *
     * @param status
     *            the status
     * @return true, if is deactivated
     */
    private static boolean isDeactivated(String status) {
        // The comparison is exact and case-sensitive, so unknown values count as deactivated. A
        // null status throws NullPointerException.
        return !status.equals("ACTIVATED");
    }

    /**
     * Gets the app status ribbon.
     *
     * @param context
     *            the context
     * @param status
     *            the status
     * @return the app status ribbon
     */
    private static int getAppStatusRibbon(Context context, String status) {
        // Only two ribbons exist, setup and download. ACTIVATED, DEACTIVATED, READ_DISCLAIMER and
        // any unlisted status give -1.
        int result = -1;

        if (status.equals("ACTIVATED")) {
            result = -1;
        } else if (status.equals("LOGGED_OUT") || status.equals("DEACTIVATED_AND_LOGGED_OUT")
                || status.equals("ACTIVATED_AND_LOGGED_OUT")) {
            result = R.drawable.main_common_android_app_bg_ribbon_setup;
        } else if (status.equals("NOT_CONFIGURED")) {
            result = R.drawable.main_common_android_app_bg_ribbon_setup;
        } else if (status.equals("DEACTIVATED")) {
            result = -1;
        } else if (status.equals("READ_DISCLAIMER")) {
            result = -1;
        } else if (status.equals("NOT_INSTALLED")) {
            result = R.drawable.main_common_android_app_bg_ribbon_download;
        }

        return result;
    }
}
