/*
 * Base screen for the car HMI that keeps shared position, login and message state in step across
 * screens. Location broadcasts come in through mLocationReceiver and land in mLatLng. The first
 * fix is published to the application-wide field and to settings through onLocationChanged.
 * Guidance on the location manager runs from onResume to onStop. The inner request listener posts
 * each network callback onto the car thread before it calls the subclass hooks. Broadcast
 * receivers must be paired register/unregister: location and voice prompt in onCreate/onDestroy,
 * and database updates by subclasses through the two public methods.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.social.CarR;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.social.cds.util.SocialCarDataManager;
import com.sysalio.connected.social.common.db.User;
import com.sysalio.connected.social.common.util.ChineseSpelling;
import com.sysalio.connected.social.dbservice.MsgService;
import com.sysalio.connected.social.dbservice.UserService;
import com.sysalio.connected.social.hmi.manager.LocationManager;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.qq.util.MsgPlayer;
import com.sysalio.connected.social.util.LocaleHelper;
import com.sysalio.connected.ui.CarActivity;
import com.sysalio.connected.ui.widget.CarButton;
import com.sysalio.connected.util.localization.LocalizationManager;
import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.location.LocationClient;
import com.velmeto.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for car activities. onCreate sets up location, user and message services and receivers, and
 * onDestroy releases the location and voice-prompt receivers. The voice-prompt receiver is held by
 * one car screen for all of them. Subclasses handle clicks through onClick(int).
 */
public abstract class AbsBaseCarActivity extends CarActivity implements CarButton.OnClickListener {

    /**
     * 定位管理
     */
    private LocationManager mLocationManager;
    /**
     * 精度，纬度信息，及中文及英文城市信息
     */
    protected LatLng mLatLng;
    /**
     * 用户服务
     */
    protected UserService mUserService;
    /**
     * 登录的用户信息
     */
    protected User mLoginUser;
    /**
     * 消息服务
     */
    protected MsgService mMsgService;
    /**
     * 上下文
     */
    protected Context mContext;
    /**
     * 当前语言环境
     */
    protected String locale;
    /**
     * The car screen whose voice-prompt receiver is registered, so that one new message is
     * announced once however many screens were visited.
     */
    private static AbsBaseCarActivity sVoicePromptOwner;
    /**
     * Car screens created and not yet destroyed, in creation order.
     */
    private static final List<AbsBaseCarActivity> sLiveScreens = new ArrayList<AbsBaseCarActivity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // mContext must be set first, because initLocation, both receiver registrations and the
        // services created below all use it.
        mContext = SocialCarApplication.mContext;
        // The location manager is created before the location receiver is registered, because that
        // receiver calls setLocation, which reads mLocationManager.
        initLocation();
        registerLocationReceiver(mContext);
        // The screen joins the live list before it tries to register. If an owner already exists,
        // registration returns early, but this screen can still inherit ownership later when the
        // owner is destroyed.
        sLiveScreens.add(this);
        registerGetMsgVoicePromptReceiver(mContext);
        mUserService = new UserService(mContext);
        mMsgService = new MsgService(mContext);
        locale = LocalizationManager.getLocaleString(mContext);
        // This must run after mUserService is created above, because the lookup goes through it
        // using the openid from the stored QQ access token.
        getLoginUser();
    }

    /**
     * 获取用户的当前精、纬度
     *
     * @return 当前位置
     */
    protected LatLng getCDSCurrentLocation() {

        return SocialCarDataManager.INSTANCE.getCurrentPosition();
    }

    /**
     * 获取当前用户
     */
    private void getLoginUser() {

        mLoginUser = mUserService.getUserByOpenid(AccessQQTokenKeeper.readAccessToken(mContext).getOpenId());
    }

    /**
     * 初始化定位
     */
    private void initLocation() {

        mLocationManager = new LocationManager(mContext);
        VelmeToAPIManager.INSTANCE.initVelmeToAPIManager(mContext);
        // The screen starts from the application-wide position. This is the same object reference,
        // so the in-place field updates in setLocation are seen by every holder of that reference.
        mLatLng = SocialCarApplication.mLatlng;
    }

    @Override
    public void onResume() {

        super.onResume();
        mLocationManager.startGuidance();
    }

    @Override
    public void onStart(Bundle bundle) {

        super.onStart(bundle);
        // The locale is read again on each start, so getSubstitutionText follows a language change
        // made while the screen was stopped.
        locale = LocalizationManager.getLocaleString(mContext);
    }

    @Override
    public void onStop() {

        if (mLocationManager != null) {
            mLocationManager.stopGuidance();
        }
        super.onStop();
    }

    /**
     * 设置地址
     *
     * @param city 城市
     */
    public void setLocation(String city) {

        LocationClient client = mLocationManager.getLocationClient();
        // Without a connected client or a last known location, nothing changes and the city
        // argument is dropped.
        if (client == null || !client.isConnected())
            return;
        Location loc = client.getLastLocation();
        if (loc == null)
            return;
        // Only the first fix creates the object and calls onLocationChanged. Later fixes overwrite
        // latitude, longitude and city in place without calling onLocationChanged again.
        if (mLatLng == null) {
            mLatLng = new LatLng(loc.getLatitude(), loc.getLongitude(), city);
            onLocationChanged(mLatLng);
        } else {
            mLatLng.latitude = loc.getLatitude();
            mLatLng.longitude = loc.getLongitude();
            mLatLng.city = city;
        }
    }

    @Override
    public void onClick(CarButton carBtn) {

        if (carBtn != null) {
            // The button is reduced to its id and handed to the onClick(int) hook. A null button
            // is ignored.
            onClick(carBtn.getId());
        }
    }

    /**
     * 点击按钮
     *
     * @param id 按钮ID
     */
    protected void onClick(int id) {

    };

    /**
     * 广播接受者
     */
    BroadcastReceiver mGetMsgVoicePromptReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.sysalio.socialapp.imapi.im.getmsg.success.voiceprompt")) {
                // The sound plays on the broadcast thread, while the status-bar icon change is
                // posted to the car thread through runOnCarThread.
                MsgPlayer.getInstance(mContext).play("msg_192.mp3");
                getCarApplication().runOnCarThread(new Runnable() {

                    @Override
                    public void run() {

                        SocialCarApplication.getInstance().getHmiManager()
                                            .showStatusBarIcon(CarR.drawable.ICON_QQ);
                    }
                });
            }
        }
    };
    /**
     * 广播接受者
     */
    BroadcastReceiver mUpdateDBReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.sysalio.socialapp.imapi.im.updatetable.success")) {
                // This only fires after a subclass has called registerUpdateDBReceiver. Subclasses
                // override onDBUpdate to react.
                onDBUpdate(intent);
            }
        }
    };

    /**
     * 数据库更新了
     *
     * @param intent 更新广播
     */
    public void onDBUpdate(Intent intent) {};

    /**
     * 注册消息推送广播
     *
     * @param context 上下文
     */
    private void registerGetMsgVoicePromptReceiver(Context context) {

        // Only one screen holds this registration. Every later screen returns here, so one
        // new-message broadcast produces one sound and one icon update.
        if (sVoicePromptOwner != null) {
            return;
        }
        sVoicePromptOwner = this;
        mContext.registerReceiver(mGetMsgVoicePromptReceiver, new IntentFilter("com.sysalio.socialapp.imapi.im.getmsg.success.voiceprompt"));
    }

    /**
     * 取消注册广播
     *
     * @param context 上下文
     */
    private void unRegisterGetMsgVoicePromptReceiver(Context context) {

        // Removal comes first so the hand-over below cannot pick the screen being destroyed.
        // Example: screens A, B, C are created and A owns the receiver; destroying A leaves [B, C]
        // and B registers. Destroying C afterwards only removes it from the list.
        sLiveScreens.remove(this);
        if (sVoicePromptOwner == this && mContext != null) {
            mContext.unregisterReceiver(mGetMsgVoicePromptReceiver);
            sVoicePromptOwner = null;
            if (!sLiveScreens.isEmpty()) {
                sLiveScreens.get(0).registerGetMsgVoicePromptReceiver(mContext);
            }
        }
    }

    /**
     * 注册数据库更新广播
     *
     * @param context 上下文
     */
    public void registerUpdateDBReceiver(Context context) {

        // Each call must be matched by unRegisterUpdateDBReceiver, and that method must not run
        // without a prior register, because Context.unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        mContext.registerReceiver(mUpdateDBReceiver, new IntentFilter("com.sysalio.socialapp.imapi.im.updatetable.success"));
    }

    /**
     * 取消注册数据库更新广播
     *
     * @param context 上下文
     */
    public void unRegisterUpdateDBReceiver(Context context) {

        if (mUpdateDBReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mUpdateDBReceiver);
        }
    }

    /**
     * 地址发生改变广播
     */
    BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            Location loc = (Location) intent.getParcelableExtra("location");
            String city = intent.getStringExtra("city");
            // Every occurrence of 市 is removed, not only a trailing one. Settings then receive
            // both the stripped Chinese name and its full spelling from ChineseSpelling.
            if (!TextUtils.isEmpty(city) && city.contains("市")) {
                city = city.replace("市", "");
                SocialSettings.INSTANCE.setChineseCity(mContext, city);
                SocialSettings.INSTANCE.setCity(mContext, ChineseSpelling.getFullSpell(city));
            }
            // Only the first fix uses the broadcast's Location. Once mLatLng exists, or when the
            // extra is missing, setLocation reads the location client's last location instead, so
            // loc here is ignored.
            if (loc != null && mLatLng == null) {
                mLatLng = new LatLng(loc.getLatitude(), loc.getLongitude(), city);
                onLocationChanged(mLatLng);
            } else {
                setLocation(city);
            }
        }
    };

    /**
     * 注册定位广播
     *
     * @param context 上下文
     */
    private void registerLocationReceiver(Context context) {

        IntentFilter tIntentFilter = new IntentFilter();
        // Only broadcasts with the action "locationUpdate" reach mLocationReceiver, and the caller
        // passes mContext, the same context that onDestroy unregisters from.
        tIntentFilter.addAction("locationUpdate");
        context.registerReceiver(mLocationReceiver, tIntentFilter);
    }

    /**
     * 地址改变
     *
     * @param latlng 新位置
     */
    protected void onLocationChanged(LatLng latlng) {

        // Writing the static field lets screens created later start with this position through
        // initLocation.
        SocialCarApplication.mLatlng = latlng;
        SocialSettings.INSTANCE.setLocation(mContext, latlng);
    }

    @Override
    public void onDestroy() {

        mLatLng = null;
        if (mLocationReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mLocationReceiver);
        }
        // This releases the voice-prompt receiver if this screen owns it and passes ownership to
        // the oldest live screen.
        unRegisterGetMsgVoicePromptReceiver(mContext);
        super.onDestroy();
    }

    /**
     * 检查网络情况
     *
     * @param context 上下文
     * @return true:有网络;false:无网络
     */
    public static boolean checkNetworkInfo(Context context) {

        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Indexes 0 and 1 are ConnectivityManager.TYPE_MOBILE and TYPE_WIFI. A missing mobile
        // entry is treated as a null state.
        NetworkInfo mobileInfo = conMan.getNetworkInfo(0);
        NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
        NetworkInfo.State wifi = conMan.getNetworkInfo(1).getState();
        // CONNECTING counts as available, so the result is true while either link is still coming
        // up. Mobile is checked before wifi.
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            return true;
        }
        if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            return true;
        }
        return false;
    }

    /**
     * 获取多语言文件
     *
     * @param textId 多语言识别码
     * @return 已送格式的多语言文字符串
     */
    public String getSubstitutionText(int textId) {

        // The text is looked up with the locale field, which onCreate and onStart keep current.
        String text = LocaleHelper.getLocalizedText(textId, locale);
        return text;
    }

    /**
     * 数据请求接口
     */
    abstract class AbsBaseRequestListener<T> implements IRequestListener<T> {

        @Override
        public void onFailed() {

            getCarApplication().runOnCarThread(new Runnable() {

                @Override
                public void run() {

                    onCarUIThreadFailed();
                }
            });
        }

        @Override
        public void onServerError() {

            getCarApplication().runOnCarThread(new Runnable() {

                @Override
                public void run() {

                    onCarUIThreadServerError();
                }
            });
        }

        @Override
        public void onSuccess(final List<T> list) {

            getCarApplication().runOnCarThread(new Runnable() {

                public void run() {

                    onCarUIThreadSuccess(list);
                }
            });
        }

        abstract void onCarUIThreadFailed();

        abstract void onCarUIThreadServerError();

        abstract void onCarUIThreadSuccess(List<T> list);
    }
}
