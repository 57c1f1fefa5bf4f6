package com.sysalio.connected.base.ui.main.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.draggrid.DragAnimationHolder;
import com.sysalio.connected.base.ui.main.draggrid.DragListApplicationItem;
import com.sysalio.connected.base.ui.main.widget.DBAppBtnImgCS2;

/**
 * The Class ResultAnimation.
 */
public class ResultAnimation {

	/**
	 * Duration of resultAnimation
	 */
	public final static int ANIMATION_DURATION = 1000;

	/**
	 * Standard animation. Starts after an drop of an app into the dropzone, the
	 * drop was failed.
	 * 
	 * @param view
	 *            the view
	 * @param setupResult
	 *            the setup result
	 */
	public static void resultAnimation(View view, boolean setupResult) {
		// Uses the default duration of 1000 ms.
		resultAnimation( view, ANIMATION_DURATION, setupResult) ;
	}
	
	/**
	 * Standard animation. Starts after an drop of an app into the dropzone, the
	 * drop was failed.
	 * 
	 * @param view
	 *            the view
	 * @param animationTime
	 *            the duration of the animation
	 * @param setupResult
	 *            the setup result
	 */
	public static void resultAnimation(View view, int animationTime, final boolean setupResult) {
		// if animation was canceled, we must be aware about an eventual defined
		// postAction
		// which has not been performed for any reason (instead of
		// animationListener's onAnimationEnd() )
		if (setupResult) {
			// On success no back animation runs, so a pending post action is called here at once.
			// It is then cleared so it fires only once.
			if (DragAnimationHolder.INSTANCE.getBackAnimationPostAction() != null) {
				DragAnimationHolder.INSTANCE.getBackAnimationPostAction()
						.finished(setupResult);
				DragAnimationHolder.INSTANCE.setBackAnimationPostAction(null);
			}
		} else {
			// On failure, a temporary item built from the dragged app's data is animated from the
			// drop point back to the drag start.
			final DBAppBtnImgCS2 dbItem = new DBAppBtnImgCS2(view.getContext());

			DragListApplicationItem mDragItem = DragAnimationHolder.INSTANCE.getDragListApplicationItem();
			// If no drag item is held, nothing is animated and any post action stays pending.
			if (mDragItem != null && dbItem != null) {

				// Configure the layout
				dbItem.setIconRaw(mDragItem.getIcon());
				dbItem.setTextSlot(mDragItem.getTitle());
				dbItem.setRibbon(mDragItem.getStatus());
				final FrameLayout frame = (FrameLayout) view
				 		.findViewById(R.id.dashboard);
				
				frame.addView(dbItem,
						DBAppBtnImgCS2.getItemWidth(view.getContext()),
						DBAppBtnImgCS2.getItemHeight(view.getContext()));

				// Create a TranslateAnimation which moves the item to the start
				// position (old position).
				// DragView may be larger than the original icon. We compensate
				// this with an offset along the y-axis.
				// start x, end x, start y, end y
				int offSetY_PX = (int) ((-81) * view.getResources()
						.getDisplayMetrics().density);

				// The y offset is -81 dp in pixels, truncated toward zero. At density 1.5 it is
				// -121, so both y values move up by 121 px.
				TranslateAnimation animation = new TranslateAnimation(
						DragAnimationHolder.INSTANCE.getDragEnd().getX(),
						DragAnimationHolder.INSTANCE.getDragStart().getX(),
						(DragAnimationHolder.INSTANCE.getDragEnd().getY() + offSetY_PX),
						(DragAnimationHolder.INSTANCE.getDragStart().getY() + offSetY_PX));
				animation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The holder is reset first, then the post action runs, and the temporary item
					// is removed last.
					@Override
					public void onAnimationEnd(Animation animation) {
						// Restore the drag source and reset the drag state.
						DragAnimationHolder.INSTANCE.finish();

						// Execute defined postAction right after animation has
						// been finished
						if (DragAnimationHolder.INSTANCE
								.getBackAnimationPostAction() != null) {
							DragAnimationHolder.INSTANCE
									.getBackAnimationPostAction().finished(
											setupResult);
							DragAnimationHolder.INSTANCE
									.setBackAnimationPostAction(null);
						}

						// Remove DBAppBtnImgCS2 from layout
						frame.removeView(dbItem);

					}

				});
				animation.setDuration(animationTime);
				// Keeps the item at its end position until the end listener removes it.
				animation.setFillAfter(true);

				// Start the animation
				dbItem.startAnimation(animation);

				// Both drop zones are hidden as soon as the back animation starts.
				View dropZoneBottom = view.findViewById(R.id.drop_zone_bottom);
				dropZoneBottom.setVisibility(View.INVISIBLE);
				View dropZonetop = view.findViewById(R.id.drop_zone_top);
				
				dropZonetop.setVisibility(View.INVISIBLE);
			}
		}

	}
}
