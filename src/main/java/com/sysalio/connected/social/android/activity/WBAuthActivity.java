/*
 * Weibo account settings screen. It switches between a login and a logout layout depending on the
 * stored access token, runs SSO authorization, fetches the user's nickname and avatar, and edits
 * the receive switch and update interval stored in SocialSettings. A login passes through
 * weiboLogin, SsoHandler.authorize, onActivityResult forwarding to authorizeCallBack,
 * AuthListener.onComplete saving the token and calling UsersAPI.show, and finally requestListener
 * caching the nickname and avatar URL. Avatar downloads run on new threads that fill the shared
 * bitmap field. UI changes are then posted to mHandler: what 0 carries a nickname and what 1 means
 * the avatar is ready.
 */
package com.sysalio.connected.social.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.dialog.IntervalDialog;
import com.sysalio.connected.social.android.views.RoundImageViewByXfermode;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.sinaWeibo.AccessTokenKeeper;
import com.sysalio.connected.social.qq.util.Util;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName WBAuthActivity
 * @Description 微博 授权页面
 * 
 */
public class WBAuthActivity extends SocialBaseActivity {
    /** 微博授权管理类 */
    private WeiboAuth mWeiboAuth;
    /**
     * Stays null until the first login attempt. It is kept as a field because onActivityResult
     * must hand the SSO result back to it.
     */
    private SsoHandler mSsoHandler;
    /**
     * Most recent token. It is re-read from AccessTokenKeeper before each login-state decision
     * instead of being trusted across calls.
     */
    private Oauth2AccessToken mAccessToken;
    /** 登录布局，未登录时显示 */
    private LinearLayout mLayoutLogin;
    /** 注销布局，已登录时显示 */
    private LinearLayout mLayoutLogout;
    /** 显示微博头像 */
    private RoundImageViewByXfermode mImageWeibologo;
    /**
     * Written by the download threads and read by mHandler for what 1. The handler uses this
     * field, not msg.obj.
     */
    private Bitmap bitmap = null;
    /** 微博昵称 */
    private TextView mTVWeiboNickName;
    /** 微博更新更新间隔显示 */
    private TextView mTVUpdateInterval;
    /** 收到微博信息后，是否接收到bc切换开关 */
    private CheckBox mSwitchWeiboReceive;
    /** 设置 -》微博更新时间间隔 布局 */
    private View mLayoutInterval;
    /** 注销按钮 */
    private Button mBtnLogout;
    /**
     * Avatar URL from the user-info response. It is read by the download thread that
     * requestListener starts.
     */
    private String imUrl;
    /** 微博定时更新的间隔，单位分钟 默认1分钟 */
    private int intervalMinute = 1;

    /**
     * Kept so that onDestroy can dismiss a dialog that is still showing.
     */
    private IntervalDialog intervalDialog;
    /** 默认值，默认选中数组中下标1的项 */
    private int preIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weiboauth;
    }

    @Override
    protected int getCustomerTitleId() {

        return R.string.weibo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // The stored interval value is the dialog index that doChanged saves. The same number
        // therefore serves as the preselected index and, in onResume, as the value shown.
        preIndex = SocialSettings.INSTANCE.getWeiboUpdateInterval(this);
        initViews();
        checkLogin();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        mLayoutLogin = (LinearLayout) findViewById(R.id.weibo_layout_login);
        mLayoutLogout = (LinearLayout) findViewById(R.id.weibo_layout_logout);
        mImageWeibologo = (RoundImageViewByXfermode) findViewById(R.id.weibo_logo);
        mTVWeiboNickName = (TextView) findViewById(R.id.weibo_nickname);
        mTVUpdateInterval = (TextView) findViewById(R.id.txt_update_interval);
        mSwitchWeiboReceive = (CheckBox) findViewById(R.id.swWeiboReceive);
        // Starts from the stored switch value. Each toggle is saved immediately, with no confirm
        // step.
        mSwitchWeiboReceive.setChecked(SocialSettings.INSTANCE.getWeiboSwitchMsgReceive(this));
        mSwitchWeiboReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SocialSettings.INSTANCE.setWeiboSwitchMsgReceive(WBAuthActivity.this, isChecked);
            }
        });

        mLayoutInterval = findViewById(R.id.layout_interval);
        mLayoutInterval.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap with preIndex preselected, and the field then
                // points at the latest one.
                intervalDialog = new IntervalDialog(WBAuthActivity.this, getString(R.string.weibo_update_interval),
                        R.array.array_weibo_interval_min, preIndex);
                intervalDialog.show();
                intervalDialog.setClicklistener(new IntervalDialog.ClickListenerInterface() {

                    @Override
                    public void doChanged(int index) {
                        // 把选择的时间值存储
                        SocialSettings.INSTANCE.setWeiboUpdateInterval(WBAuthActivity.this, index);
                        preIndex = index;
                        updateInterval(index);
                        // Index 0 is tracked as manual-only updating. Any other index is tracked
                        // together with its value.
                        if (index == 0) {
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBILE_WB_UPDATE_MANUAL);
                        } else {
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBILE_WB_UPDATE_INTERVAL,
                                    index);
                        }
                    }
                });
            }
        });

        mBtnLogout = (Button) findViewById(R.id.btnWeiBoLoginOut);
        mBtnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button works as a toggle: a valid stored token logs out, otherwise it starts
                // a login.
                mAccessToken = AccessTokenKeeper.readAccessToken(WBAuthActivity.this);
                if (mAccessToken.isSessionValid()) {
                    weiboLogout();
                } else {
                    weiboLogin();
                }
            }
        });
    }

    /**
     * 改变 布局显示
     * 
     * @param isShow
     *            是否显示登录 布局
     */
    private void changedLayoutLoginShow(boolean isShow) {
        // true shows the login layout and hides the logout layout; false does the reverse.
        if (isShow) {
            mLayoutLogin.setVisibility(View.VISIBLE);
            mLayoutLogout.setVisibility(View.GONE);
        } else {
            mLayoutLogin.setVisibility(View.GONE);
            mLayoutLogout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onResume() {
        // 恢复 时间间隔显示值
        intervalMinute = SocialSettings.INSTANCE.getWeiboUpdateInterval(this);
        updateInterval(intervalMinute);
        super.onResume();

    }

    /**
     * 更新 间隔时间显示
     * 
     * @param minute
     *            分钟
     */
    private void updateInterval(int minute) {
        String string = getString(R.string.weibo_udpate_interval_default);
        // 如果间隔时间不大于0， 则表示 只有手动更新
        if (minute > 0) {

            string = String.format(string, minute);
            mTVUpdateInterval.setText(string);
        } else {
            mTVUpdateInterval.setText(getString(R.string.onlybyhand));
        }
    }

    private void checkLogin() {
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        // With a valid token, the cached nickname is shown at once, and the avatar is downloaded
        // again only when a URL was stored.
        if (mAccessToken.isSessionValid()) {
            changedLayoutLoginShow(false);
            mBtnLogout.setText(getString(R.string.logout));
            mTVWeiboNickName.setText(AccessTokenKeeper.readNickname(this));
            final String imgUrl = AccessTokenKeeper.readImageUrl(this);
            if (!TextUtils.isEmpty(imgUrl)) {
                // The download runs off the main thread, and the result comes back through
                // mHandler so the image view is only updated from the handler.
                new Thread() {
                    public void run() {
                        bitmap = Util.getbitmap(imgUrl);
                        Message msg = new Message();
                        msg.obj = bitmap;
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    };
                }.start();
            }
        } else {
            changedLayoutLoginShow(true);
            mBtnLogout.setText(getString(R.string.login));
        }
    }

    /**
     * 微博登录
     */
    private void weiboLogin() {
        // A fresh WeiboAuth is built for each login with the app key, redirect URL and requested
        // permission scope list.
        mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.redirect.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        // SSO starts only when no valid token is stored. Otherwise it shows an "already
        // authorized" toast.
        if (!accessToken.isSessionValid()) {
            mSsoHandler = new SsoHandler(this, mWeiboAuth);
            mSsoHandler.authorize(new AuthListener());
        } else {
            Toast.makeText(this, "已经授权", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 微博注销
     */
    private void weiboLogout() {
        // Clears the stored token and resets the views to the logged-out state. The bitmap field
        // keeps its last value.
        AccessTokenKeeper.clear(getApplicationContext());
        changedLayoutLoginShow(true);
        mTVWeiboNickName.setText("");
        mImageWeibologo.setImageDrawable(getResources().getDrawable(R.drawable.icon_avatar));
        mBtnLogout.setText(getString(R.string.login));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // mSsoHandler is null when no login was started, so results from other requests are
            // not forwarded.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            mAccessToken = token;
            // An invalid parsed token takes the failure branch, which shows the "code" value from
            // the bundle when there is one.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
                changedLayoutLoginShow(false);
                UsersAPI user = new UsersAPI(mAccessToken);
                // The uid string is parsed as a long for the user-info call, whose JSON response
                // goes to requestListener.
                user.show(Long.parseLong(mAccessToken.getUid()), requestListener);
                MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBILE_WB_LOGIN);
            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(WBAuthActivity.this, R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(WBAuthActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    RequestListener requestListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            Log.e("=====================", "response == " + response);
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // "name" and "profile_image_url" are handled independently, so either one can
                    // be missing without affecting the other.
                    if (obj.has("name")) {

                        String weiboName = obj.optString("name");
                        AccessTokenKeeper.writeNickname(WBAuthActivity.this, weiboName);
                        Message msg = new Message();
                        msg.obj = weiboName;
                        msg.what = 0;
                        // The nickname is saved first and then posted through mHandler instead of
                        // being set on the view here.
                        mHandler.sendMessage(msg);
                    }

                    if (obj.has("profile_image_url")) {
                        imUrl = obj.optString("profile_image_url");

                        AccessTokenKeeper.writeImageUrl(WBAuthActivity.this, imUrl);
                        new Thread() {
                            public void run() {
                                bitmap = Util.getbitmap(imUrl);
                                Message msg = new Message();
                                msg.obj = bitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            };
                        }.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after any response, including an empty or unparsable one, so the button reads
            // "logout" once the user-info call completes.
            mBtnLogout.setText(getString(R.string.logout));
        }

        @Override
        public void onWeiboException(WeiboException e) {

        }
    };

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                mTVWeiboNickName.setText(msg.obj.toString());
            } else if (msg.what == 1) {
                // Wraps the bitmap field that the most recent finished download left behind.
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                mImageWeibologo.setImageDrawable(drawable);
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog exists only after the interval row was tapped, hence the null check.
        if (intervalDialog != null) {
            intervalDialog.dismiss();
        }
    }

}
