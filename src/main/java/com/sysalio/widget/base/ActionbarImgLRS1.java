/*
 * Provides an action bar made of a title, a left icon, an up caret and one right icon. Unlike the
 * two-right-icon bar, its setters read styled a4a defaults straight from the inherited
 * mTypedArray, and only while mTypedArrayRecycled is false, which is during init. After init,
 * passing null or 0 gets the built-in fallback. The static setAsActionBar installs the layout as
 * the activity's ActionBar custom view and stores the right image in a static field, kept current
 * by an attach-state listener. The static setIconRightVisible acts through that field.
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

public class ActionbarImgLRS1 extends LayoutBase {

  public ActionbarImgLRS1(Context context) {
    super(context);
    init(context, null);
  }

  public ActionbarImgLRS1(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  public ActionbarImgLRS1(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Initialization
   * 
   * @param context
   * @param attrs
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.actionbar_imglr_s1, this, true);
    if (attrs != null) {
      mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.a4a);
    } else {
      mTypedArray = context.obtainStyledAttributes(R.styleable.a4a);
    }
    // These calls run before the recycle below, while the setters can still read the styled
    // attributes.
    setTitleSlot(null);
    setUpCaret(null);
    setIcon(null);
    setIconRight(null);
    setBackgound(0);
    mTypedArray.recycle();
    // Set right after the recycle, so later calls to a setter never read from the recycled array.
    mTypedArrayRecycled = true;
  }

  /**
   * set the background of the widget_frame element
   * 
   * @param color
   */
  public void setBackgound(int color) {
    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.widget_frame);
    if (relativeLayout != null) {
      // After init this branch always gives 0, so setBackgound(0) then sets white even if a
      // background color was styled.
      int iColor = (color != 0) ? color : (mTypedArrayRecycled ? 0 : mTypedArray.getInt(R.styleable.a4a_background_color, 0));
      if (iColor == 0) {
        iColor = getResources().getColor(R.color.white);
      }
      relativeLayout.setBackgroundColor(iColor);
    }
  }

  /**
   * Setup of the Title
   * 
   * @param title
   */
  public void setTitleSlot(String title) {
    TextView textView = (TextView) findViewById(R.id.title_slot);
    if (textView != null) {
      // After init, setTitleSlot(null) shows the class's simple name, not the styled title.
      String text = (title != null) ? title : (mTypedArrayRecycled ? null : mTypedArray.getString(R.styleable.a4a_title_slot));
      if (text == null) {
        text = getClass().getSimpleName();
      }
      textView.setText(text);
    }
  }

  /**
   * Setup of the Left Icon
   * 
   * @param icon
   */
  public void setIcon(Drawable icon) {
    ImageView imageViewLeft = (ImageView) findViewById(R.id.image_slot);
    if (imageViewLeft != null) {
      // Order of fallback: the argument, then the styled drawable while init runs, then
      // ERROR_ICON.
      Drawable iDrawable = icon != null ? icon : (mTypedArrayRecycled ? null : mTypedArray.getDrawable(R.styleable.a4a_image_slot));
      if (iDrawable != null) {
        imageViewLeft.setImageDrawable(iDrawable);
      } else {
        imageViewLeft.setImageResource(ERROR_ICON);
      }
    }
  }

  /**
   * Setup of the Right Icon
   * 
   * @param icon
   */
  public void setIconRight(Drawable icon) {
    ImageView imageButton = (ImageView) findViewById(R.id.image_right);
    if (imageButton != null) {
      Drawable iDrawable = icon != null ? icon : (mTypedArrayRecycled ? null : mTypedArray.getDrawable(R.styleable.a4a_image_right));
      if (iDrawable != null) {
        imageButton.setImageDrawable(iDrawable);
      } else {
        imageButton.setImageResource(ERROR_ICON);
      }
    }
  }

  /**
   * set the Visibility of the Right ImageView
   * 
   * @param visible
   */
  public static void setIconRightVisible(int visible) {
    // imageViewRight1 is static and set only by setAsActionBar. This does nothing before that
    // call or while that view is detached, and otherwise it acts on the view of the last activity
    // passed there. visible takes a
    // View visibility constant.
    if (imageViewRight1 != null) {
      imageViewRight1.setVisibility(visible);
    }
  }

  /**
   * Setup of the Left Up Caret with custom icon
   * 
   * @param icon
   */
  public void setUpCaret(Drawable icon) {
    ImageView imageView = (ImageView) findViewById(R.id.up_caret);
    if (imageView != null) {
      Drawable iDrawable = icon != null ? icon : (mTypedArrayRecycled ? null : mTypedArray.getDrawable(R.styleable.a4a_up_caret));
      if (iDrawable != null) {
        imageView.setImageDrawable(iDrawable);
      } else {
        // The up caret falls back to the back-arrow drawable instead of ERROR_ICON.
        imageView.setImageResource(R.drawable.main_common_android_icon_backarrow);
      }
    }
  }

  /**
   * simple method to setup an Actionbar, with one rightImage
   * 
   * @param activity
   * @param imageHolderUpCaret
   * @param titleTextRes
   * @param imageHolderR1
   */
  public static void setAsActionBar(final Activity activity, final ImageHolder imageHolderUpCaret, final String titleTextRes,
      ImageHolder imageHolderR1) {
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
    // setCustomView attaches this parentless view to the window decor, which lets the
    // activity.findViewById lookups below reach its children.
    View cView = activity.getLayoutInflater().inflate(R.layout.actionbar_imglr_s1, null);
    actionBar.setCustomView(cView);

    // set Title
    TextView titleText = (TextView) activity.findViewById(R.id.title_slot);
    if (titleText != null) {
      titleText.setText(titleTextRes);
    }

    OnClickListener upCaretClickListner = null;
    if (imageHolderUpCaret != null) {
      upCaretClickListner = new OnClickListener() {
        @Override
        public void onClick(View v) {
          // A click first runs the holder's own listener. If the holder names a target, it then
          // starts that activity from the application context (hence NEW_TASK), reuses an existing
          // instance (CLEAR_TOP with SINGLE_TOP) and finishes the current activity.
          if (imageHolderUpCaret.getOnClickListener() != null) {
            imageHolderUpCaret.getOnClickListener().onClick(v);
          }
          Intent intent = null;
          Class<?> upCaretClass = imageHolderUpCaret.getUpCaretClass();
          if (upCaretClass != null) {
            intent = new Intent(activity.getApplicationContext(), upCaretClass);
          }
          if (intent != null) {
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
      // Only a positive resource id is used; otherwise ERROR_ICON is shown.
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
      // Without a target class the caret stays INVISIBLE and the title icon is made non-clickable.
      // This must come after its setOnClickListener, which makes it clickable again.
      if (imageHolderUpCaret != null && imageHolderUpCaret.getUpCaretClass() != null) {
        upCaret.setImageResource(R.drawable.main_common_android_icon_backarrow);
        upCaret.setOnClickListener(upCaretClickListner);
      } else {
        upCaret.setVisibility(View.INVISIBLE);
        titleIcon.setSelected(false);
        titleIcon.setClickable(false);
      }
    }
    // The static field now points to this activity's right image, replacing any earlier one, and
    // imageHolderR1 must be non-null.
    imageViewRight1 = (ImageView) activity.findViewById(R.id.image_right);
    imageViewRight1.setImageResource(imageHolderR1.getImageRessource());
    imageViewRight1.setOnClickListener(imageHolderR1.getOnClickListener());
    imageViewRight1.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
      @Override
      public void onViewAttachedToWindow(View v) {
        // Re-attaching makes this view the target of setIconRightVisible again.
        imageViewRight1 = (ImageView) v;
      }

      @Override
      public void onViewDetachedFromWindow(View v) {
        // The field is cleared only if it still holds this view, so the detach of an older
        // activity's view does not drop a newer one.
        if (imageViewRight1 == v) {
          imageViewRight1 = null;
        }
      }
    });
  }

  /**
   * simple method to setup an Actionbar, with one rightImage and a title string resource
   * 
   * @param activity
   * @param imageHolderUpCaret
   * @param titleTextRes
   * @param imageHolderR1
   */
  public static void setAsActionBar(final Activity activity, final ImageHolder imageHolderUpCaret, final int titleTextRes,
      ImageHolder imageHolderR1) {
    // fetch the string
    String titleString = activity.getApplicationContext().getResources().getString(titleTextRes);
    setAsActionBar(activity, imageHolderUpCaret, titleString, imageHolderR1);
  }

  /**
   * This field is shared by every instance and every activity and is written only by
   * setAsActionBar and its attach-state listener.
   */
  private static ImageView imageViewRight1;

  /**
   * Stays false while init is reading the styled defaults and is true from the recycle onward.
   */
  private boolean mTypedArrayRecycled;
}
