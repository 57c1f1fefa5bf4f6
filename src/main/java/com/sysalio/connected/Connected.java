package com.sysalio.connected;

import android.content.Context;

/**
 * Holds the global configuration of the library. One of the "init()" methods
 * should be executed in the Application class of the apk.
 */
public class Connected {

  /** Security lock to guarantee called login() and logout() to be sync */
  public static Object sSecurityLock = new Object();
  /** Current active car brand */
  public static CarBrand sBrand = CarBrand.BMW;
  /** CarLauncher action */
  public static String sLauncherAction;
  /** App type for applications that have to be installed both onboard and ios */
  public static AppType sAppType = AppType.UNKNOWN;
  /** Current active accessory name */
  public static String sAccessoryBrand = CarBrand.BMW.getBrand();
  /** Context used by addon app to obtain some info from android system */
  public static Context sAndroidContext;

  /**
   * The static block below always resets this to false, so isDebug() returns false.
   */
  private static boolean isDebug = true;

  static {
    // debug mode is switched off
    isDebug = false;
  }

  /**
   * Initializes {@link Connected} with given {@link CarBrand} and launcher
   * action.
   *
   * @param brand selected car brand
   * @param launcherAction launch action
   */
  public static void init(final CarBrand brand, final String launcherAction) {
    // Leaves sAppType unchanged; only the three-argument init() sets it.
    sBrand = brand;
    sLauncherAction = launcherAction;
  }

  /**
   * Initializes {@link Connected} with given {@link CarBrand}, launcher action
   * and {@link AppType}.
   *
   * @param brand car brand enumeration
   * @param launcherAction the launch action name for which Car launcher should
   * search for
   * @param appType define if the app is intended for onboard or IOS
   */
  public static void init(final CarBrand brand, final String launcherAction, final AppType appType) {
    sBrand = brand;
    sLauncherAction = launcherAction;
    sAppType = appType;
  }

  /**
   * Determines if ConnectedDrive debug mode is enabled
   *
   * @return true if enabled :)
   */
  public static final boolean isDebug() {
    // Read by CarContext.runOnCarThread to decide whether posted runnables are timed.
    return isDebug;

  }



}
