/*
 * Shows the account settings screen, where tapping the QQ or Weibo entry opens the sign-in
 * activity for that service. The activity itself listens to both entries, and onClick routes each
 * tap by view id.
 */
package com.sysalio.connected.social.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sysalio.connected.social.R;

public class SettingsAccountActivity extends SocialBaseActivity {
    private TextView tvQQ;
    private TextView tvWeibo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        initViews();
    }
    
    private void initViews() {
        tvQQ = (TextView) this.findViewById(R.id.id_account_qq);
        tvWeibo = (TextView) this.findViewById(R.id.id_account_weibo);
        tvQQ.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Any other view id falls through and nothing starts.
        if (viewId == R.id.id_account_qq) {
            final Intent intent = new Intent(this, QQAuthActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.id_account_weibo) {
            final Intent intent2 = new Intent(this, WBAuthActivity.class);
            startActivity(intent2);
        }
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings_account;
    }

    @Override
    protected int getCustomerTitleId() {
        return R.string.action_account;
    }
}
