/*
 * Sets up process-wide hooks when the app starts: onCreate registers one activity lifecycle
 * listener and, when the saved receive setting is on and the stored access token is valid,
 * switches message polling on. The listener counts started activities: it calls the analytics
 * wrapper's timeEvent when the first one starts and track when the last one stops. It also counts
 * created activities and calls flush once the last one is destroyed.
 */
package com.sysalio.connected.social;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sysalio.connected.base.MainApplication;
import com.sysalio.connected.social.android.activity.QQAuthActivity;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.provider.qq.AccessQQTokenKeeper;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;

public class SocialBaseApplication extends MainApplication {

    /**
     * Both counters change only inside lifecycle callbacks, which Android calls on the main
     * thread, so they are plain ints.
     */
    private int mActivityCreatedCnt = 0;
    private int mActivityStartedCnt = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        // a stored QQ sign-in with receive on keeps the message poller running across restarts
        if (SocialSettings.INSTANCE.getQQMsgReceiveControl(this)
                && AccessQQTokenKeeper.readAccessToken(this).isSessionValid()) {
            QQAuthActivity.setPolling(this, true);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(Activity activity) {
            // ignore
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // ignore
        }

        @Override
        public void onActivityStopped(Activity activity) {
            mActivityStartedCnt--;
            if (mActivityStartedCnt == 0) {
                MixpanelWrapper.track(SocialBaseApplication.this,
                        MixpanelEvent.MOBLIE_APP_DURATION);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Ignore
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityCreatedCnt--;
            if (mActivityCreatedCnt == 0) {
                MixpanelWrapper.flush(SocialBaseApplication.this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityCreatedCnt++;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Example: A starts (0 to 1, timeEvent called). On switching to B, Android starts B
            // before stopping A (1 to 2 to 1). B's stop then brings the count to 0 and calls
            // track, so the whole visit is one span.
            if (mActivityStartedCnt == 0) {
                MixpanelWrapper.timeEvent(SocialBaseApplication.this,
                        MixpanelEvent.MOBLIE_APP_DURATION);
            }
            mActivityStartedCnt++;
        }
    };
}
