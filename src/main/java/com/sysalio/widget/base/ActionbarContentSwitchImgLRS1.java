/*
 * Inflates a bar with a title and left and right images, styles the title from the standard text
 * appearance, size and color attributes, and turns the two images into previous and next buttons
 * for a ViewPager. setViewPager stores the pager and installs a page-change listener that forwards
 * every callback to the caller's listener. On each selected page the listener also shows
 * "position/count" in the title and hides an arrow at either end. Both arrow clicks do nothing
 * until setViewPager has stored a non-null pager.
 */
package com.sysalio.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ActionbarContentSwitchImgLRS1 extends LayoutBase {
  private ViewPager mViewPager;

  /**
   * The positions in this array are the indices init reads back from the TypedArray: 0 is the
   * appearance, 1 the size, 2 the color.
   */
  private final int ATTRS[] = { android.R.attr.textAppearance, // 0
      android.R.attr.textSize, // 1
      android.R.attr.textColor // 2
  };

  public ActionbarContentSwitchImgLRS1(Context context) {
    super(context);
    init(context, null);
  }

  public ActionbarContentSwitchImgLRS1(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    LayoutInflater.from(context).inflate(R.layout.actionbar_contentswitch_imglr_s1, this, true);

    TextView textView = (TextView) findViewById(R.id.title_slot);
    ImageView imageViewLeft = (ImageView) findViewById(R.id.image_slot_left);
    ImageView imageViewRight = (ImageView) findViewById(R.id.image_slot_right);
    TypedArray typedArray = context.obtainStyledAttributes(attrs, ATTRS);

    // A value of 0 here means the attribute was not given, and each one is then left as the layout
    // sets it.
    int appearance = typedArray.getResourceId(0, 0);
    int color = typedArray.getColor(2, 0);
    int textSize = typedArray.getDimensionPixelSize(1, 0);

    // The appearance is applied first so that an explicit color or size below overrides the values
    // it sets.
    if (appearance != 0) {
      textView.setTextAppearance(context, appearance);
    }
    // hasValue is used for the color because 0 is a valid color (transparent), while for the size
    // and the appearance 0 can stand for "unset".
    if (typedArray.hasValue(2)) {
      textView.setTextColor(color);
    }
    if (textSize != 0) {
      // getDimensionPixelSize has already converted the size to pixels, so it is passed as PX to
      // avoid scaling it twice; for example, 16sp at a scale of 2 arrives as 32 and is applied as
      // 32px.
      textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    typedArray.recycle();

    imageViewLeft.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // updateButtonVisibility hides the left arrow on page 0 and the right arrow on the last
        // page, so in normal use these steps stay in range.
        if (mViewPager != null) {
          int current = mViewPager.getCurrentItem() - 1;
          mViewPager.setCurrentItem(current);
        }
      }
    });
    imageViewRight.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mViewPager != null) {
          int current = mViewPager.getCurrentItem() + 1;
          mViewPager.setCurrentItem(current);
        }
      }
    });
  }

  /**
   * Hides the right arrow on the last page and the left arrow on page 0; with 3 pages, item 0
   * shows only the right arrow and item 2 only the left one, and with 1 page both are gone. It
   * needs a non-null pager and adapter, which both callers ensure before calling.
   */
  private void updateButtonVisibility() {
    ImageView imageViewLeft = (ImageView) findViewById(R.id.image_slot_left);
    ImageView imageViewRight = (ImageView) findViewById(R.id.image_slot_right);
    if (mViewPager.getCurrentItem() + 1 == mViewPager.getAdapter().getCount()) {
      imageViewRight.setVisibility(View.GONE);
    } else {
      imageViewRight.setVisibility(View.VISIBLE);
    }
    if (mViewPager.getCurrentItem() == 0) {
      imageViewLeft.setVisibility(View.GONE);
    } else {
      imageViewLeft.setVisibility(View.VISIBLE);
    }
  }

  private void setTitleSlot(String title) {
    TextView textView = (TextView) findViewById(R.id.title_slot);
    if (textView != null) {
      // A null title falls back to the runtime class's simple name.
      textView.setText((title != null) ? title : getClass().getSimpleName());
    }
  }

  public void setViewPager(ViewPager viewPager, final ViewPager.OnPageChangeListener pageChangeListener) {
    this.mViewPager = viewPager;
    if (this.mViewPager != null) {
      // setOnPageChangeListener keeps a single listener, so the caller's listener is passed in
      // here and forwarded rather than set on the pager separately.
      viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
          if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
          }
          // position is 0-based, so page 0 of 4 shows "1/4".
          setTitleSlot((position + 1) + "/" + mViewPager.getAdapter().getCount());
          updateButtonVisibility();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
          if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
          if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
          }
        }
      });
      // The title and arrows are synced right away only when an adapter is already set; otherwise
      // they keep their layout state until the first onPageSelected.
      if (mViewPager.getAdapter() != null) {
        setTitleSlot((mViewPager.getCurrentItem() + 1) + "/" + mViewPager.getAdapter().getCount());
        updateButtonVisibility();
      }
    }
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
  }
}
