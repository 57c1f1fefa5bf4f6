/*
 * Application entry point: after the base application's setup, it initialises the Connected
 * library with the BMW brand, the China app type and the launcher action declared below.
 */
package com.sysalio.connected.social.bmw.cn;

import com.sysalio.connected.AppType;
import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.social.SocialBaseApplication;

public class SocialCNApp extends SocialBaseApplication {
    public static final String LAUNCHER_ACTION = "com.sysalio.connected.social.bmw.cn.ACTION_CAR_APPLICATION_LAUNCHER";

    @Override
    public void onCreate() {
        super.onCreate();
        Connected.init(CarBrand.BMW, LAUNCHER_ACTION, AppType.CHINA);
    }
}
