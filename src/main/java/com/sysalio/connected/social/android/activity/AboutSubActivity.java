/*
 * Shows one About sub-page chosen by the integer extra sent from AboutActivity. The same value
 * decides both the title string and the fragment placed in fmContainer.
 */
package com.sysalio.connected.social.android.activity;

import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.fragment.AboutSubVersionFragment;
import com.sysalio.connected.social.android.fragment.AboutSubWelcomeFragment;
import com.sysalio.connected.social.android.fragment.BaseFragment;

public class AboutSubActivity extends SocialBaseActivity {

	public static final int ABOUT_SUB_SOCIAL = 1;
	public static final int ABOUT_SUB_TERMS = 2;
	public static final int ABOUT_SUB_PRIVACY = 3;
	public static final int ABOUT_SUB_VRESION = 4;
	public static final int ABOUT_SUB_WELCOME = 5;
	
	/**
	 * Static, so it outlives the activity. It records the last of pages 1 to 4 that was opened,
	 * and the welcome page leaves it unchanged.
	 */
	public static int currentSub;
	
	public static final String ABOUT_SUB_PAGETYPE = "about_sub_pagetype";
	private int subNum;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	/**
	 * Returns 0 when subNum matches no page constant, which includes the 0 read when the extra is
	 * missing.
	 */
	@Override
	protected int getCustomerTitleId() {
		int id = 0;
		switch (subNum) {
		case ABOUT_SUB_SOCIAL:
			id = R.string.about_social;
			break;
		case ABOUT_SUB_TERMS:
			id = R.string.about_terms;
			break;
		case ABOUT_SUB_PRIVACY:
			id = R.string.about_privacy;
			break;
		case ABOUT_SUB_VRESION:
			id = R.string.about_version;
			break;
		case ABOUT_SUB_WELCOME:
			id = R.string.about_welcome;
			break;
		}
		return id;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate so that subNum is already set if the base class asks for the
		// title during its own onCreate; a missing extra gives 0.
		subNum = getIntent().getIntExtra(ABOUT_SUB_PAGETYPE, 0);
		super.onCreate(savedInstanceState);
		BaseFragment fragment = null;
		// Pages 1 to 4 all use AboutSubVersionFragment and differ only in the currentSub value
		// they set. Page 5 uses the welcome fragment, and any other value leaves fragment null.
		switch (subNum) {
		case ABOUT_SUB_SOCIAL:
			currentSub = ABOUT_SUB_SOCIAL;
			fragment = new AboutSubVersionFragment();
			break;
		case ABOUT_SUB_TERMS:
			currentSub = ABOUT_SUB_TERMS;
			fragment = new AboutSubVersionFragment();
			break;
		case ABOUT_SUB_PRIVACY:
			currentSub = ABOUT_SUB_PRIVACY;
			fragment = new AboutSubVersionFragment();
			break;
		case ABOUT_SUB_VRESION:
			currentSub = ABOUT_SUB_VRESION;
			fragment = new AboutSubVersionFragment();
			break;
		case ABOUT_SUB_WELCOME:
			fragment = new AboutSubWelcomeFragment();
			break;
		}
		
		switchFragment(R.id.fmContainer, false, fragment);
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
