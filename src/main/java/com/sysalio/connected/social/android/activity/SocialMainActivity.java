package com.sysalio.connected.social.android.activity;

import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.fragment.FavoriteListFragment;

/**
 * The social app's main phone screen, started with the action
 * {@code ConnectedAppHelper.getMainActivityAction1()} (the car application's main action, e.g. from
 * its tile on the dashboard): the favourites saved from the car, with filter and "more" menu.
 */
public class SocialMainActivity extends SocialBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getCustomerTitleId() {
        return R.string.my_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            switchFragment(R.id.fmContainer, false, new FavoriteListFragment());
        }
    }

    @Override
    public void onClick(View v) {
    }
}
