/*
 * Lets the user pick one nearby content-update option among six text views and marks the chosen
 * one with a check icon. The choice is saved as an index into tvArray: 0 for the hand option and 1
 * to 5 for the numbered options. onCreate loads the saved index, and initView draws the check on
 * that entry. Each click moves the check and saves the new index.
 */
package com.sysalio.connected.social.android.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

public class NearByContentUpdateFragment extends BaseFragment implements
		View.OnClickListener {
	private TextView tvkm1;
	private TextView tvkm2;
	private TextView tvkm3;
	private TextView tvkm4;
	private TextView tvkm5;
	private TextView tvkmHand;
	private int currentIndex;
	/**
	 * The default of 1 is replaced in onCreate by the saved index.
	 */
	private int preIndex = 1;
	private Drawable checkDrawable;
	private TextView[] tvArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preIndex = SocialSettings.INSTANCE.getContentUpdate(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_nearby_contentupdate,
				container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		checkDrawable = getActivity().getResources().getDrawable(
				R.drawable.check);
		// setCompoundDrawables uses the drawable's bounds, so they are set to its intrinsic size
		// once here.
		checkDrawable.setBounds(0, 0, checkDrawable.getIntrinsicWidth(),
				checkDrawable.getIntrinsicHeight());
		tvkm1 = (TextView) view.findViewById(R.id.tvContentUpdate1);
		tvkm2 = (TextView) view.findViewById(R.id.tvContentUpdate2);
		tvkm3 = (TextView) view.findViewById(R.id.tvContentUpdate3);
		tvkm4 = (TextView) view.findViewById(R.id.tvContentUpdate4);
		tvkm5 = (TextView) view.findViewById(R.id.tvContentUpdate5);

		tvkmHand = (TextView) view.findViewById(R.id.tvContentUpdateHand);

		// The array order defines the saved index, so it must match the numbers set in onClick.
		tvArray = new TextView[] { tvkmHand, tvkm1, tvkm2, tvkm3, tvkm4, tvkm5 };
		tvArray[preIndex].setCompoundDrawables(null, null, checkDrawable, null);
		tvkm1.setOnClickListener(this);
		tvkm2.setOnClickListener(this);
		tvkm3.setOnClickListener(this);
		tvkm4.setOnClickListener(this);
		tvkm5.setOnClickListener(this);
		tvkmHand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvContentUpdate1:
			currentIndex = 1;
			break;
		case R.id.tvContentUpdate2:
			currentIndex = 2;
			break;
		case R.id.tvContentUpdate3:
			currentIndex = 3;
			break;
		case R.id.tvContentUpdate4:
			currentIndex = 4;
			break;
		case R.id.tvContentUpdate5:
			currentIndex = 5;
			break;
		case R.id.tvContentUpdateHand:
			currentIndex = 0;
			break;

		// An unknown id leaves currentIndex at its previous value.
		default:
			break;
		}

		// Example: with index 2 saved, a tap on tvContentUpdate4 clears the check on tvkm2, draws
		// it on tvkm4 and saves 4.
		tvArray[preIndex].setCompoundDrawables(null, null, null, null);
		tvArray[currentIndex].setCompoundDrawables(null, null, checkDrawable,
				null);
		SocialSettings.INSTANCE.setContentUpdate(getActivity(), currentIndex);
		preIndex = currentIndex;
	}

}
