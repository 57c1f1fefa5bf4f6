package com.sysalio.widget.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.widget.base.holder.ImageHolder;

/**
 * <p>
 * This class adds a layout for the action bar to the hosting activity. Inside the layout
 * following widgets can be used:<br>
 * <ul>
 * <li>Up-caret</li>
 * <li>Icon</li>
 * <li>Text</li>
 * <li>Sub text</li>
 * <li>one application specific image on the right</li>
 * </ul>
 * <p>
 * The up-caret, the icon and the right image can be clicked and the appropriate
 * OnClickListener can be set via {@link ImageHolder}.
 */
public class ActionbarImgLRS2 extends ActionbarImgLRS1 {

    /**
     * Constructor for direct instantiation.
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     */
    public ActionbarImgLRS2(final Context context) {
        // Sets up only the base view; this class adds no widgets of its own.
        super(context);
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
    public ActionbarImgLRS2(final Context context, final AttributeSet attrs, final int defaultStyles) {
        super(context, attrs, defaultStyles);
    }

    /**
     * Constructor for use when instantiating from styled layout.
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    public ActionbarImgLRS2(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Sets the sub-label
     *
     * @param title - The String to be used as sub-label. IF NULL set a default value provided by
     *            layout
     */
    public void setSubLabel(final String title) {
        // Falls back in order: the argument, the a4a_sub_slot styled attribute, then the class
        // name twice, e.g. "ActionbarImgLRS2\nActionbarImgLRS2". Skipped when no sub_slot view
        // exists.
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        if (textView != null) {
            String result = title;
            if (result == null) {
                result = mTypedArray.getString(R.styleable.a4a_sub_slot);
            }

            if (result == null) {
                result = new StringBuilder(getClass().getSimpleName()).append("\n")
                        .append(getClass().getSimpleName()).toString();
            }
            textView.setText(result);
        }
    }

    /**
     * Sets the text of the sub slot in the action bar
     *
     * @param activity - the activity of the action bar
     * @param text - the text to be set
     */
    public static void setSubSlot(final Activity activity, final String text) {
        // Requires setAsActionBar to have run first. The custom view must exist and hold sub_slot,
        // otherwise this throws a NullPointerException.
        TextView textView = (TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.sub_slot);
        textView.setText(text);
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleTextRes - a String as title text
     * @param imageHolderR1 - image holder to initialize one right image view
     */
    public static void setAsActionBar(final Activity activity,
            final ImageHolder imageHolderUpCaret, final String titleTextRes,
            final ImageHolder imageHolderR1) {
        // Must be called before setContentView; requestFeature after content is added makes
        // Android throw.
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = activity.getActionBar();
        // Turns off every platform element so the custom view alone fills the bar.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Uses the same layout as the subtitle variant. This method never writes sub_slot, so that
        // view keeps whatever text the layout defines.
        View cView = activity.getLayoutInflater().inflate(R.layout.actionbar_imglr_s2, null);
        actionBar.setCustomView(cView);

        // init texts
        // title text
        TextView titleText = (TextView) activity.findViewById(R.id.title_slot);
        // Lookup through the activity works because the custom view is already attached; a missing
        // title view is skipped.
        if (titleText != null) {
            titleText.setText(titleTextRes);
        }

        // click listener
        OnClickListener upCaretClickListner = null;
        // A null holder leaves the listener null, so the icon and up-caret get no click handling.
        if (imageHolderUpCaret != null) {
            upCaretClickListner = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The holder's listener is called before any navigation, whether or not a
                    // target class is set.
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
                        // NEW_TASK is required when starting from the application context.
                        // CLEAR_TOP plus SINGLE_TOP brings an existing target forward, and
                        // NO_HISTORY drops the target from history once left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.getApplicationContext().startActivity(intent);
                        // Finishes the current activity so it is not left on the stack under the
                        // target.
                        activity.finish();
                    }
                }
            };
        }
        ImageView titleIcon = (ImageView) activity
                .findViewById(R.id.image_slot);
        if (titleIcon != null) {
            // Ids of 0 or below are treated as unset and fall back to ERROR_ICON.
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
            // Runs after the icon's listener is set on purpose. setOnClickListener makes a view
            // clickable, and setClickable(false) here takes that back when there is no up-caret
            // target.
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

        // No null check: imageHolderR1 must be non-null and the layout must contain image_right.
        ImageView imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right);
        imageViewRight1.setImageResource(imageHolderR1.getImageRessource());
        imageViewRight1.setOnClickListener(imageHolderR1.getOnClickListener());
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleTextRes - a String ressource id for the title text
     * @param imageHolderR1 - image holder to initialize one right image view
     */
    public static void setAsActionBar(final Activity activity,
            final ImageHolder imageHolderUpCaret, final int titleTextRes,
            final ImageHolder imageHolderR1) {
        // An unknown resource id throws Resources.NotFoundException.
        String titleString = activity.getApplicationContext().getResources()
                .getString(titleTextRes);
        setAsActionBar(activity, imageHolderUpCaret, titleString, imageHolderR1);
    }
}
