/*
 * Provides an action bar made of a title, a left icon, an up caret and two right icons from one
 * layout, used in two ways. As an inflated view, init reads styled a4a defaults once and applies
 * them, and each public setter then uses its argument, else that default, else a built-in icon or
 * value. The static setAsActionBar instead installs the same layout as the activity's ActionBar
 * custom view and wires its images and clicks from ImageHolder objects. The other static helpers
 * find views through the activity, so they only work after setAsActionBar. Window features must be
 * requested before setContentView, so setAsActionBar must be called before it.
 */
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysalio.widget.base.holder.ImageHolder;

public class ActionbarImgLRRS1 extends LayoutBase {

  /**
   * A styled background color, where 0 means none was given; setBackgound then uses white.
   */
  private int mDefaultBackground;
  private String mDefaultTitle;
  private Drawable mDefaultIconLeft;
  private Drawable mDefaultIconRight1;
  private Drawable mDefaultIconRight2;
  private Drawable mDefaultUpCaret;

  public ActionbarImgLRRS1(Context context) {
    super(context);
    init(context, null);
  }

  public ActionbarImgLRRS1(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public ActionbarImgLRRS1(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.actionbar_imglrr_s1, this, true);
    if (attrs != null) {
      // mTypedArray is inherited. Without attrs, only the theme's values for the a4a attributes
      // are read.
      mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
    } else {
      mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
    }
    // The setters fall back to these values, read once here before the recycle below.
    mDefaultTitle = mTypedArray.getString(R.styleable.a4a_title_slot);
    mDefaultIconLeft = mTypedArray.getDrawable(R.styleable.a4a_image_slot);
    mDefaultIconRight1 = mTypedArray.getDrawable(R.styleable.a4a_image_right);
    mDefaultIconRight2 = mTypedArray.getDrawable(R.styleable.a4a_image_right);
    mDefaultUpCaret = mTypedArray.getDrawable(R.styleable.a4a_up_caret);
    mDefaultBackground = mTypedArray.getInt(R.styleable.a4a_background_color, 0);
    // Each call below passes null or 0, so every slot shows the default cached just above.
    setTitleSlot(null);
    setIconLeft(null);
    setUpCaret(null);
    setIconRight1(null);
    setIconRight2(null);
    setBackgound(0);
    mTypedArray.recycle();
  }

  /**
   * 
   * @param color
   */
  public void setBackgound(int color) {
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.widget_frame);
    if (relativeLayout != null) {
      // A color of 0 always means "use the default", so an argument of 0 cannot set a fully
      // transparent color; with no styled color, setBackgound(0) gives white.
      int iColor = (color != 0) ? color : mDefaultBackground;
      if (iColor == 0) {
        iColor = getResources().getColor(R.color.white);
      }
      relativeLayout.setBackgroundColor(iColor);
    }
  }

  /**
   * 
   * @param title
   */
  public void setTitleSlot(String title) {
    TextView textView = (TextView) findViewById(R.id.title_slot);
    if (textView != null) {
      // Order of fallback: the argument, then the styled title, then the class's simple name.
      String text = (title != null) ? title : mDefaultTitle;
      if (text == null) {
        text = getClass().getSimpleName();
      }
      textView.setText(text);
    }
  }

  /**
   * 
   * @param icon
   */
  public void setIconLeft(Drawable icon) {
    ImageView imageViewLeft = (ImageView) findViewById(R.id.image_slot);
    if (imageViewLeft != null) {
      // Order of fallback: the argument, then the styled drawable, then ERROR_ICON from
      // LayoutBase.
      Drawable iDrawable = icon != null ? icon : mDefaultIconLeft;
      if (iDrawable != null) {
        imageViewLeft.setImageDrawable(iDrawable);
      } else {
        imageViewLeft.setImageResource(ERROR_ICON);
      }
    }
  }

  /**
   * 
   * @param icon
   */
  public void setIconRight1(Drawable icon) {
    ImageView imageViewRight = (ImageView) findViewById(R.id.image_right1);
    if (imageViewRight != null) {
      Drawable iDrawable = icon != null ? icon : mDefaultIconRight1;
      if (iDrawable != null) {
        imageViewRight.setImageDrawable(iDrawable);
      } else {
        imageViewRight.setImageResource(ERROR_ICON);
      }
    }
  }

  /**
   * 
   * @param onClickListener
   */
  public void setIconRight1_OnClickListener(OnClickListener onClickListener) {
    ImageView imageViewRight1 = (ImageView) findViewById(R.id.image_right1);
    // A null listener is ignored, so passing null never clears a listener that is already set.
    if (onClickListener != null) {
      imageViewRight1.setOnClickListener(onClickListener);
    }
  }

  /**
   * 
   * @param onClickListener
   */
  public void setIconRight2_OnClickListener(OnClickListener onClickListener) {
    ImageView imageViewRight2 = (ImageView) findViewById(R.id.image_right2);
    if (onClickListener != null) {
      imageViewRight2.setOnClickListener(onClickListener);
    }
  }

  /**
   * 
   * @param icon
   */
  public void setIconRight2(Drawable icon) {
    ImageView imageViewRight2 = (ImageView) findViewById(R.id.image_right2);
    if (imageViewRight2 != null) {
      Drawable iDrawable = icon != null ? icon : mDefaultIconRight2;
      if (iDrawable != null) {
        imageViewRight2.setImageDrawable(iDrawable);
      } else {
        imageViewRight2.setImageResource(ERROR_ICON);
      }
    }
  }

  /**
   * 
   * @param icon
   */
  public void setUpCaret(Drawable icon) {
    ImageView imageViewCaret = (ImageView) findViewById(R.id.up_caret);
    if (imageViewCaret != null) {
      // Unlike the other image slots, the up caret falls back to the back-arrow drawable instead
      // of ERROR_ICON.
      Drawable iDrawable = icon != null ? icon : mDefaultUpCaret;
      if (iDrawable != null) {
        imageViewCaret.setImageDrawable(iDrawable);
      } else {
        imageViewCaret.setImageResource(R.drawable.main_common_android_icon_backarrow);
      }
    }
  }

  /**
   * simple method to setup an Actionbar with a title, an up caret and two right images
   * 
   * @param activity
   * @param imageHolderUpCaret
   * @param titleTextRes
   * @param imageHolderR1
   * @param imageHolderR2
   */
  public static void setAsActionBar(final Activity activity, final ImageHolder imageHolderUpCaret, final String titleTextRes,
      ImageHolder imageHolderR1, ImageHolder imageHolderR2) {
    // request the action bar feature
    activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

    // setup default actionbar
    ActionBar actionBar = activity.getActionBar();

    // configure visibility
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayShowHomeEnabled(false);
    actionBar.setDisplayUseLogoEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(false);
    actionBar.setDisplayShowCustomEnabled(true);
    // The layout is inflated without a parent; once setCustomView attaches it to the window decor,
    // the activity.findViewById calls below can find its children.
    View cView = activity.getLayoutInflater().inflate(R.layout.actionbar_imglrr_s1, null);
    actionBar.setCustomView(cView);

    // set Title

    TextView titleText = (TextView) activity.findViewById(R.id.title_slot);
    if (titleText != null) {
      titleText.setText(titleTextRes);
    }

    // This listener stays null when no up-caret holder is given, and the caret is then hidden
    // below.
    OnClickListener upCaretClickListner = null;

    if (imageHolderUpCaret != null) {
      // A click first runs the holder's own listener. If the holder names a target class, it then
      // starts that activity and finishes the current one.
      upCaretClickListner = new OnClickListener() {

        @Override
        public void onClick(View v) {

          if (imageHolderUpCaret.getOnClickListener() != null) {
            imageHolderUpCaret.getOnClickListener().onClick(v);
          }
          Intent intent = null;
          Class<?> upCaretClass = imageHolderUpCaret.getUpCaretClass();
          if (upCaretClass != null) {
            intent = new Intent(activity.getApplicationContext(), upCaretClass);
          }

          if (intent != null) {
            // Because the intent starts from the application context rather than from an activity,
            // NEW_TASK is needed. With CLEAR_TOP and SINGLE_TOP, an instance of the target already
            // on the stack is brought to the front and reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.getApplicationContext().startActivity(intent);
            activity.finish();
          }
        }
      };
    }

    // set image if available
    ImageView titleIcon = (ImageView) activity.findViewById(R.id.image_slot);
    if (titleIcon != null) {
      // Only a positive resource id is used; 0 or a negative id shows ERROR_ICON.
      if (imageHolderUpCaret != null && imageHolderUpCaret.getImageRessource() > 0) {
        titleIcon.setImageResource(imageHolderUpCaret.getImageRessource());
      } else {
        titleIcon.setImageResource(ERROR_ICON);
      }
      if (imageHolderUpCaret != null) {
        titleIcon.setOnClickListener(upCaretClickListner);
      }
    }

    // upcaret
    ImageView upCaret = (ImageView) activity.findViewById(R.id.up_caret);
    if (upCaret != null) {
      // The caret shows only when the holder names a target class. Otherwise it stays INVISIBLE
      // and keeps its space. Because setOnClickListener also makes a view clickable,
      // setClickable(false) must run after the listener is set at the title icon so that the icon
      // is not clickable.
      if (imageHolderUpCaret != null && imageHolderUpCaret.getUpCaretClass() != null) {
        upCaret.setImageResource(R.drawable.main_common_android_icon_backarrow);
        upCaret.setOnClickListener(upCaretClickListner);
      } else {

        upCaret.setVisibility(View.INVISIBLE);
        titleIcon.setSelected(false);
        titleIcon.setClickable(false);
      }
    }

    // Both right icons are set without null checks, so imageHolderR1 and imageHolderR2 must be
    // non-null.
    ImageView imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right1);

    imageViewRight1.setImageResource(imageHolderR1.getImageRessource());
    imageViewRight1.setOnClickListener(imageHolderR1.getOnClickListener());

    ImageView imageViewRight2 = (ImageView) activity.findViewById(R.id.image_right2);

    imageViewRight2.setImageResource(imageHolderR2.getImageRessource());
    imageViewRight2.setOnClickListener(imageHolderR2.getOnClickListener());

  }

  /**
   * 
   * @param activity
   */
  public static void deactivateImgR1(Activity activity) {
    ImageView imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right1);
    // INVISIBLE rather than GONE keeps the icon's space, so the title does not shift.
    imageViewRight1.setVisibility(View.INVISIBLE);
  }

  /**
   * 
   * @param activity
   */
  public static void activateImgR1(Activity activity) {
    ImageView imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right1);
    imageViewRight1.setVisibility(View.VISIBLE);
  }

  /**
   * changes the title Text
   * 
   * @param activity
   * @param text
   */
  public static void setTextSlot(final Activity activity, final String text) {
    // The view is found through the ActionBar's custom view, so this works only after
    // setAsActionBar has installed one.
    TextView textView = (TextView) activity.getActionBar().getCustomView().findViewById(R.id.title_slot);
    textView.setText(text);
  }

  /**
   * simple method to setup an Actionbar with a title string resource
   * 
   * @param activity
   * @param imageHolderUpCaret
   * @param titleTextRes
   * @param imageHolderR1
   * @param imageHolderR2
   */
  public static void setAsActionBar(final Activity activity, final ImageHolder imageHolderUpCaret, final int titleTextRes,
      ImageHolder imageHolderR1, ImageHolder imageHolderR2) {

    // fetch the string
    String titleString = activity.getApplicationContext().getResources().getString(titleTextRes);
    setAsActionBar(activity, imageHolderUpCaret, titleString, imageHolderR1, imageHolderR2);
  }
}
