package com.sysalio.widget.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * This abstract class contains common and reusable code for
 * other layouts and widgets.
 *
 */
public abstract class LayoutBase extends RelativeLayout {

    /**
     * Placeholder drawable shown wherever no icon could be resolved.
     */
    protected static final int ERROR_ICON = R.drawable.error;

    /** The typed array used to load default values. */
    protected TypedArray mTypedArray;

    /** The background drawable holder. */
    private Drawable mBackground;

    /**
     * Constructor used when instantiation is done within another
     * view.
     * <p>
     * @param context - The Context the view is running in, through which it can
     *         access the current theme, resources, etc.
     */
    public LayoutBase(final Context context) {
        // This constructor skips initBase, so no background is kept or reapplied later.
        super(context);
    }

    /**
     * Constructor used in case of view definition with the layout file.
     * <p>
     * @param context - The Context the view is running in, through which it can
     *         access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    public LayoutBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initBase(context, attrs);
    }

    /**
     * Constructor used when instantiation is done with attributes and a default style.
     * <p>
     * @param context - The Context the view is running in, through which it can
     *         access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     * @param defStyle - An attribute in the current theme that contains a reference
     *         to a style resource that supplies
     *         default values for the view. Can be 0 to not look for defaults.
     */
    public LayoutBase(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initBase(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        // The XML background is reapplied here. When View's constructor first applied it, the
        // overridden setBackground found no widget_frame yet and dropped it.
        super.onAttachedToWindow();
        // reapply background
        if (mBackground != null) {
            setBackground(mBackground);
        }
    }

    /**
     * Common init used to preserve backgroundDrawable.
     * <p>
     * @param context - The Context the view is running in, through which it can
     *         access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    protected void initBase(final Context context, final AttributeSet attrs) {
        // Reads only android:background, which is index 0 in the array.
        int[] attrsArray = {
            android.R.attr.background
        };
        TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

        // Leaves mBackground null when no background attribute is given.
        if (ta.getDrawable(0) != null) {
            mBackground = ta.getDrawable(0);
        }
        ta.recycle();
    }

    @Override
    public void setBackground(final Drawable background) {
        // Sends every background, including one set by the framework, to the widget_frame child,
        // so the root itself never gets one. The call does nothing until that child exists.
        View layout = findViewById(R.id.widget_frame);
        if (layout != null) {
            layout.setBackground(background);
        }
    }

    /**
     * Sets the text of the text slot in the action bar
     *
     * @param activity - the activity of the action bar
     * @param text - the text to be set
     */
    public static void updateTitleSlot(final Activity activity, final String text) {
        // Requires an installed action bar custom view that contains title_slot, otherwise this
        // throws a NullPointerException.
        TextView textView = (TextView) (activity.getActionBar()
                .getCustomView().findViewById(R.id.title_slot));
        textView.setText(text);
    }

    /**
     * Sets the visibility of image right
     *
     * @param activity - the activity of the action bar
     * @param visiblity - the visibility to be set
     */
    public static void updateVisiblityImageR(final Activity activity, final int visiblity) {
        // The custom view must contain image_right. The value should be View.VISIBLE, INVISIBLE or
        // GONE.
        View view = activity.getActionBar()
                .getCustomView().findViewById(R.id.image_right);
        view.setVisibility(visiblity);
    }
}
