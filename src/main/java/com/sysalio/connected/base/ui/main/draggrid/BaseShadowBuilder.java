package com.sysalio.connected.base.ui.main.draggrid;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Subclass of {@link View.DragShadowBuilder} that allows customization of
 * touch, size and appearance of the drag shadow of an {@link View}.
 *
 * modified to allow customization:
 * - touch-point in the View
 * - size of the shadow
 * - using the drawing cache of the view
 *
 */
public class BaseShadowBuilder extends View.DragShadowBuilder {

	/**
	 * Values are in dp and are scaled by screen density before use.
	 */
	public static final int OFFSET_X = 75;
	public static final int OFFSET_Y = 75;

	/** The shadow to be drawn on screen for the user while the drag event is ongoing. */
	private Drawable shadow;

	/**
     * The constructor for {@link BaseShadowBuilder} with a given
     * {@link View}. Uses the drawing cache of the view for the shadow.
     * 
     * @param view view instance
     */
    public BaseShadowBuilder(View view) {
        super(view);
		// The cache is enabled and built before it is read, so the bitmap shows the view's current
		// content.
		view.setDrawingCacheEnabled(true);
		view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
		view.buildDrawingCache(true);
		final Bitmap bmp = view.getDrawingCache();
		shadow = new ColorDrawable(Color.LTGRAY);
		shadow = new BitmapDrawable(view.getResources(), bmp);
    }

    @Override
    public void onProvideShadowMetrics(Point size, Point touch) {
        // constant size for gridView
    	final int width = getView().getWidth();
        final int height = getView().getHeight();

		// At density 2.0 both offsets become 150 px.
		int dX = (int) (OFFSET_X * getView().getResources()
				.getDisplayMetrics().density);
		int dY = (int) (OFFSET_Y * getView().getResources()
				.getDisplayMetrics().density);

        // The shadow is drawn at the view's own size.
        shadow.setBounds(0, 0, width, height);
        size.set(width, height);
		// offset shifts the touch point by dX and dY from the value it already carries; it does
		// not replace it.
		touch.offset(dX, dY);
    }

    @Override
    public void onDrawShadow(final Canvas canvas) {
		shadow.draw(canvas);
    }

}
