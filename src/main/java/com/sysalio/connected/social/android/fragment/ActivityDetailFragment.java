/*
 * Fills an activity detail screen from the venue held by BaseDetailFragment, which must be an
 * HActivity for the cast in initData to succeed. onViewCreated binds the views, copies address,
 * owner, type, time range and image into them, and only then calls the parent. Tapping the address
 * opens the map through showMap.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.util.DateUtil;
import com.sysalio.connected.social.util.UniversalImageLoadTool;

/**
 * @Title: ActivityDetailFragment
 * @Description:
 * 
 */
public class ActivityDetailFragment extends BaseDetailFragment {

	private TextView mTvAddress, mTvOwner, mTvType, mTvTime;
	private ImageView mIvDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_activity, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
		initData();
		// mCv is already set here, because the parent's onCreate runs before the view is created.
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View rootView) {
		mTvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
		mTvOwner = (TextView) rootView.findViewById(R.id.tvOwner);
		mTvTime = (TextView) rootView.findViewById(R.id.tvTime);
		mTvType = (TextView) rootView.findViewById(R.id.tvType);

		mIvDetail = (ImageView) rootView.findViewById(R.id.ivDetail);

		mTvAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
	}

	private void initData() {
		HActivity hActivity = (HActivity) mCv;
		mTvAddress.setText(hActivity.getAddress());
		mTvOwner.setText(hActivity.getmOwner());
		// The two patterns passed to DateUtil differ only by the seconds field; the begin and end
		// results are then joined with a spaced dash.
		String beginTime = DateUtil.string2Date(hActivity.getBeginTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
		String endTime = DateUtil.string2Date(hActivity.getEndTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm");
		mTvTime.setText(beginTime + "  -  " + endTime);

		System.out.println(hActivity.getmType());
		mTvType.setText(hActivity.getmType());
		// getsImage must not return null, since its URL is read here and handed to the loader with
		// R.drawable.default_detail.
		UniversalImageLoadTool.disPlayScaleType(hActivity.getsImage().getUrl(), mIvDetail, R.drawable.default_detail);
	}

}
