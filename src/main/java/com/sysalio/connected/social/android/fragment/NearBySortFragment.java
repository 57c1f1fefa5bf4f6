/*
 * Shows the nearby categories in a drag-sortable list, using the saved order or a built-in default
 * when none is saved. onCreateView builds the adapter in initDatas before initView attaches it, so
 * that order must stay.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.adapter.NearBySortArrayAdapter;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.android.nearbysort.DragListView;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

import java.util.ArrayList;
import java.util.List;

public class NearBySortFragment extends LBSBaseFragment {
	private NearBySortArrayAdapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nearbysort, container,
				false);
		initDatas();
		initView(view);
		return view;
	}

	private void initDatas() {
		List<NearBySortModel> mList = SocialSettings.INSTANCE
				.getNearBySort(getActivity());
		// An empty saved list falls back to the fixed order dining, activity, movie, hotel, each
		// with its icon and label.
		if (mList.size()<=0) {
			mList = new ArrayList<NearBySortModel>();
			NearBySortModel dining = new NearBySortModel(R.drawable.ico_dining,
					R.string.dining);
			NearBySortModel activity = new NearBySortModel(
					R.drawable.ico_activity, R.string.activity);
			NearBySortModel movie = new NearBySortModel(
					R.drawable.menu_ico_movie, R.string.movie);
			NearBySortModel hotel = new NearBySortModel(
					R.drawable.menu_ico_hotel, R.string.hotel);
			mList.add(dining);
			mList.add(activity);
			mList.add(movie);
			mList.add(hotel);
		}
		// The adapter is created here, before any view exists, and is attached only in initView.
		adapter = new NearBySortArrayAdapter(getActivity(), mList);
	}

	private void initView(View view) {
		DragListView dragListView = (DragListView) view
				.findViewById(R.id.id_nearby_list);
		dragListView.setAdapter(adapter);
	}

	/**
	 * Nothing to close: this fragment has no switch.
	 */
	@Override
	public void closeSwitch() {
	}

}
