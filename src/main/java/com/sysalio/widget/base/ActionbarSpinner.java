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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.widget.base.holder.ImageHolder;

/**
 * This class adds a Spinner Widget in hosting activity and keeps its control linked.
 * <p>
 * It bundles:
 * <ul>
 * <li>Up-caret</li>
 * <li>Icon</li>
 * <li>Spinner</li>
 * </ul>
 * <p>
 * The up-caret and the icon can be clicked and the appropriate OnClickListener can be set via
 * {@link ImageHolder}. No default values are used if customized values are set by a call.
 */
public class ActionbarSpinner extends LayoutBase {

    private static final Logger sLogger = Logger.getLogger("WidgetBase");

    /**
     * Constructor for direct instantiation.
     *
     * @param context - The Context the view is running in, through which it can access the current
     *            theme, resources, etc.
     */
    public ActionbarSpinner(final Context context) {
        super(context);
        // No attributes, so defaults come only from the theme.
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
    public ActionbarSpinner(final Context context, final AttributeSet attrs, final int defaultStyles) {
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
    public ActionbarSpinner(final Context context, final AttributeSet attrs) {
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
        // Attaches the layout's children to this view. It must precede the setters, which look up
        // the spinner and image views in it.
        LayoutInflater.from(context).inflate(R.layout.actionbar_spinner, this, true);

        // With attrs, values come from the XML tag and the theme; without, from the theme alone.
        if (attrs != null) {
            mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
        } else {
            mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
        }
        // Null arguments make each setter use its default: the sample adapter, then styled
        // attributes.
        setSpinnerAdapter(null);
        setUpCaret(null);
        setIcon(null);
        // Recycled here and cleared; later null arguments use the built-in fallbacks.
        mTypedArray.recycle();
        mTypedArray = null;
    }

    /**
     * Sets the adapter to the spinner.
     *
     * @param adapter - The adapter to be used by spinner.
     *            <p>
     *            {@code adapter} can be set to null. It causes loading a default adapter with
     *            sample content.
     */
    public void setSpinnerAdapter(final SpinnerAdapter adapter) {
        // A null adapter is replaced by the sample adapter from R.array.spinner_array. Nothing
        // happens when the layout has no spinner view.
        Spinner spinnerView = (Spinner) findViewById(R.id.spinner);
        if (spinnerView != null) {
            SpinnerAdapter result = adapter;
            if (result == null) {
                result = getDefaultAdapter();
            }
            spinnerView.setAdapter(result);
        }
    }

    /**
     * Loads default adapter with sample content.
     *
     * @return - SpinnerAdapter - The default adapter
     */
    private SpinnerAdapter getDefaultAdapter() {
        // Items come from the string array resource and are shown with the platform's simple
        // spinner item layout.
        return ArrayAdapter.createFromResource(getContext(), R.array.spinner_array,
                android.R.layout.simple_spinner_item);
    }

    /**
     * Sets drawable used to paint the icon.
     *
     * @param drawable - The Drawable to be used to paint icon The icon should follow app specific
     *            constraints concerning appearance.
     */
    public void setIcon(final Drawable drawable) {
        // Falls back from the argument to the a4a_image_slot attribute, then to ERROR_ICON, so the
        // slot always shows something.
        ImageView imageView = (ImageView) findViewById(R.id.image_slot);
        if (imageView != null) {
            Drawable icon = drawable;
            if (icon == null) {
                icon = mTypedArray != null ? mTypedArray.getDrawable(R.styleable.a4a_image_slot)
                        : null;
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
     * @param drawable - The Drawable to be used to paint Up-Caret. If null the default Caret will be
     *            set to layout
     */
    public void setUpCaret(final Drawable drawable) {
        // Falls back from the argument to the a4a_up_caret attribute, then to the built-in back
        // arrow.
        ImageView imageView = (ImageView) findViewById(R.id.up_caret);
        if (imageView != null) {
            Drawable icon = drawable;
            if (icon == null) {
                icon = mTypedArray != null ? mTypedArray.getDrawable(R.styleable.a4a_up_caret)
                        : null;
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
        // Valid only after setAsActionBar has installed the custom view, and that view must hold a
        // title_slot; otherwise this throws a NullPointerException.
        TextView textView = (TextView) activity.getActionBar().getCustomView()
                .findViewById(R.id.title_slot);
        textView.setText(text);
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param adapter - The adapter to be used by spinner.
     * @param spinnerIndex - The index of selected entry.
     * @param selectListener - OnItemSelectedListener - used for spinner list item selection
     */
    public static void setAsActionBar(final Activity activity,
            final ImageHolder imageHolderUpCaret, final SpinnerAdapter adapter,
            final int spinnerIndex, final AdapterView.OnItemSelectedListener selectListener) {
        // Same as the full overload but with no spinner click listener; null is passed for it.
        setAsActionBar(activity, imageHolderUpCaret, adapter, spinnerIndex, selectListener, null);
    }

    /**
     * Get the static ActionBar and set the layout to this. Then set its specific content.
     *
     * @param activity - the activity as the target to set the ActionBar
     * @param imageHolderUpCaret - a Holder for the Image for UpCaret
     * @param adapter - The adapter to be used by spinner.
     * @param spinnerIndex - The index of selected entry.
     * @param selectListener - OnItemSelectedListener - used for spinner list item selection
     * @param spinnerClickListener - OnSpinnerClickListener - used for spinner selection
     */
    public static void setAsActionBar(final Activity activity,
            final ImageHolder imageHolderUpCaret, final SpinnerAdapter adapter,
            final int spinnerIndex, final AdapterView.OnItemSelectedListener selectListener,
            final OnSpinnerClickListener spinnerClickListener) {
        // Must run before setContentView; requestFeature after content is added makes Android
        // throw.
        activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        ActionBar actionBar = activity.getActionBar();
        // Hides the platform title, home, logo and up display so only the custom view is visible.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);

        // Inflated without a parent, so the action bar applies its default custom-view parameters
        // rather than the layout's root parameters.
        View cView = activity.getLayoutInflater().inflate(R.layout.actionbar_spinner, null);
        actionBar.setCustomView(cView);

        // spinner
        SpinnerClickable spinner = (SpinnerClickable) activity.findViewById(R.id.spinner);
        // The cast requires the spinner in actionbar_spinner to be a SpinnerClickable, otherwise
        // this throws a ClassCastException. A missing spinner is skipped.
        if (spinner != null) {
            // Both listeners are in place before the adapter and the selection are applied.
            spinner.setOnItemSelectedListener(selectListener);
            spinner.registerListener(spinnerClickListener);

            // Unlike setSpinnerAdapter, a null adapter is passed through as is and not replaced by
            // the sample adapter.
            spinner.setAdapter(adapter);
            // spinnerIndex is a position in the given adapter, counted from 0.
            spinner.setSelection(spinnerIndex);
        }

        // click listener
        OnClickListener upCaretClickListner = null;
        // With no holder no listener exists, so the icon and up-caret get no click handling.
        if (imageHolderUpCaret != null) {
            upCaretClickListner = new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The holder's own listener always runs first, even without an up-caret
                    // target.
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
                        // NEW_TASK is required because the application context starts the
                        // activity. CLEAR_TOP with SINGLE_TOP brings an existing target forward,
                        // and NO_HISTORY removes the target from history once left.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.getApplicationContext().startActivity(intent);
                        // Finishing keeps the current screen from remaining under the target.
                        activity.finish();
                    }
                }
            };
        }
        ImageView titleIcon = (ImageView) activity
                .findViewById(R.id.image_slot);
        if (titleIcon != null) {
            // A resource id of 0 or less counts as unset and shows ERROR_ICON.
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
            // Must follow the icon's setOnClickListener. That call marks the icon clickable, and
            // setClickable(false) here reverts it when there is no up-caret target. INVISIBLE
            // still reserves the caret's space.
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
}
