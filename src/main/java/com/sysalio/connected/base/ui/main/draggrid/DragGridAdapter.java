package com.sysalio.connected.base.ui.main.draggrid;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysalio.connected.base.ui.main.widget.DBAppBtnImgCS2;
import com.sysalio.connected.internal.util.Logger;

/**
 * DragGridAdapter is an extension of the
 * {@link android.widget.BaseAdapter BaseAdapter} to facilitate drag source
 * activities in the {@link android.view.DragEvent DragEvent}-based framework
 * introduced in Android 3.0. The adapter uses the
 * {@link android.view.View.DragShadowBuilder default shadow} for dragging grid
 * items.
 * 
 * Modified the interface to allow
 * paging of the GridView. Essentially the number of items returned during
 * calls to getCount is now dependent on the current page and number of rows.
 * 
 */
public class DragGridAdapter extends BaseAdapter {

	/** LOG */
	protected final static Logger sLogger = Logger
			.getLogger("connected.base.main");

	/** The context for the DragGridAdapter. */
	private final Context mContext;
	
	/** Holds all data of the dashboard. */
	private final ListReferenceHolder mListReferenceHolder;
	
	/** Number of rows of the grid. */
	private int mRows = -1;
	
	/** Width of one item. */
	private int mItemWidth = -1;
	
	/** Height of one item. */
	private int mItemHeight = -1;

	/** Width of the bounding box containing all items. */
	private int mWidth = -1;
	
	/** The page to display. */
	private int mPage = 0;

	/**
	 * Instantiates the DragGridAdapter with the specified {@code Context}.
	 * 
	 * @param context
	 *            Context of the application
	 * @param listReferenceHolder
	 *            holds all data of the dashboard
	 */
	public DragGridAdapter(final Context context,
			final ListReferenceHolder listReferenceHolder) {
		this.mContext = context;
		this.mListReferenceHolder = listReferenceHolder;
		// Item size is fixed at construction and is not updated later.
		this.mItemWidth = DBAppBtnImgCS2.getItemWidth(context);
		this.mItemHeight = DBAppBtnImgCS2.getItemHeight(context);
	}


	/**
	 * Returns the maximum number of items for one page.
	 */
	private int getMaxItemsPerPages() {
		// -1 until setRows() or setBounds() runs.
		int result = -1;
		
		if (mRows > -1) {
			// The int division already floors. Width 1000, item width 240 and 2 rows give 4 * 2 =
			// 8 items per page.
			result = ((int) Math.floor(mWidth / mItemWidth)) * mRows;
		}
		if (mRows == -1) { // dynamic layout
			// With rows at -1, all items fit on one page.
			result = mListReferenceHolder.getListItems().size();
		}
		return result;
	}

	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		int result = -1;
		if (mRows > -1) {
			result = ((int) Math.floor(mWidth
					/ mItemWidth)) * mRows;
			// On the last page the count is clamped to what remains. With 8 per page, 19 items and
			// page 2, this gives 19 - 16 = 3.
			if (result > mListReferenceHolder.getListItems().size() - mPage * result) {
				result = mListReferenceHolder.getListItems().size() - mPage * result;
			}
		}
		
		if (mRows == -1) { // dynamic layout
			// Dynamic layout shows the whole list and ignores the page.
			result = mListReferenceHolder.getListItems().size();
		}
		
		return result;

	}
	
	/**
	 * Returns the maximum number of pages for the list.
	 * 
	 * @return the number of pages
	 */
	public int getMaxPages() {
		// An empty or missing list still reports one page.
		float result = 1;
		if (mListReferenceHolder != null
				&& mListReferenceHolder.getListItems().size() > 0) {
			result = (float) mListReferenceHolder.getListItems().size()
					/ getMaxItemsPerPages();
			// Rounds up. With 19 items and 8 per page, 2.375 becomes 3.
			if (result > (int) result) {
				result += 1;
			}
		}
		return (int) result;
	}
	
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public DragListApplicationItem getItem(int index) {
		// index is relative to the current page. mPage * items-per-page is added to reach the list
		// position.
		if (index >= 0
				&& index < mListReferenceHolder.getListItems().size()) {
			return mListReferenceHolder
					.getListItems().get(mPage * getMaxItemsPerPages() + index);
		}
		return null;
	}
	
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int index) {
		if (index >= 0
				&& index < mListReferenceHolder.getListItems().size()) {

			DragListApplicationItem item = mListReferenceHolder
					.getListItems().get(mPage * getMaxItemsPerPages() + index);

			// The id comes from the item's UI id, not from its position.
			return item.getUIID();
		}
		return -1;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		DragListApplicationItem draggingItem = mListReferenceHolder
				.getListItems().get(mPage * getMaxItemsPerPages() + index);
		View iconView = DBAppBtnImgCS2.createView(convertView, mContext, draggingItem.getTitle(), draggingItem.getStatus(), draggingItem.getIcon());
        iconView.setVisibility(View.VISIBLE); // after the move was finished this view was set invisible -> correct it
        
        // Update reference to the source item
		// The issue occurs after a drop based on the existing relative motion (we search mDragListApplicationItem by AppID).
		// After the drop the data in the adapter changed and the pointer to the dragged item is wrong
        if (DragAnimationHolder.INSTANCE.getDragListApplicationItem() != null && 
                draggingItem.getAppID().equals(DragAnimationHolder.INSTANCE.getDragListApplicationItem().getAppID())) {
            // After a drop the adapter data changes. The bound view for the dragged app becomes
            // the new drag source and is hidden.
            DragAnimationHolder.INSTANCE.setDragSource(iconView);
        }
	        
		return iconView;
	}
	

	/**
	 * Sets the number of rows for the GridView. This must always be set before
	 * the first call to {@link #getCount()}. In combination with the width
	 * this method ensures that the returned number of items is always a
	 * rectangle.
	 * 
	 * Important: Paging mechanism relies on the fact that the width is never
	 * changing!
	 * 
	 * @param rows the rows
	 * @param width the width
	 */
	public void setRows(int rows, int width) {
		// The width must stay constant for paging to remain consistent.
		this.mRows = rows;
		this.mWidth = width;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Set the width and height of the view that the GridView is attached to.
	 * Determine the amount and order of views that are displayed. The number
	 * of rows is derived from the complete height.
	 * 
	 * @param mHeight
	 *            the height of the view that the BaseAdapter should use to
	 *            determine its bounds
	 * @param width
	 *            the width of the view that the BaseAdapter should use to
	 *            determine its bounds
	 */
	public void setBounds(int mHeight, int width) {
		// Rows are the whole number of items that fit. Height 500 with item height 200 gives 2
		// rows.
		this.mRows = mHeight / mItemHeight;
		this.mWidth = width;
		notifyDataSetChanged();
	}
	
	/**
	 * Selects the page to display, if possible
	 * 
	 * @param page
	 * @return the actual page
	 */
	public int setPage(int page) {
		// Out-of-range pages are ignored and the current page is returned. The limit depends on
		// the current rows and width.
		if (page >= 0
				&& page < getMaxPages()) {
			mPage = page;
		}
		return mPage;
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
	}

}
