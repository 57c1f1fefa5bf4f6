package com.sysalio.connected.base.ui.main.draggrid;

import android.app.Dialog;
import android.view.View;

import com.google.common.collect.Lists;

import java.util.ArrayList;

/**
 * Helper class for the animation of the drag and drop animation.
 * 
 */
public enum DragAnimationHolder {
	
	/** single INSTANCE to be used along the lifetime of the application */
	INSTANCE;
	
	/** status if animation is in progress. */
	private boolean mAppStatusInProgress = false;
	
	/** View (normally ImageView) which will be animated. */
	private View mDragSource = null;
		
	/** Index to drag source. */
	private int mDragSourceIndex = -1;
		
	/** Data source for the drag source. */
	private DragGridAdapter mDragSourceAdapter = null;
	
	/** Data source for the drag target. */
	private DragGridAdapter mDragTargetAdapter = null;

	/** Source application item */
	private DragListApplicationItem mDragListApplicationItem = null;
			
	/** Interface pointing to the DragGridView.dragstart(). */
	private ArrayList<IDragListener> mDragListener = Lists.newArrayList();
	
	/** Callback which is executed after the back animation. */
	private IAppSetupResultListener mAppSetupResultListener = null;
	
	/** Location on the screen where the drag is stopped. This may be the
	 * LayoutDragMargin or the position of the dragged view*/
	private LocationXY mDragEnd;
	
	/** Start location of the dragged view*/
	private LocationXY mDragStart;

	/** Cached the current drop status to detect gap-dropping. */
	private DROP_STATUS mDropStatus = DROP_STATUS.DROP_INITIAL;

	/**
	 * Enumeration for the possible drop states.
	 * 
	 */
	public enum DROP_STATUS {

		/** The drop status when no drop has started or finished. */
		DROP_INITIAL,

		/** The drop status if the dragged item entered the dropzone. */
		DROP_START,

		/**
		 * The drop status if the drop operation has been successful. This
		 * includes the dropping of the item back to itself.
		 */
		DROP_SUCCEEDED
	};

	/**
	 * Set drag source view (normally ImageView) which will be animated. In
	 * addition, set source visibility invisible.
	 * 
	 * @param dragSource the new drag source
	 */
	public void setDragSource(View dragSource) {
		// Start animation
		mAppStatusInProgress = true;
		// For inner drag: set old Item back to visible
		if (mDragSource != null) {
			// A previously hidden source is shown again before the new one is hidden. With a null
			// argument, the old reference is kept, now visible.
			mDragSource.setVisibility(View.VISIBLE);
		}

		// Hide the new drag source
		if (dragSource != null) {
			// The animation flag is set even when dragSource is null.
			this.mDragSource = dragSource;
			mDragSource.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Set index of the drag source. Store it here to allow work with static
	 * (from saved instance state) and dynamic (from clicked) created
	 * dragged_item_layout.
	 * 
	 * @param dragSourceIndex the new drag source index
	 */
	public void setDragSourceIndex(int dragSourceIndex) {
		// -1 means no source; finish() restores this value.
		this.mDragSourceIndex = dragSourceIndex;
	}

	/**
	 * Get index of drag source.
	 * 
	 * @return the drag source index
	 */
	public int getDragSourceIndex() {
		return mDragSourceIndex;
	}

	/**
	 * Return, if animation is active/inactive.
	 * 
	 * @return the boolean
	 */
	public boolean isAnimating() {
		// True from setDragSource() until finish().
		return mAppStatusInProgress;
	}
	
	/**
	 * Return the drag source gridView.
	 * 
	 * @return the DragGridAdapter
	 */
	public DragGridAdapter getDragSourceAdapter() {
		return mDragSourceAdapter;
	}

	/**
     * Sets the adapter for the drag source
     * 
     * @param adapter
     *            the new adapter
     */
	public void setDragSourceAdapter(DragGridAdapter adapter) {
		this.mDragSourceAdapter = adapter;
	}
	
	/**
     * Return the drag target gridView.
     * 
     * @return the DragGridAdapter
     */
	public DragGridAdapter getDragTargetAdapter() {
		return mDragTargetAdapter;
	}

	/**
	 * Sets the adapter for the drag target
	 * 
	 * @param adapter
	 *            the new adapter
	 */
	public void setDragTargetAdapter(DragGridAdapter adapter) {
		this.mDragTargetAdapter = adapter;
	}
	
	/**
	 * Return if target adapter equals to the source adapter
	 *
	 * @return true, if is target equals to source
	 */
	public boolean isTargetEqualsSource(){
		// Requires the source adapter to be set. Equality is defined by DragGridAdapter.equals.
		return mDragSourceAdapter.equals(mDragTargetAdapter);
	}

	/**
     * Return the drag source ApplicationItem.
     * 
     * @return the drag list application item
     */
	public DragListApplicationItem getDragListApplicationItem() {
		return mDragListApplicationItem;
	}

	/**
     * Sets the drag source ApplicationItem.
     * 
     * @param dragListApplicationItem the new drag list application item
     */
	public void setDragListApplicationItem(
			DragListApplicationItem dragListApplicationItem) {
		this.mDragListApplicationItem = dragListApplicationItem;
	}
	
	/**
	 * Finish all work with this object. Clear properties. Set visibility of
	 * drag source back to visible.
	 */
	public void finish() {
		// restore the invisibility after possible an inner-drag
		if (mDragSource!=null){
			// The source is made visible before its reference is dropped, so no item stays hidden.
			mDragSource.setVisibility(View.VISIBLE);		
			mDragSource = null;
		}

		// Adapters, drag locations, post action, drop status and popup dialog are not reset here.
		mDragListApplicationItem = null;

		// Stop animation
		mAppStatusInProgress = false;
		mDragSourceIndex = -1;
	}
	
	/**
	 * Only the drop status is read and written under the instance lock; the other fields are not.
	 */
	public synchronized DROP_STATUS getDropStatus() {
		return mDropStatus;
	}

	public synchronized void setDropStatus(final DROP_STATUS dropStatus) {
		this.mDropStatus = dropStatus;
	}
	
	/** the piece of popup dialog. */
	private Dialog mPopupDialog = null;
	
	/**
	 * get Popup Dialog from Main Fragment.
	 * 
	 * @return Dialog popupDialog in the MainFragment
	 */
	public Dialog getPopupDialog() {
		return mPopupDialog;
	}

	/**
	 * stored popup dialog in the main fragment.
	 * 
	 * @param popupDialog
	 *            the popup dialog of the main fragment
	 */
	public void setPopupDialog(final Dialog popupDialog) {
		this.mPopupDialog = popupDialog;
	}
	
	/**
	 * Null until setDragStart() is called.
	 */
	public LocationXY getDragStart() {
		return mDragStart;
	}
	
	/**
	 * Null until setDragEnd() is called.
	 */
	public LocationXY getDragEnd() {
		return mDragEnd;
	}

	/**
	 * Saves interface to the calling class.
	 * 
	 * @param appSetupResultListener the interface
	 */
	public void setBackAnimationPostAction(IAppSetupResultListener appSetupResultListener) {
		// ResultAnimation calls this action at most once and then sets it back to null.
		this.mAppSetupResultListener = appSetupResultListener; 
	}
	
	/**
	 * Gets interface to the calling class.
	 * 
	 * @return the interface
	 */
	public IAppSetupResultListener getBackAnimationPostAction() {
		return mAppSetupResultListener; 
	}
	
	/**
	 * Sets the start location of the drag. Position of the drag source view.
	 * 
	 * @param location the new drag start location
	 */
	public void setDragStart(LocationXY location) {
		this.mDragStart = location;

	}
	
	/**
	 * Sets the end location (mostly on the screen) of the drag
	 * 
	 * @param location the new drag end location
	 */
	public void setDragEnd(LocationXY location) {
		this.mDragEnd = location;

	}
	/**
     * set interface to the DragGridView.dragstart()
     *
     * @param dragListener  the interface
     */
	public void setDragListener(ArrayList<IDragListener> dragListener) {
		// The given list is stored by reference, so later changes by the caller affect
		// dragStarted(). It must not be null.
		this.mDragListener = dragListener;
	}
	
	/**
	 * Tells the listeners that the drag action was started
	 */
	public void dragStarted() {
		// Listeners are notified in list order on the calling thread.
		for (IDragListener dragListener : mDragListener) {
			dragListener.dragStarted();
		}

	}

}
