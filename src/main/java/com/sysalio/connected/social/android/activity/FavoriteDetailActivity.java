/*
 * Shows the detail page for a favourite venue. The CommonVenue passed in the intent under "cv" is
 * put into a fresh argument Bundle under the same key. Its event type then picks which detail
 * fragment is placed in fmContainer.
 */
package com.sysalio.connected.social.android.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.fragment.ActivityDetailFragment;
import com.sysalio.connected.social.android.fragment.HotelDetailFragment;
import com.sysalio.connected.social.android.fragment.MovieDetailFragment;
import com.sysalio.connected.social.android.fragment.RestaurantDetailFragment;
import com.sysalio.connected.social.feature.CommonVenue;

public class FavoriteDetailActivity extends SocialBaseActivity {

	private CommonVenue mCv;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_favorite_detail;
	}

	@Override
	protected int getCustomerTitleId() {
		return R.string.detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The extra must be present, because the cast value goes straight to swichFragmentByType,
		// where getEventType is called on it.
		mCv = (CommonVenue) getIntent().getSerializableExtra("cv");
		Bundle data = new Bundle();
		data.putSerializable("cv", mCv);
		swichFragmentByType(mCv, data);
	}

	/**
	 * Each of the four known event types gets its matching detail fragment, and all four receive
	 * the same argument bundle. Any other event type falls to the default branch and shows no
	 * fragment.
	 */
	private void swichFragmentByType(CommonVenue cv, Bundle data) {
	    switch (cv.getEventType()) {
            case EVENT_TYPE_HOTEL:
                Fragment f = new HotelDetailFragment();
                f.setArguments(data);
                switchFragment(R.id.fmContainer,false,f);
                break;
            case EVENT_TYPE_MOVIE:
                MovieDetailFragment  mfm = new MovieDetailFragment();
                mfm.setArguments(data);
                switchFragment(R.id.fmContainer,false,mfm);
                break;
            case EVENT_TYPE_RESTAURANT:
                RestaurantDetailFragment  fmR = new RestaurantDetailFragment();
                fmR.setArguments(data);
                switchFragment(R.id.fmContainer,false,fmR);
                break;
            case EVENT_TYPE_ACTIVITY:
                Fragment f1 = new ActivityDetailFragment();
                f1.setArguments(data);
                switchFragment(R.id.fmContainer,false,f1);
                break;
            default :
                 break;
            
        }
        
    }

    @Override
    public void onClick(View v) {
    	
    }

}
