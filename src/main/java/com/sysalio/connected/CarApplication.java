package com.sysalio.connected;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sysalio.connected.internal.speech.InternalSpeechManager;
import com.sysalio.connected.internal.speech.SpeechManager;
import com.sysalio.connected.internal.ui.InternalApplication;
import com.sysalio.connected.internal.ui.InternalContactsManager;
import com.sysalio.connected.internal.ui.InternalHmiManager;
import com.sysalio.connected.internal.ui.InternalNavigationManager;
import com.sysalio.connected.internal.ui.resource.CarAssetManagerAndroid;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.CarActivity;
import com.sysalio.connected.ui.CarAssetManager;
import com.sysalio.connected.ui.CarUiException;
import com.sysalio.connected.ui.ContactsManager;
import com.sysalio.connected.ui.HmiManager;
import com.sysalio.connected.ui.NavigationManager;
import com.sysalio.connected.ui.widget.CarEntryButton;

/**
 * Base class for car applications.
 * <p>
 * Subclass it to be informed about changes related to your car application.
 *
 * <pre class="prettyprint">
 * {@code
 * public class MyCarApplication extends CarApplication { ... }
 * }
 * </pre>
 *
 * @see #onCreate()
 * @see #onTerminate()
 */
public class CarApplication extends com.sysalio.connected.CarContext {

    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    private final InternalApplication mInternalApplication;

    private final CarAssetManager mCarAssetManager;

    private NavigationManager mNavigationManager;

    private SpeechManager mSpeechManager;

    private HmiManager mHmiManager;

    private ContactsManager mContactsManager;

    // tells us that we have an rhmi app
    private boolean isRhmiApp;

    /**
     * Creates a new application and sets all the necessary members.
     *
     * @param applicationName        a unique id for this application e.g. "ProgrammerCarApplication"
     * @param securityServicePkgName the package name of the package that provides the app's meta infos
     * @param securityServiceAction  the intent action used by the car app to search the package
     *                               that provides the app's meta infos
     * @param androidContext         the android context running this.
     */
    public CarApplication(String applicationName, String securityServicePkgName, String securityServiceAction,
                          Context androidContext) {
        setApplicationName(applicationName);
        setSecurityServicePkgName(securityServicePkgName);
        setSecurityServiceAction(securityServiceAction);
        setAndroidContext(androidContext);

        // The internal application is built only after name, security settings and context are
        // set, because it receives this object.
        mInternalApplication = new InternalApplication(this);
        mCarAssetManager = new CarAssetManagerAndroid(androidContext, applicationName);
    }

    /**
     * @deprecated use {@link #CarApplication(String, String, String, android.content.Context)} instead.
     * <p>
     * Uses the package name of the given context as security service package name.
     *
     * @param applicationName       a unique id for this application e.g. "ProgrammerCarApplication"
     * @param securityServiceAction the intent action used by the car app to search the package
     *                              that provides the app's meta infos
     * @param androidContext        the android context running this.
     */
    @Deprecated
    public CarApplication(String applicationName, String securityServiceAction, Context androidContext) {
        setApplicationName(applicationName);
        // The package name of the given context serves as the security service package, so a null
        // context throws NullPointerException here.
        setSecurityServicePkgName(androidContext.getPackageName());
        setSecurityServiceAction(securityServiceAction);
        setAndroidContext(androidContext);
        mInternalApplication = new InternalApplication(this);
        mCarAssetManager = new CarAssetManagerAndroid(androidContext, applicationName);
    }

    /**
     * Starts a CarActivity.
     *
     * @param carActivityClazz the CarActivity subclass to be started
     * @param data             starting data.
     * @throws CarUiException       if the activity cannot be started
     * @throws NullPointerException on missing arguments
     */
    public final void startCarActivity(
            Class<? extends CarActivity> carActivityClazz, Bundle data)
            throws CarUiException, NullPointerException {
        // Argument checks and the thrown exceptions come from the internal application.
        mInternalApplication.startCarActivity(carActivityClazz, data);
    }

    /**
     * Allows the application to fetch its car resources.
     *
     * @return an instance of the CarAssetManager
     */
    public final CarAssetManager getCarAssetManager() {
        // The same instance built in the constructor is returned on every call.
        return mCarAssetManager;
    }

    /**
     * Retrieve a SpeechManager.
     * <p>
     * Creates the manager instance if not yet existing.
     * </p>
     *
     * @return {@link SpeechManager} instance
     */
    public SpeechManager getSpeechManager() {
        // Created on the first call and returned unchanged afterwards. This manager receives the
        // CarApplication itself, while the other managers receive the internal application.
        if (mSpeechManager == null) {
            mSpeechManager = new InternalSpeechManager(this);
        }

        return mSpeechManager;
    }

    /**
     * Retrieve a NavigationManager.
     * <p>
     * Creates the manager instance if not yet existing.
     * </p>
     *
     * @return {@link com.sysalio.connected.ui.NavigationManager} instance
     */
    public NavigationManager getNavigationManager() {
        if (mNavigationManager == null) {
            // Created on the first call and reused afterwards, bound to the internal application.
            mNavigationManager = new InternalNavigationManager(mInternalApplication);
        }

        return mNavigationManager;
    }

    /**
     * Retrieve a HmiManager.
     * <p>
     * Creates the manager instance if not yet existing.
     * </p>
     *
     * @return {@link com.sysalio.connected.ui.HmiManager} instance
     */
    public HmiManager getHmiManager() {
        if (mHmiManager == null) {
            // The Android context is read once, when the manager is first created.
            mHmiManager = new InternalHmiManager(mInternalApplication, getAndroidContext());
        }
        return mHmiManager;
    }

    /**
     * Retrieve a ContactsManager.
     * <p>
     * Creates the manager instance if not yet existing.
     * </p>
     *
     * @return {@link com.sysalio.connected.ui.ContactsManager} instance
     */
    public ContactsManager getContactsManager() {
        if (mContactsManager == null) {
            // Created on the first call and reused afterwards, bound to the internal application.
            mContactsManager = new InternalContactsManager(mInternalApplication);
        }
        return mContactsManager;
    }

    /**
     * Called when the entry button of the corresponding app was pressed. The default
     * implementation only logs the button id.
     * <p/>
     * Overriding this method allows you to execute additional actions related to the use of your car app.
     *
     * @param button the CarEntryButton
     */
    public void onEntryButtonClicked(CarEntryButton button) {
        // The id is turned into a string for the log format, and a null button throws
        // NullPointerException.
        sLogger.d("onEntryButtonClicked( %s )", "" + button.getId());
    }

    @Override
    protected void onCreate() {
        sLogger.d("CarApplication: onCreate()");

        // The cast always holds because both constructors assign a CarAssetManagerAndroid. RHMI is
        // initialized only when a UI description exists for this application, and isRhmiApp
        // records that so terminateInternalApp tears it down only in that case.
        if (((CarAssetManagerAndroid) mCarAssetManager).uiDescriptionExists()) {
            mInternalApplication.initializeRhmi();
            isRhmiApp = true;
        }

        // The create broadcast is sent whether or not RHMI was initialized.
        mInternalApplication.sendOnCreateBroadcast();
    }

    @Override
    protected void onTerminate() {
        sLogger.d("CarApplication: onTerminate()");
    }

    /**
     * Broadcasts the desired auto start state of this car app.
     *
     * @param state desired autostart state
     */
    public void notifyAutostart(boolean state) {
        Intent intent = new Intent("com.sysalio.connected.app.ACTION_CAR_APPLICATION_AUTO_START");
        // The receiver identifies the app by its application name, and the state is sent as a
        // boolean extra.
        intent.putExtra("EXTRA_APPLICATION_ID", getApplicationName());
        intent.putExtra("EXTRA_AUTOSTART_STATE", state);
        getAndroidContext().sendBroadcast(intent);
    }

    /**
     * For internal use only.
     *
     * @return the {@link com.sysalio.connected.internal.ui.InternalApplication} object
     */
    public Object getInternal() {
        // Typed as Object, so callers must cast to InternalApplication.
        return mInternalApplication;
    }

    /**
     * Closes all internal application related stuff.
     * Do not use this if unsure.
     */
    public void terminateInternalApp() {
        // Terminate only what onCreate initialized. The flag is cleared so a second call does not
        // terminate again, but the terminate broadcast below is sent on every call.
        if (isRhmiApp) {
            mInternalApplication.terminate();
            isRhmiApp = false;
        }
        mInternalApplication.sendOnTerminateBroadcast();
    }

    /**
     * Called on a luminance change event. Does nothing by default.
     *
     * @param appId the application id.
     */
    public void onApplicationLum(String appId) {
        // to be overridden
    }

    /**
     * Called when an application is stopped.
     *
     * @param appId The applicationId of the stopped application.
     */
    public void onApplicationStopped(String appId) {
        // to be overridden
    }

    /**
     * Called when an application is started.
     *
     * @param appId The applicationId of the started application.
     */
    public void onApplicationStarted(String appId) {
        // to be overridden
    }


    /**
     * Called when the car app terminates. The default implementation only logs.
     */
    @Override
    public void onTerminating() {
        sLogger.d("onTerminating()");
    }

    /**
     * Called on audio focus changes. Does nothing by default.
     *
     * @param appId           the application id.
     * @param audioFocusState the audio focus state.
     */
    public void onApplicationAudioLum(String appId,
                                      String audioFocusState) {
        // to be overridden
    }


}
