package com.sysalio.widget.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.widget.base.holder.ImageHolder;

/**
 * This class adds a layout for the action bar to the hosting activity.
 * <p>
 * It bundles:
 * <ul>
 * <li>Up-caret</li>
 * <li>Icon</li>
 * <li>Text</li>
 * </ul>
 * <p>
 * The up-caret and the icon can be clicked and the appropriate OnClickListener can be set via
 * {@link ImageHolder}. No default values are used if customized values are set by a call.
 */
public class ActionbarImgLS1 extends LayoutBase {

    /**
     * Constructor for direct instantiation.
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     */
    public ActionbarImgLS1(final Context context) {
        super(context);
        // No attributes here, so defaults come from the theme only.
        init(context, null);
    }

    /**
     * Constructor for direct instantiation with attributes
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     * @param defaultStyles - An attribute in the current theme that contains a reference to a style
     *            resource that supplies defaults values for the view. Can be 0 to not look for
     *            defaults.
     */
    public ActionbarImgLS1(final Context context, final AttributeSet attrs, final int defaultStyles) {
        super(context, attrs, defaultStyles);
        init(context, attrs);
    }

    /**
     * Constructor for use when instantiating from styled layout.
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    public ActionbarImgLS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Common Constructor for internal usage.
     * <p>
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    private void init(final Context context, final AttributeSet attrs) {
        // attachToRoot puts the layout's children under this view. It must come before the setters
        // below, which look up those children.
        LayoutInflater.from(context).inflate(R.layout.actionbar_imgl_s1, this, true);

        // With attrs, values come from the XML tag and the theme; without, from the theme only.
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // Passing null makes each setter load its default from mTypedArray.
        setTextSlot(null);
        setUpCaret(null);
        setIcon(null);
        // Recycled and cleared here, so later setters skip mTypedArray and use their fallbacks.
        mTypedArray.recycle();
        mTypedArray = null;
    }

    /**
     * Sets the text slot field.
     *
     * @param title - The String to be used for the text slot.
     */
    public void setTextSlot(final String title) {
        // Falls back in order: the argument, the a4a_title_slot attribute, then the class name,
        // e.g. "ActionbarImgLS1". Skipped when no title_slot view exists.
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
     * Sets drawable used to paint the icon.
     *
     * @param drawable - The Drawable to be used to paint icon
     */
    public void setIcon(final Drawable drawable) {
        // Falls back from the argument to the a4a_image_slot attribute. When neither gives a
        // drawable, ERROR_ICON is shown, so the slot is never left empty.
        ImageView imageView = (ImageView) findViewById(R.id.image_slot);
        if (imageView != null) {
            Drawable icon = drawable;
            if (icon == null && mTypedArray != null) {
                icon = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
            }
            if (icon != null) {
                imageView.setImageDrawable(icon);
            } else {
                imageView.setImageResource(ERROR_ICON);
            }
        }
    }

    /**
     * Sets drawable used to paint the UpCaret icon.
     *
     * @param drawable - The Drawable to be used to paint Up-Caret. If null the default Caret will
     *            be set to layout
     */
    public void setUpCaret(final Drawable drawable) {
        // Falls back from the argument to the a4a_up_caret attribute, then to the built-in
        // back-arrow drawable.
        ImageView imageView = (ImageView) findViewById(R.id.up_caret);
        if (imageView != null) {
            Drawable icon = drawable;
            if (icon == null && mTypedArray != null) {
                icon = mTypedArray.getDrawable(R.styleable.a4a_up_caret);
            }
            if (icon != null) {
                imageView.setImageDrawable(icon);
            } else {
                imageView.setImageResource(R.drawable.main_common_android_icon_backarrow);
            }
        }
    }

    /**
     * Sets the text of the text slot in the action bar
     *
     * @param activity - the activity of the action bar
     * @param text - the text to be set
     */
    public static void setTextSlot(final Activity activity, final String text) {
        // Valid only once setAsActionBar has installed the custom view with a title_slot;
        // otherwise this throws a NullPointerException.
        TextView textView = (TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.title_slot);
        textView.setText(text);
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleTextRes - a text for the textview
     */
    public static void setAsActionBar(final Activity activity,
        final ImageHolder imageHolderUpCaret, final String titleTextRes) {
        // requestFeature throws if content was already added, so call this before setContentView.
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = activity.getActionBar();
        // Disables the platform title, home, logo and up display so only the custom view shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated without a parent, so explicit parameters are passed: MATCH_PARENT makes the
        // custom view span the bar's width, and WRAP_CONTENT keeps its own height.
        View cView = activity.getLayoutInflater().inflate(R.layout.actionbar_imgl_s1, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(cView, layoutParams);

        // init texts
        // title text
        TextView titleText = (TextView) activity.findViewById(R.id.title_slot);
        // Found through the activity because the custom view is already attached; skipped if
        // absent.
        if (titleText != null) {
            titleText.setText(titleTextRes);
        }

        // click listener
        OnClickListener upCaretClickListner = null;
        // No holder means no listener, so the icon and caret stay without click handling.
        if (imageHolderUpCaret != null) {
            upCaretClickListner = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The holder's listener fires first, even when no up-caret target exists.
                    if (imageHolderUpCaret.getOnClickListener() != null) {
                        imageHolderUpCaret.getOnClickListener().onClick(v);
                    }
                    Intent intent = null;
                    Class restartActivityClass = imageHolderUpCaret.getUpCaretClass();
                    if (restartActivityClass != null) {
                        intent = new Intent(activity.getApplicationContext(),
                                restartActivityClass);
                    }
                    if (intent != null) {
                        // NEW_TASK is mandatory because the application context starts the
                        // activity. CLEAR_TOP with SINGLE_TOP reuses a running target, and
                        // NO_HISTORY keeps the target out of the back stack once left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.getApplicationContext().startActivity(intent);
                        // Finishes this activity so navigating up replaces it.
                        activity.finish();
                    }
                }
            };
        }
        ImageView titleIcon = (ImageView) activity
                .findViewById(R.id.image_slot);
        if (titleIcon != null) {
            // A resource id of 0 or less means unset and shows ERROR_ICON instead.
            if ((imageHolderUpCaret == null)
                    || (imageHolderUpCaret.getImageRessource() <= 0)) {
                titleIcon.setImageResource(ERROR_ICON);
            } else {
                titleIcon.setImageResource(imageHolderUpCaret.getImageRessource());
            }
            if (imageHolderUpCaret != null) {
                titleIcon.setOnClickListener(upCaretClickListner);
            }
        }
        ImageView upCaret = (ImageView) activity.findViewById(R.id.up_caret);
        if (upCaret != null) {
            // Keep this after the icon's setOnClickListener. That call makes the icon clickable,
            // and setClickable(false) here reverses it when no up-caret target exists. INVISIBLE
            // keeps the caret's space.
            if ((imageHolderUpCaret == null)
                    || (imageHolderUpCaret.getUpCaretClass() == null)) {
                upCaret.setVisibility(View.INVISIBLE);
                titleIcon.setSelected(false);
                titleIcon.setClickable(false);
            } else {
                upCaret.setImageResource(R.drawable.main_common_android_icon_backarrow);
                upCaret.setOnClickListener(upCaretClickListner);
            }
        }
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleTextRes - a text for the textview (ressource id)
     */
    public static void setAsActionBar(final Activity activity,
        final ImageHolder imageHolderUpCaret, final int titleTextRes) {
        // Throws Resources.NotFoundException for an unknown id.
        String titleString = activity.getApplicationContext().getResources()
                .getString(titleTextRes);
        setAsActionBar(activity, imageHolderUpCaret, titleString);
    }
}
