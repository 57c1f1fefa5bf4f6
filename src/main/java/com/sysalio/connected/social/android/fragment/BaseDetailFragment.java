/*
 * Shared base for venue detail screens: it reads the venue from the fragment arguments, titles the
 * host activity, and offers map, phone-call and delete-favorite actions to subclasses. The delete
 * menu item opens a confirmation dialog; confirming removes the venue from Store and finishes the
 * activity. Dialogs it opened are dismissed in onDestroy.
 */
package com.sysalio.connected.social.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.activity.MapViewActivity;
import com.sysalio.connected.social.android.activity.SocialBaseActivity;
import com.sysalio.connected.social.android.dialog.ConfirmDialog;
import com.sysalio.connected.social.android.dialog.TelDialog;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.hmi.store.Store;

public class BaseDetailFragment extends BaseFragment {

	/**
	 * Venue passed in under the "cv" argument; subclasses cast it to their own venue type.
	 */
	protected CommonVenue mCv;
	protected ConfirmDialog confirmDialog;
	protected SocialBaseActivity mActivity;

	private TelDialog mTelDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The fragment must be created with arguments holding a Serializable CommonVenue under
		// "cv" and hosted by a SocialBaseActivity, or these casts and calls fail.
		mCv = (CommonVenue) getArguments().getSerializable("cv");
		mActivity = (SocialBaseActivity) getActivity();
		mActivity.setCustomerTitle(mCv.getName());
	}

	protected void setCustomerTitle(String title) {
		if (mActivity != null) {
			mActivity.setCustomerTitle(title);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.favorite_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			dialog();
		}
		return super.onOptionsItemSelected(item);
	}

	public void dialog() {
		confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.delete_favorite_item), getString(R.string.delete_prompt_message),
				getString(R.string.ok), getString(R.string.cancel));
		confirmDialog.show();
		confirmDialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
			public void doConfirm() {
				confirmDialog.dismiss();
				// Removes the venue from the Store first, then closes the whole detail activity.
				Store.getInstance().removeEvent(getActivity(), mCv);
				getActivity().finish();
			}

			public void doCancel() {
				confirmDialog.dismiss();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Either dialog field stays null if the user never opened that dialog, hence the checks.
		if (confirmDialog != null) {
			confirmDialog.dismiss();
		}

		if (mTelDialog != null) {
			mTelDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 跳转到Map
	 */
	protected void showMap() {
		Intent intent = new Intent(mActivity, MapViewActivity.class);
		intent.putExtra("latlng", mCv.getsLocation());
		intent.putExtra("title", mCv.getName());
		startActivity(intent);
	}

	protected void callPhone(final String phoneNum) {
		mTelDialog = new TelDialog(getActivity(), getString(R.string.detail_call_phone), phoneNum);
		mTelDialog.show();
		mTelDialog.setClicklistener(new TelDialog.ClickListenerInterface() {
			@Override
			public void doTel() {
				mTelDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + phoneNum));
				startActivity(intent);
			}
		});
	}

}
