package com.sysalio.connected.base.ui.main.draggrid;

/**
 * A point on the screen in pixels.
 */
public class LocationXY {

    private final int mX;

    private final int mY;

    /**
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public LocationXY(final int x, final int y) {
        mX = x;
        mY = y;
    }

    /**
     * @param xy the x and y coordinates, as {@link android.view.View#getLocationInWindow} gives them
     */
    public LocationXY(final int[] xy) {
        this(xy[0], xy[1]);
    }

    /**
     * @return the x coordinate
     */
    public int getX() {
        return mX;
    }

    /**
     * @return the y coordinate
     */
    public int getY() {
        return mY;
    }
}
