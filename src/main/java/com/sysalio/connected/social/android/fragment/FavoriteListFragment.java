/*
 * Shows the user's saved venues as a list, filtered by category, and keeps that list in step with
 * add and delete broadcasts. The list is built from the store's event lists for four event types,
 * keeping only the types whose bit is set in a mark number saved in settings. The filter popup's
 * checkboxes flip those bits, add or remove that type's venues, and save the new number. The
 * receiver is registered in onCreate and unregistered in onDestroy. Both action-bar popups dim the
 * window to 0.4 alpha, and a shared dismiss listener restores it to full opacity.
 */
package com.sysalio.connected.social.android.fragment;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.activity.AboutActivity;
import com.sysalio.connected.social.android.activity.FavoriteDetailActivity;
import com.sysalio.connected.social.android.activity.SettingsAccountActivity;
import com.sysalio.connected.social.android.activity.SettingsMessageActivity;
import com.sysalio.connected.social.android.activity.SettingsNearByActivity;
import com.sysalio.connected.social.android.adapter.FavoriteListAdapter;
import com.sysalio.connected.social.android.dialog.ConfirmDialog;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.CommonVenue.EventType;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.hmi.store.Store;
import com.sysalio.connected.util.cache.ImageDiskCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends BaseFragment {
	/**
	 * Broadcast actions handled by updateFavoriteReceiver; the intent carries the venue as a
	 * Serializable extra under the key "cv".
	 */
	public final static String ACTION_ADD = "com.sysalio.connected.social.android.fragment.add";
	public final static String ACTION_DELETE = "com.sysalio.connected.social.android.fragment.delete";

	private final Logger sLogger = Logger.getLogger("FavoriteListFragment");
	private FavoriteListAdapter mAdapter;
	private List<CommonVenue> mList;
	/**
	 * One bit per category, in the same order as arrayEType and the four filter checkboxes
	 * (dining, activity, movie, hotel).
	 */
	private final int[] intArrayMaryNum = { 1, 2, 4, 8 };
	/**
	 * Passed as the default mark number: 1 + 2 + 4 + 8 = 15 sets all four category bits.
	 */
	private final int DEFAULT_NUM = 15;

	private ImageView mIvEmpty;
	private TextView mTvPrompt1;
	private TextView mTvPrompt2;
	private CheckBox swDining;
	private CheckBox swActivity;
	private CheckBox swMovie;
	private CheckBox swHotel;
	private PopupWindow filterPW;
	private PopupWindow morePW;
	private ConfirmDialog confirmDialog;

	/**
	 * Index i here must line up with intArrayMaryNum[i] and the i-th checkbox, because the filter
	 * code indexes all three with the same number.
	 */
	private final EventType[] arrayEType = { EventType.EVENT_TYPE_RESTAURANT,
			EventType.EVENT_TYPE_ACTIVITY, EventType.EVENT_TYPE_MOVIE,
			EventType.EVENT_TYPE_HOTEL };

	private ListView mLvFavorite;
	private View cView;
	private Button btnClose;
	private ImageView panelIV;
	/**
	 * Mirrors whether mLvFavorite is visible; the panel icon's click handler flips it.
	 */
	private boolean isShowList = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		sLogger.d("onCreate");
		// Registered here so that add and delete broadcasts update mList for the fragment's whole
		// lifetime; onDestroy undoes it.
		registerReceiver();
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sLogger.d("onCreateView");
		// The action bar's custom view is rebuilt each time the fragment's view is created, and
		// its click handlers capture this fragment's fields.
		initActionBar();
		View contentView = inflater.inflate(R.layout.fagment_favorite_list,
				container, false);
		return contentView;
	}

	private void initDatas() {
		initMListByFilter();
	}

	private void initActionBar() {
		ActionBar actionBar = getActivity().getActionBar();
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				Gravity.CENTER_VERTICAL);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		cView = getActivity().getLayoutInflater().inflate(
				R.layout.actionbar_main_flow, null);
		panelIV = (ImageView) cView.findViewById(R.id.id_image_list_panel);
		cView.findViewById(R.id.id_image_list_more).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						initMorePopupWindow();
					}
				});
		panelIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggling only shows or hides the ListView; the empty-state prompt views are left
				// as they are.
				if (isShowList) {
					panelIV.setImageResource(R.drawable.icon_list);
					isShowList = false;
					mLvFavorite.setVisibility(View.GONE);
				} else {
					panelIV.setImageResource(R.drawable.icon_panel);
					isShowList = true;
					mLvFavorite.setVisibility(View.VISIBLE);
				}
			}
		});
		cView.findViewById(R.id.id_image_list_filter).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						initFilterPopupWindow();
					}
				});

		actionBar.setCustomView(cView, lp);
		// setDisplayOptions replaces every display flag, so only the custom view stays shown.
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	private void initView(View rootView) {
		mIvEmpty = (ImageView) rootView.findViewById(R.id.ivNoFavorite);
		mLvFavorite = (ListView) rootView.findViewById(R.id.lvFavorite);
		mTvPrompt1 = (TextView) rootView
				.findViewById(R.id.tv_main_no_favorite_prompt1);
		mTvPrompt2 = (TextView) rootView
				.findViewById(R.id.tv_main_no_favorite_prompt2);

		// This must run before the adapter is built, because initMListByFilter assigns a new list
		// and the adapter is given that instance; later changes reach the screen through
		// notifyDataSetChanged on the same list.
		initMListByFilter();

		mAdapter = new FavoriteListAdapter(mList, getActivity());
		mLvFavorite.setAdapter(mAdapter);
		// With no matching favorites, the empty image and both prompt texts are shown instead.
		if (mList.size() <= 0) {
			showOrHiddenPrompt(View.VISIBLE);
		}
		mLvFavorite.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						FavoriteDetailActivity.class);
				// The position is wrapped into range with modulo; for example, with 3 venues,
				// position 4 opens index 1.
				intent.putExtra("cv",
						(Serializable) mList.get(position % mList.size()));
				startActivity(intent);

			}
		});

	}

	/**
	 * Asks for confirmation before clearing the image disk cache; confirm clears the cache and
	 * shows a toast, while cancel only closes the dialog.
	 */
	public void dialog() {
		confirmDialog = new ConfirmDialog(getActivity(),
				getString(R.string.clear_title),
				getString(R.string.clear_message),
				getString(R.string.ok),
				getString(R.string.cancel));
		confirmDialog.show();

		confirmDialog
				.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						ImageDiskCache.getInstance(getActivity()).clear();
						Toast.makeText(
								getActivity(),
								getString(R.string.clear_cache_success),
								Toast.LENGTH_SHORT).show();
						confirmDialog.dismiss();
					}

					@Override
					public void doCancel() {
						confirmDialog.dismiss();
					}
				});
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_ADD);
		filter.addAction(ACTION_DELETE);
		// Priority only affects ordering among receivers of ordered broadcasts.
		filter.setPriority(Integer.MAX_VALUE);
		// On API 33 and later, the flagged overload is used and the receiver is marked as not
		// exported to other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(updateFavoriteReceiver, filter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(updateFavoriteReceiver, filter);
		}

	}

	@Override
	public void onDestroy() {

		// Pairs with the registration in onCreate.
		getActivity().unregisterReceiver(updateFavoriteReceiver);
		if (null != confirmDialog) {
			confirmDialog.dismiss();
		}
		if (null != filterPW) {
			filterPW.dismiss();
		}
		if (null != morePW) {
			morePW.dismiss();
		}
		super.onDestroy();
	}

	private final BroadcastReceiver updateFavoriteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra or one that is not a CommonVenue is ignored, and the adapter is not
			// notified.
			Serializable extra = intent.getSerializableExtra("cv");
			if (!(extra instanceof CommonVenue)) {
				return;
			}
			CommonVenue cv = (CommonVenue) extra;
			if (ACTION_ADD.equals(intent.getAction())) {
				// Appended as is, without checking the current filter bits or whether the venue is
				// already in the list.
				mList.add(cv);
				showOrHiddenPrompt(View.GONE);
			} else if (ACTION_DELETE.equals(intent.getAction())) {
				// Matching relies on CommonVenue equality, and List.remove(Object) drops only the
				// first equal entry.
				if (mList.contains(cv)) {
					mList.remove(cv);
					if (mList.size() <= 0) {
						showOrHiddenPrompt(View.VISIBLE);
					}
				}
				// The options menu is rebuilt only for deletes.
				getActivity().invalidateOptionsMenu();
			}
			// The adapter shares mList, so this refreshes the rows for both actions.
			mAdapter.notifyDataSetChanged();
		}

	};

	private void initFilterPopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View filterView = inflater.inflate(R.layout.popup_filter, null);

		initFilterPopupWindowView(filterView);

		// The popup is focusable, and together with outside-touchable and a background drawable, a
		// touch outside it dismisses it.
		filterPW = new PopupWindow(filterView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		filterPW.setOutsideTouchable(true);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame is taken as the status bar height, so the popup's y
		// offset puts it just below the action bar; for example, 48 + 24 = 72 pixels.
		int statusBarHeight = frame.top;

		filterPW.setOnDismissListener(new poponDismissListener());
		filterPW.setAnimationStyle(R.style.FilterAnimTop);
		filterPW.setBackgroundDrawable(new ColorDrawable(0));
		filterPW.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.TOP | Gravity.LEFT, 0,
				getActivity().getActionBar().getHeight() + statusBarHeight);

		ColorDrawable cd = new ColorDrawable(0);
		filterPW.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the whole activity window behind the popup; poponDismissListener sets alpha back to
		// 1 when the popup closes.
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
	}

	private void initMorePopupWindow() {
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View moreView = inflater.inflate(R.layout.popup_more, null);

		initMorePopupWindowView(moreView);

		morePW = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		morePW.setOutsideTouchable(true);
		Rect frame = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;

		morePW.setOnDismissListener(new poponDismissListener());
		morePW.setAnimationStyle(R.style.FilterAnimTop);
		morePW.setBackgroundDrawable(new ColorDrawable(0));
		// Same placement as the filter popup, but anchored to the top-right corner.
		morePW.showAtLocation(getActivity().getWindow().getDecorView(),
				Gravity.TOP | Gravity.RIGHT, 0,
				getActivity().getActionBar().getHeight() + statusBarHeight);

		ColorDrawable cd = new ColorDrawable(0);
		morePW.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 0.4f;
		getActivity().getWindow().setAttributes(lp);
	}

	private void initMorePopupWindowView(View moreView) {

		moreView.findViewById(R.id.id_more_message).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SettingsMessageActivity.class);
						startActivity(intent);
						morePW.dismiss();
					}
				});
		moreView.findViewById(R.id.id_more_account).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SettingsAccountActivity.class);
						startActivity(intent);
						morePW.dismiss();
					}
				});
		moreView.findViewById(R.id.id_more_nearby).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								SettingsNearByActivity.class);
						startActivity(intent);
						morePW.dismiss();
					}
				});
		moreView.findViewById(R.id.id_more_clear).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is closed first so the confirm dialog does not appear behind a
						// dimmed popup.
						morePW.dismiss();
						dialog();
					}
				});
		moreView.findViewById(R.id.id_more_about).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								AboutActivity.class);
						startActivity(intent);
						morePW.dismiss();
					}
				});
	}

	// restore the window background after a popup is dismissed
	public void onDismissPopupWindow() {
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		lp.alpha = 1f;
		getActivity().getWindow().setAttributes(lp);
	}

	/**
	 * Shared by both popups, so any way of dismissing them restores the window alpha.
	 */
	class poponDismissListener implements OnDismissListener {
		@Override
		public void onDismiss() {
			onDismissPopupWindow();
		}
	}

	private void initFilterPopupWindowView(View view) {
		btnClose = (Button)view.findViewById(R.id.id_btn_filter_close);
			btnClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					filterPW.dismiss();
					// dismiss() already fires poponDismissListener, so alpha is set to 1 twice
					// here, which has the same result.
					onDismissPopupWindow();
				}
			});
		// Reads the saved mask to set the initial checkbox states. This happens before the change
		// listeners are attached, so those setChecked calls do not trigger
		// updateMarkNumAndListByFilter.
		int marknum = SocialSettings.INSTANCE.getCurrentMarkNum(
				getActivity(), "settings_filter_marknum", DEFAULT_NUM);

			swDining = (CheckBox) view.findViewById(R.id.id_sw_dining);
			swActivity = (CheckBox) view.findViewById(R.id.id_sw_activity);
			swMovie = (CheckBox) view.findViewById(R.id.id_sw_movie);
			swHotel = (CheckBox) view.findViewById(R.id.id_sw_hotel);
		
			CheckBox[] arrayView = new CheckBox[] { swDining, swActivity,
					swMovie, swHotel };
			CheckBox swtemp = null;
			for (int i = 0; i < arrayView.length; i++) {
				swtemp = arrayView[i];
				// Bit test; for example, with marknum 5 (1 + 4), dining and movie are checked and
				// activity and hotel are not.
				if ((intArrayMaryNum[i] & marknum) == intArrayMaryNum[i]) {
					swtemp.setChecked(true);
				} else {
					swtemp.setChecked(false);
				}
			}

			swDining.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateMarkNumAndListByFilter(0, isChecked);
				}
			});
			swActivity.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateMarkNumAndListByFilter(1, isChecked);
				}
			});
			swMovie.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateMarkNumAndListByFilter(2, isChecked);
				}
			});
			swHotel.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					updateMarkNumAndListByFilter(3, isChecked);
				}
			});
	}

	@Override
	public void onResume() {
		// The list/panel toggle is enabled only when there is something to show, and its icon
		// follows the ListView's current visibility.
		if (mList.size() > 0) {
			panelIV.setEnabled(true);
			if (mLvFavorite.getVisibility() == View.GONE) {
				panelIV.setImageResource(R.drawable.icon_list);
			} else {
				panelIV.setImageResource(R.drawable.icon_panel);
			}
		} else {
			panelIV.setEnabled(false);
			panelIV.setImageResource(R.drawable.icon_panel_disable);
		}
		super.onResume();
	}

	/**
	 * Adding or subtracting the bit matches setting or clearing it only while the stored bit
	 * equals the checkbox's previous state; for example, unchecking movie from 15 gives 15 − 4 =
	 * 11.
	 */
	private void updateMarkNumAndListByFilter(int index, boolean isChecked) {
		int marknum = SocialSettings.INSTANCE.getCurrentMarkNum(
				getActivity(), "settings_filter_marknum", DEFAULT_NUM);
		if (isChecked) {
			marknum = marknum + intArrayMaryNum[index];
		} else {
			marknum = marknum - intArrayMaryNum[index];
		}
		// updateList tests the bit in the new, not yet saved, mark number to decide whether to add
		// or remove that category.
		updateList(marknum, index);
		SocialSettings.INSTANCE.setCurrentMarkNum(getActivity(),
				"settings_filter_marknum", marknum);
	}

	/**
	 * Reloads only the toggled category's venues from the store; if that list is null, nothing
	 * changes, including the close button label.
	 */
	private void updateList(int marknum, int index) {
		ArrayList<CommonVenue> cvList = Store.getInstance().getEventList(
				getActivity(), arrayEType[index]);

		if (null != cvList) {

			// When the bit is cleared, removeAll drops every entry equal to any venue of that
			// category.
			if ((intArrayMaryNum[index] & marknum) != intArrayMaryNum[index]) {
				mList.removeAll(cvList);
			} else {
				mList.addAll(cvList);
			}
			// The close button shows how many venues are visible after the change.
			btnClose.setText(String.format(
					getActivity().getString(R.string.filter_visible_msg),
					mList.size()));
			if (mList.size() == 0) {
				showOrHiddenPrompt(View.VISIBLE);
			} else {
				showOrHiddenPrompt(View.GONE);
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showOrHiddenPrompt(int status) {
		mIvEmpty.setVisibility(status);
		mTvPrompt1.setVisibility(status);
		mTvPrompt2.setVisibility(status);
	}

	private void initMListByFilter() {
		int marknum = SocialSettings.INSTANCE.getCurrentMarkNum(
				getActivity(), "settings_filter_marknum", DEFAULT_NUM);
		// A fresh list on every call; the adapter holds whichever instance existed when it was
		// created.
		mList = new ArrayList<CommonVenue>();
		for (int i = 0; i < arrayEType.length; i++) {
			ArrayList<CommonVenue> cvList = Store.getInstance().getEventList(
					getActivity(), arrayEType[i]);
			
			// A category contributes only when its store list exists and its bit is set in the
			// mark number.
			if (null != cvList
					&& (intArrayMaryNum[i] & marknum) == intArrayMaryNum[i]) {
				mList.addAll(cvList);
			}
		}
	}
}
