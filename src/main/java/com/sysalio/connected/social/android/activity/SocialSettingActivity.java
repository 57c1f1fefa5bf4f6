package com.sysalio.connected.social.android.activity;

import com.sysalio.connected.base.ui.main.SettingsActivity;

/**
 * The settings screen of this app, as {@code ConnectedAppHelper.getSettingsActivityClass} names
 * it: the connection settings of the base screens.
 */
public class SocialSettingActivity extends SettingsActivity {
}
