package com.sysalio.connected.base.ui.main.draggrid;

/**
 * This classes contains enough information to identify an app and its state.
 * 
 */
public class AppItem implements Comparable<AppItem> {

	/** The app id. Has to be unique. */
	private final String mId;

	/** The status of the app. */
	private final String mStatus;

	public AppItem(String id, String status) {
		mId = id;
		mStatus = status;
	}

	public String getId() {
		return mId;
	}

	public String getStatus() {
		return mStatus;
	}

	@Override
	public int compareTo(AppItem another) {
		// Ordering uses the id alone. Two items that differ only in status compare as equal.
		return this.mId.compareTo(another.getId());
	}
	
}
