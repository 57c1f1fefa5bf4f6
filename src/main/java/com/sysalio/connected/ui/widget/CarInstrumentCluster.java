package com.sysalio.connected.ui.widget;

import com.sysalio.connected.internal.ui.OnActionListener;
import com.sysalio.connected.internal.ui.RhmiActionDispatcher;
import com.sysalio.connected.internal.ui.RhmiAdapterWrapper;
import com.sysalio.connected.internal.ui.RhmiEventDispatcher;
import com.sysalio.connected.internal.ui.RhmiParameterType;
import com.sysalio.connected.internal.ui.Services;
import com.sysalio.connected.internal.ui.util.HmiHelper;
import com.sysalio.connected.internal.ui.widget.AbstractBuilder;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.model.InstrumentClusterPlaylistItem;
import com.sysalio.connected.ui.widget.adapter.InstrumentClusterPlaylistAdapter;
import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Map;

/**
 * Widget that sends a playlist to the instrument cluster and reports clicks on its entries.
 * setCarApplication must be called first, because every service lookup uses the app name stored
 * there.
 */
public class CarInstrumentCluster extends CarWidget {

	/**
	 * A Builder for this widget.
	 */
	public static class Builder extends AbstractBuilder<Builder> {

		private int mPlaylistModelId;
		private int mUsecaseModelId;
		private int mOnClickActionId;

		/**
		 * The model containing all playlist entries to be sent to the car.
		 * 
		 * @param val
		 *            The ID of the playlist Model defined in the rhmi file.
		 * @return the {@link Builder} itself for chaining.
		 */
		public Builder playlistModel(int val) {
			mPlaylistModelId = val;
			return this;
		}

		/**
		 * The usecase model. On initialization it is filled with
		 * "EntICPlaylist".
		 * 
		 * @param val
		 *            The id of the model defined in the rhmi file.
		 * @return A reference to this builder.
		 */
		public Builder usecaseModel(int val) {
			mUsecaseModelId = val;
			return this;
		}

		/**
		 * The action id for the title click event in the playlist.
		 * 
		 * @param val
		 *            The actionId defined in the rhmi file.
		 * @return the {@link Builder} itself for chaining.
		 */
		public Builder setTrackAction(int val) {
			mOnClickActionId = val;
			return this;
		}

		@Override
		public CarInstrumentCluster build() {
			return new CarInstrumentCluster(this);
		}

		@Override
		protected Builder getThis() {
			return this;
		}

	}

	/**
	 * Instance logger, created once per widget rather than shared.
	 */
	private final Logger sLogger = Logger.getLogger("connected.library.ui");

	private List<InstrumentClusterPlaylistItem> mItems;
	private final int mPlaylistModelId;
	private InstrumentClusterPlaylistAdapter mAdapter;
	private boolean mIsInitialized = false;
	private String mAppName;
	private PlaylistItemClickListener mPlaylistItemClickedListener;
	private final int mOnClickActionId;
	/**
	 * Row currently marked as selected. It starts at 0 and is used to clear the old mark before a
	 * new one is set.
	 */
	private int mCurrentSelectedIndex = 0;
	private final int mUsecaseModelId;

	public interface PlaylistItemClickListener {
		/**
		 * Called when an playlist entry is clicked
		 * 
		 * @param index
		 *            The index
		 */
		void onPlaylistItemClick(final int index);
	}

	private final OnActionListener mOnActionListener = new OnActionListener() {

		@Override
		public void onAction(int actionId, Map<Byte, Object> arguments) {
			sLogger.d("setTrackAction(%s, %s)", actionId, arguments.toString());

			if (actionId == mOnClickActionId) {
				int selectedIndex = HmiHelper
						.convertPrimitiveToInteger(arguments
								.get(RhmiParameterType.ACTION_PARAM_LISTINDEX
										.toByte()));
				mPlaylistItemClickedListener.onPlaylistItemClick(selectedIndex);
			}
		}
	};

	private CarInstrumentCluster(Builder builder) {
		super(builder.getId(), builder.getText(), builder.getProperties());
		mPlaylistModelId = builder.mPlaylistModelId;
		mUsecaseModelId = builder.mUsecaseModelId;
		mOnClickActionId = builder.mOnClickActionId;
	}

	/**
	 * The app name is replaced on every call, but init runs only once. A later call does not
	 * resend the use case or add a second request-data listener.
	 */
	public void setCarApplication(final String appName) {
		mAppName = appName;
		if (!mIsInitialized) {
			init();
			mIsInitialized = true;
		}
	}

	/**
	 * Returns the name set by setCarApplication, or null before that call.
	 */
	@Override
	protected String getAppName() {
		return mAppName;
	}

	/**
	 * set the playlist entries which will be sent to the car.
	 * 
	 * @param items
	 *            The playlist entries.
	 * @param selectedIndex
	 *            The index of the selected entry.
	 */
	public void setPlaylist(final List<InstrumentClusterPlaylistItem> items,
			final int selectedIndex) {
		Preconditions.checkNotNull(items);
		mItems = items;
		mCurrentSelectedIndex = selectedIndex;
		sLogger.d("setPlaylist() - loading %s titles to InstrumentCluster playlist", items.size());
		// A new adapter replaces the old one on every call. The whole list is sent from row 0.
		mAdapter = new InstrumentClusterPlaylistAdapter(mItems, selectedIndex);
		RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(
				getAppName(), "RhmiAdapterWrapper");
		rhmiAdapterWrapper.updateListModel(mPlaylistModelId, mAdapter, 0,
				mAdapter.size(), false);
	}

	/**
	 * update the selected entry of the playlist to be sent to the car.
	 */
	public void setPlaylistSelectedIndex(final int newSelectedIndex) {
		sLogger.d("setPlaylistIndex(%s)", newSelectedIndex);
		// Does nothing until setPlaylist has supplied items.
		if (mItems != null) {
			// 1. clear old selection and apply
			mAdapter.setSelectedIndex(-1); // no selection
			// Only the old row is resent after clearing, then only the new row. For example,
			// moving from 3 to 5 sends row 3 without a mark and then row 5 with it.
			updatePlaylistContent(mCurrentSelectedIndex, 1);
			// 2. add new selection and apply
			mCurrentSelectedIndex = newSelectedIndex;
			mAdapter.setSelectedIndex(newSelectedIndex);
			updatePlaylistContent(newSelectedIndex, 1);
		}
	}

	private void updateTextModel(final int modelId, final String text) {
		RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services.getInstance(
				getAppName(), "RhmiAdapterWrapper");
		rhmiAdapterWrapper.updateDataModel(modelId, text);
	}

	/**
	 * The use-case model is written before the data listener is registered, so the playlist use
	 * case is chosen before any row request is served.
	 */
	private void init() {
		// selects the playlist use-case
		updateTextModel(mUsecaseModelId, "EntICPlaylist");

		RhmiEventDispatcher rhmiEventDispatcher = (RhmiEventDispatcher) Services.getInstance(
				getAppName(), "RhmiEventDispatcher");
		rhmiEventDispatcher.addOnRequestDataListener(getId(),
				new RhmiEventDispatcher.OnRequestDataListener() {
					@Override
					public void onRequestData(CarWidget w, int from, int size) {
						sLogger.d(
								"CarInstrumentCluster with id = %d needs to be updated from line %d to line %d",
								getId(), from, from + size - 1);
						updatePlaylistContent(from, size);
					}
				});
	}

	private void updatePlaylistContent(int from, int size) {
		if (from >= 0 && size >= 1) { // valid from and size values?
			// Requests made before setPlaylist, or with an empty list, are only logged.
			if (mAdapter != null && mAdapter.size() > 0) {// is adapter initialized?
				sLogger.d("updatePlaylistContent(%s,%s) - available adaptersize: %s", from, size, mAdapter.size());
				// The separate from and size bounds keep from + size from overflowing. The sum
				// check limits the last row. With 8 items, from 6 size 2 is sent, but from 7 size
				// 2 is discarded.
				if (from <= mAdapter.size() && size <= mAdapter.size()
						&& (from + size) <= mAdapter.size()) {
					RhmiAdapterWrapper rhmiAdapterWrapper = (RhmiAdapterWrapper) Services
							.getInstance(getAppName(),
									"RhmiAdapterWrapper");
					rhmiAdapterWrapper.updateListModel(mPlaylistModelId, mAdapter,
							from, size, false);
				} else {
					sLogger.d("updatePlaylistContent(%s,%s) - invalid values. discarding...", from, size);
				}
			} else {
				sLogger.d("updatePlaylistContent(%s,%s) - adapter not yet available", from, size);
			}
		} else {
			sLogger.d("updatePlaylistContent(%s,%s) - invalid values. discarding...", from, size);
		}
	}

	/**
	 * Register a callback to be invoked when a track in the playlist is
	 * clicked.
	 * 
	 * @param l
	 *            The callback that will run
	 * 
	 * @throws IllegalStateException
	 *             Will be thrown if the corresponding action id is not with the
	 *             local rhmi.
	 */
	public void setOnPlaylistItemClickListener(PlaylistItemClickListener l)
			throws IllegalStateException {
		// The callback is assigned before registration, so it is in place when the first click
		// action can arrive.
		mPlaylistItemClickedListener = l;

		RhmiActionDispatcher rhmiActionDispatcher = (RhmiActionDispatcher) Services.getInstance(
				getAppName(), "RhmiActionDispatcher");
		rhmiActionDispatcher.addActionListener(mOnClickActionId,
				mOnActionListener);
	}
}
