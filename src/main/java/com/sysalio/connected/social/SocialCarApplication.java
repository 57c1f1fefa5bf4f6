/*
 * Application object for the car-connected social app. Its constructor publishes itself and the
 * Android context in static fields and initialises OTGManager, and the static getters lazily open
 * one shared DAO database and session. Connect and disconnect send analytics events before
 * delegating to the base class. onCreate starts SocialCarDataManager and registers CdsManager
 * listeners, and onTerminate undoes both after releasing the two message players.
 */
package com.sysalio.connected.social;

import android.content.Context;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.social.cds.util.SocialCarDataManager;
import com.sysalio.connected.social.common.db.DaoMaster;
import com.sysalio.connected.social.common.db.DaoSession;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.qq.util.IMMsgPlayer;
import com.sysalio.connected.social.qq.util.MsgPlayer;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;
import com.sysalio.connected.socialsettings.business.CdsManager;
import com.velmeto.api.maps.model.LatLng;

/**
 * 应用程序.
 */
public class SocialCarApplication extends CarApplication {

    Logger logger = Logger.getLogger("SocialCarApplication");

    public SocialCarApplication(String appDescription, String serviceName, Context androidContext) {
        super(appDescription, serviceName, androidContext);

        // Only the first context stored is kept, so a later instance does not replace it.
        if (mContext == null) {
            mContext = androidContext;
        }

        // getInstance returns the newest instance, and onCreate hands that instance to
        // SocialCarDataManager.
        mInstance = this;

        OTGManager.INSTANCE.initOTGManager(androidContext);
    }

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    public static SocialCarApplication mInstance;
    public static Context mContext;
    public static LatLng mLatlng;

    public static SocialCarApplication getInstance() {
        return mInstance;
    }

    @Override
    public String connect(String hostAddress, int port, int authenticationTimeoutMillis,
            int securedConnectionTimeoutMillis) {

        // Tracking the connect event and starting the timer on the duration event here lets
        // disconnect report how long the car session lasted.
        MixpanelWrapper.track(getAndroidContext(), MixpanelEvent.HMI_CAR_CONNECT);
        MixpanelWrapper.timeEvent(getAndroidContext(), MixpanelEvent.HMI_CAR_DURATION);
        return super.connect(hostAddress, port, authenticationTimeoutMillis,
                securedConnectionTimeoutMillis);
    }

    @Override
    public void disconnect(int securedConnectionTimeoutMillis) {

        MixpanelWrapper.track(getAndroidContext(), MixpanelEvent.HMI_CAR_DISCONNECT);
        // This duration event is the one whose timer was started in connect.
        MixpanelWrapper.track(getAndroidContext(), MixpanelEvent.HMI_CAR_DURATION);
        super.disconnect(securedConnectionTimeoutMillis);
    }

    public static DaoMaster getDaoMaster(Context context) {

        // Created once, on the first call, with the database file social_app.db; the context
        // passed on that call is the only one used, and later contexts are ignored.
        if (daoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "social_app.db",
                    null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }

        return daoMaster;
    }

    /**
     * Returns one session shared by all callers, creating the master first if it does not yet
     * exist.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }

        return daoSession;
    }

    @Override
    protected void onCreate() {

        super.onCreate();
        SocialCarDataManager.INSTANCE.start(getInstance());
        // the car values that message templates name are kept while the app runs
        CdsManager.INSTANCE.registerListeners(this);

    }

    @Override
    protected void onTerminate() {

        // Both players are released before the base class terminates. The data manager and CDS
        // listeners are stopped afterwards, reversing the set-up done in onCreate.
        MsgPlayer.release();
        IMMsgPlayer.release();

        super.onTerminate();
        SocialCarDataManager.INSTANCE.stop();
        CdsManager.INSTANCE.removeListeners();

    }
}
