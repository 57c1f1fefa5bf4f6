/*
 * Binds one checkbox to the saved message-notification setting and opens the template list from a
 * text entry. The checkbox gets its saved value before its listener is attached, so opening the
 * screen neither rewrites the value nor logs an event. Each toggle by the user saves the new value
 * and tracks an on or off analytics event.
 */
package com.sysalio.connected.social.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.socialsettings.android.activity.PostTemplateListActivity;

/**
 * Screen with a switch for message notifications and the entry to the message templates.
 */
public class SettingsMessageActivity extends SocialBaseActivity {
    private CheckBox mSwitchNotification;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
    
    private void initViews() {
        mSwitchNotification = (CheckBox) this.findViewById(R.id.switchNotification);
        mSwitchNotification.setChecked(SocialSettings.INSTANCE.getSwitchNotification(this));
        mSwitchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 SocialSettings.INSTANCE.setSwitchNotification(SettingsMessageActivity.this, isChecked);
                 MixpanelWrapper.track(getApplicationContext(), isChecked ? MixpanelEvent.MOBLIE_MSG_NOTIFY_ON : MixpanelEvent.MOBLIE_MSG_NOTIFY_OFF);
            }
        });
        // Only this view has the activity as its click listener, which is why onClick starts the
        // template list without checking the id.
        findViewById(R.id.tv_preMsg).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_message;
    }

    @Override
    protected int getCustomerTitleId() {
        return R.string.action_message;
    }
    
    /**
     * Opens the message templates; the switch reports through its own listener.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, PostTemplateListActivity.class));
    }
}
