/*
 * Shows the About settings screen with five tappable rows. Each tap opens AboutSubActivity with a
 * page-type extra that picks which sub-page it shows.
 */
package com.sysalio.connected.social.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.social.R;

public class AboutActivity extends SocialBaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_about;
	}

	@Override
	protected int getCustomerTitleId() {
		return R.string.settings_about;
	}

	private TextView tvSocial;
	private TextView tvTerms;
	private TextView tvPrivacy;
	private TextView tvVersion;
	private TextView tvWelcome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * The activity itself is the click listener for all five rows, so onClick must handle each of
	 * these view ids.
	 */
	private void initViews() {
		tvSocial = (TextView) findViewById(R.id.id_tv_about_social);
		tvTerms = (TextView) findViewById(R.id.id_tv_about_terms);
		tvPrivacy = (TextView) findViewById(R.id.id_tv_about_privacy);
		tvVersion = (TextView) findViewById(R.id.id_tv_about_version);
		tvWelcome = (TextView) findViewById(R.id.id_tv_about_welcome);

		tvSocial.setOnClickListener(this);
		tvTerms.setOnClickListener(this);
		tvPrivacy.setOnClickListener(this);
		tvVersion.setOnClickListener(this);
		tvWelcome.setOnClickListener(this);
	}

	/**
	 * Maps the tapped row's id to one of the AboutSubActivity page constants; for example, the
	 * terms row sends 2 (ABOUT_SUB_TERMS). An id matching none of the rows still starts the
	 * activity but without the extra, so AboutSubActivity reads the default 0 and matches no page.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(AboutActivity.this, AboutSubActivity.class);
		int id = v.getId();
		if (id == R.id.id_tv_about_social) {
			intent.putExtra(AboutSubActivity.ABOUT_SUB_PAGETYPE,
					AboutSubActivity.ABOUT_SUB_SOCIAL);
		} else if (id == R.id.id_tv_about_terms) {
			intent.putExtra(AboutSubActivity.ABOUT_SUB_PAGETYPE,
					AboutSubActivity.ABOUT_SUB_TERMS);
		} else if (id == R.id.id_tv_about_privacy) {
			intent.putExtra(AboutSubActivity.ABOUT_SUB_PAGETYPE,
					AboutSubActivity.ABOUT_SUB_PRIVACY);
		} else if (id == R.id.id_tv_about_version) {
			intent.putExtra(AboutSubActivity.ABOUT_SUB_PAGETYPE,
					AboutSubActivity.ABOUT_SUB_VRESION);
		} else if (id == R.id.id_tv_about_welcome) {
			intent.putExtra(AboutSubActivity.ABOUT_SUB_PAGETYPE,
					AboutSubActivity.ABOUT_SUB_WELCOME);
		}

		startActivity(intent);
	}
}
