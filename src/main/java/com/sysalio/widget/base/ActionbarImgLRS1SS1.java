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
 * This class adds a layout for the action bar to the hosting activity.
 * <p>
 * It bundles:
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
public class ActionbarImgLRS1SS1 extends ActionbarImgLRS1 {

    /**
     * Constructor for direct instantiation.
     *
     * @param context - The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     */
    public ActionbarImgLRS1SS1(final Context context) {
        // Sets up only the base view; this class adds no widgets of its own.
        super(context);
    }

    /**
     * Constructor for direct instantiation with attributes
     *
     * @param context - The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     * @param defaultStyles - An attribute in the current theme that contains a
     *            reference to a style resource that supplies defaults values
     *            for the view. Can be 0 to not look for defaults.
     */
    public ActionbarImgLRS1SS1(final Context context, final AttributeSet attrs,
        final int defaultStyles) {
        super(context, attrs, defaultStyles);
    }

    /**
     * Constructor for use when instantiating from styled layout.
     *
     * @param context - The Context the view is running in, through which it can
     *            access the current theme, resources, etc.
     * @param attrs - The attributes of the XML tag that is inflating the view.
     */
    public ActionbarImgLRS1SS1(final Context context, final AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Sets the sub-label
     *
     * @param title - The String to be used as sub-label. IF NULL set a default
     *            value provided by layout
     */
    public void setSubLabel(final String title) {
        // Falls back in order: the argument, the a4a_sub_slot styled attribute, then the class
        // name on two lines. Does nothing when the layout has no sub_slot view.
        TextView textView = (TextView) findViewById(R.id.sub_slot);
        if (textView != null) {
            String result = title;
            if (result == null) {
                result = mTypedArray.getString(R.styleable.a4a_sub_slot);
            }

            if (result == null) {
                // Last-resort text, e.g. "ActionbarImgLRS1SS1\nActionbarImgLRS1SS1", so an
                // unconfigured sub-label shows the class name instead of staying blank.
                result = new StringBuilder(getClass().getSimpleName())
                        .append("\n").append(getClass().getSimpleName())
                        .toString();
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
        // Only valid after setAsActionBar has installed the custom view, and that view must
        // contain sub_slot; otherwise this throws a NullPointerException.
        TextView textView = (TextView) activity.getActionBar()
                .getCustomView().findViewById(R.id.sub_slot);
        textView.setText(text);
    }

    /**
     * Get the static ActionBar and set the layout to this. Then
     * set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleText - a String as title text
     * @param subtitleText - a String as subtitle text
     * @param imageHolderR1 - image holder to initialize one right image view
     */
    public static void setAsActionBar(final Activity activity,
        final ImageHolder imageHolderUpCaret,
        final String titleText,
        final String subtitleText,
        final ImageHolder imageHolderR1) {
        // requestFeature must run before any content is added to the activity, i.e. before
        // setContentView, or Android throws; call this method first in onCreate.
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = activity.getActionBar();
        // Hides the platform title, home icon, logo and up affordance so only the custom view is
        // shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated without a parent, so the root's XML layout parameters are not applied. The
        // action bar uses its default custom-view parameters instead.
        View cView = activity.getLayoutInflater().inflate(
                R.layout.actionbar_imglr_s2, null);
        actionBar.setCustomView(cView);

        // init texts
        // title text
        TextView tvTitleText = (TextView) activity.findViewById(R.id.title_slot);
        // The activity finds these views only because the custom view was attached to the action
        // bar just above. A missing slot is skipped.
        if (tvTitleText != null) {
            tvTitleText.setText(titleText);
        }

        // sub title text
        TextView tvSubTitleText = (TextView) activity.findViewById(R.id.sub_slot);
        if (tvSubTitleText != null) {
            tvSubTitleText.setText(subtitleText);
        }

        // click listener
        OnClickListener upCaretClickListner = null;
        // With no holder no listener is built, and neither the icon nor the up-caret gets click
        // handling.
        if (imageHolderUpCaret != null) {
            upCaretClickListner = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The holder's own listener runs first, even when no up-caret target class is
                    // set.
                    if (imageHolderUpCaret.getOnClickListener() != null) {
                        imageHolderUpCaret.getOnClickListener().onClick(v);
                    }
                    Intent intent = null;
                    Class restartActivityClass = imageHolderUpCaret
                            .getUpCaretClass();
                    if (restartActivityClass != null) {
                        intent = new Intent(activity
                                .getApplicationContext(),
                                restartActivityClass);
                    }
                    if (intent != null) {
                        // NEW_TASK is needed because the start goes through the application
                        // context, not the activity. CLEAR_TOP with SINGLE_TOP reuses an existing
                        // instance of the target instead of stacking a new one, and NO_HISTORY
                        // keeps the target off the back stack once it is left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.getApplicationContext()
                                .startActivity(intent);
                        // Finishing makes Up replace the current screen rather than leaving it
                        // under the target.
                        activity.finish();
                    }
                }
            };
        }
        ImageView titleIcon = (ImageView) activity.findViewById(R.id.image_slot);
        if (titleIcon != null) {
            // A resource id of 0 or less counts as unset and shows ERROR_ICON.
            if ((imageHolderUpCaret == null)
                    || (imageHolderUpCaret.getImageRessource() <= 0)) {
                titleIcon.setImageResource(ERROR_ICON);
            } else {
                titleIcon.setImageResource(imageHolderUpCaret
                        .getImageRessource());
            }
            if (imageHolderUpCaret != null) {
                titleIcon.setOnClickListener(upCaretClickListner);
            }
        }
        // Must stay after the icon's setOnClickListener, which makes the icon clickable.
        // setClickable(false) below undoes that when there is no up-caret target. INVISIBLE keeps
        // the caret's space in the layout.
        ImageView upCaret = (ImageView) activity.findViewById(R.id.up_caret);
        if (upCaret != null) {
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

        // imageHolderR1 and an image_right view are required here; neither is checked for null.
        ImageView imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right);
        imageViewRight1.setImageResource(imageHolderR1.getImageRessource());
        imageViewRight1.setOnClickListener(imageHolderR1.getOnClickListener());
    }

    /**
     * Get the static ActionBar and set the layout to this. Then
     * set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param titleTextRes - a String ressource id for the title text
     * @param subtitleTextRes - a string ressource id for the subtitle text
     * @param imageHolderR1 - image holder to initialize one right image view
     */
    public static void setAsActionBar(final Activity activity,
        final ImageHolder imageHolderUpCaret,
        final int titleTextRes,
        final int subtitleTextRes,
        final ImageHolder imageHolderR1) {
        // Resolved through the application's resources; an unknown id throws
        // Resources.NotFoundException.
        String titleString = activity.getApplicationContext().getResources()
                .getString(titleTextRes);
        String subtitleString = activity.getApplicationContext().getResources()
                .getString(subtitleTextRes);
        setAsActionBar(activity, imageHolderUpCaret, titleString, subtitleString, imageHolderR1);

    }
}
