/*
 * Shows one hotel's details by filling address, phone, a formatted description, three rating lines
 * and an image from the venue held in mCv, which is cast to Hotel. Tapping the phone number calls
 * callPhone when the number is non-empty, and tapping the address calls showMap. mCv, mActivity,
 * callPhone and showMap come from BaseDetailFragment.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.feature.hotel.Hotel;
import com.sysalio.connected.social.util.UniversalImageLoadTool;

public class HotelDetailFragment extends BaseDetailFragment {

	private ImageView mIvDetail;
	private TextView mTvAddress;
	private TextView mTvDesc;
	private TextView mTvFacility;
	private TextView mTvHygienic;
	private TextView mTvService;
	private TextView mTvTel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_detail_hotel,
				container, false);

		return contentView;

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are looked up before initData writes into them, and both run before the superclass
		// callback.
		initView(view);
		initData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View rootView) {
		mIvDetail = (ImageView) rootView.findViewById(R.id.ivDetail);
		mTvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
		mTvDesc = (TextView) rootView.findViewById(R.id.tvDesc);
		mTvFacility = (TextView) rootView.findViewById(R.id.tvScoreFacility);
		mTvHygienic = (TextView) rootView.findViewById(R.id.tvScoreHygienic);
		mTvService = (TextView) rootView.findViewById(R.id.tvScoreService);
		mTvTel = (TextView) rootView.findViewById(R.id.tvTel);
		mTvTel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// TextUtils.isEmpty is true for both null and "", so no call is attempted without
				// a number.
				if(!TextUtils.isEmpty(mCv.getTelephone())){
					callPhone(mCv.getTelephone());
				}
			}
		});
		mTvAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
	}

	private void initData() {
		// Assumes the venue passed to this screen is a Hotel; any other type throws
		// ClassCastException here.
		Hotel hotel = (Hotel) mCv;
		mTvAddress.setText(hotel.getAddress());
		mTvTel.setText(hotel.getTelephone());
		// The description format takes the tag, the average rating and the price cast to int,
		// which drops any fractional part.
		mTvDesc.setText(String.format(mActivity.getResources().getString(R.string.hotel_desc), hotel.getTag(),hotel.getAvg_rating(),(int)hotel.getPrice()));
		mTvHygienic.setText(String.format(
				mActivity.getResources().getString(R.string.hygienic_score),
				hotel.getHygiene_rating()));
		mTvFacility.setText(String.format(mActivity.getResources().getString(
				R.string.facility_score), hotel.getFacility_rating()));
		mTvService.setText(String.format(
				mActivity.getResources().getString(R.string.service_score),
				hotel.getService_rating()));
		// Shows the default_detail drawable as the placeholder while the scaled image loads.
		UniversalImageLoadTool.disPlayScaleType(hotel.getsImage().getUrl(), mIvDetail, R.drawable.default_detail);

	}

}
