/*
 * Shows a restaurant's address, average price, first category, three sub-scores, phone, star
 * rating and image. onViewCreated binds the views and click actions in initView. It then fills
 * them in initData from the item held by the base class, cast to Restaurant.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.views.MyRatingBar;
import com.sysalio.connected.social.feature.restaurant.Restaurant;
import com.sysalio.connected.social.util.UniversalImageLoadTool;

public class RestaurantDetailFragment extends BaseDetailFragment {

	private ImageView mIvDetail;
	private TextView mTvScoreDecoration;
	private TextView mTvAddress;
	private TextView mTvAverage;
	private TextView mTvTel;
	private TextView mTvCategory;
	private TextView mTvScoreService;
	private TextView mTvScoreProduct;
	private MyRatingBar mRbScore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_detail_restaurant, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
		initData();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View rootView) {
		mTvAddress = (TextView) rootView.findViewById(R.id.tvAddress);
		mTvAverage = (TextView) rootView.findViewById(R.id.tvAverage);
		mTvCategory = (TextView) rootView.findViewById(R.id.tvCategory);
		mTvScoreDecoration = (TextView) rootView
				.findViewById(R.id.tvScoreFacility);
		mTvScoreService = (TextView) rootView.findViewById(R.id.tvScoreService);
		mTvScoreProduct = (TextView) rootView.findViewById(R.id.tvScoreTaste);
		
		mTvTel = (TextView) rootView.findViewById(R.id.tvTel);
		// Tapping the number calls it only when it is not empty; tapping the address opens the
		// map.
		mTvTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(mCv.getTelephone())) {
					callPhone(mCv.getTelephone());
				}
			}
		});
		mIvDetail = (ImageView) rootView.findViewById(R.id.ivDetail);
		mRbScore=(MyRatingBar)rootView.findViewById(R.id.rbScore);
		
		mTvAddress.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showMap();
			}
		});
	}

	private void initData() {
		// Any item that is not a Restaurant fails this cast.
		Restaurant r = (Restaurant) mCv;
		mTvAddress.setText(r.getAddress());
		// Each numeric field is placed into its string resource with String.format, so the
		// resource text must hold a matching placeholder.
		mTvAverage.setText(String.format(
				mActivity.getResources().getString(R.string.avg_price),
				r.getmAvg_price()));
		// Only the first category is shown.
		mTvCategory.setText(r.getCategories()[0]);
		mTvScoreProduct.setText(String
				.format(mActivity.getResources().getString(
								R.string.taste_score), r.getProductScore()));
		mTvScoreDecoration.setText(String.format(mActivity.getResources()
				.getString(R.string.environment_score), r.getmDecorationScore()));
		mTvScoreService.setText(String.format(mActivity.getResources().getString(
				R.string.service_score),
				r.getServiceScore()));
		mTvTel.setText(r.getTelephone());
		// The rating is truncated, not rounded: 4.8 shows as 4.
		mRbScore.setRating((int)r.getRating());
		// The image is loaded from the URL of the restaurant's image object, with default_detail
		// passed as the drawable for the view.
		UniversalImageLoadTool.disPlayScaleType(r.getsImage().getUrl(),
				mIvDetail, R.drawable.default_detail);
	}
}
