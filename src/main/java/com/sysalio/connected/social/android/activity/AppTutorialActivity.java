package com.sysalio.connected.social.android.activity;

import android.os.Bundle;

import com.sysalio.connected.base.ui.main.InfoTutorialActivity;

/**
 * The tutorial shown after the legal disclaimer was accepted. It is the base tutorial; closing it
 * returns to the startup screen, which then scans for the car applications and opens the main
 * screen.
 */
public class AppTutorialActivity extends InfoTutorialActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Closing finishes this screen only, as from the Info section, instead of opening the main
        // screen before the car applications are known.
        getIntent().putExtra(EXTRA_ACCESSED_FROM_INFO_SECTION, true);
        super.onCreate(savedInstanceState);
    }
}
