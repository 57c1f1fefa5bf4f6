/*
 * Acts as the car-side application manager. On creation it fetches the car data, application
 * manager and capability services, subscribes to car data values, adds menu entries for activated
 * feature apps and launches them as services through intents. A per-app lifecycle map, shared by
 * startApplication and the start and stop callbacks, keeps an app from being launched twice. Car
 * data events are written into CacheHelper and LocalizationManager, and autostart and last-used
 * app ids are kept in the "PREFS_FILE" SharedPreferences. onTerminate undoes the receiver, monitor
 * and listener registrations that onCreate made.
 */
package com.sysalio.connected.core.am;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.app.CarApplicationLauncher;
import com.sysalio.connected.capabilities.CapabilityManager;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.car.data.DrivingDisplayedElectricVehicleRange;
import com.sysalio.connected.car.data.DrivingOdometer;
import com.sysalio.connected.car.data.SensorFuel;
import com.sysalio.connected.car.data.SensorSOCBatteryHybrid;
import com.sysalio.connected.car.data.VehicleLanguage;
import com.sysalio.connected.car.data.VehicleType;
import com.sysalio.connected.car.data.VehicleUnits;
import com.sysalio.connected.core.car.CdsMonitor;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.core.speech.CdsSpeechEngineObserver;
import com.sysalio.connected.core.util.CacheHelper;
import com.sysalio.connected.internal.am.ApplicationManager;
import com.sysalio.connected.internal.am.ApplicationManagerEventListener;
import com.sysalio.connected.internal.ui.resource.AppInfoJsonParser;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.localization.LocalizationManager;
import com.sysalio.connected.util.util.BluetoothHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The lint check for HashMaps keyed by Integer is suppressed because getAppMap and its callers use
 * Map<Integer, Object>.
 */
@SuppressLint("UseSparseArrays")
public class ApplicationManagerCarApplication extends CarApplication {

    /**
     * The id of the third party application.
     */
    public static final String sThirdpartyId = "thirdparty";

    /**
     * The tag for the analyser application.
     */
    public static final String sAnalyserId = "analyser";
    /**
     * Used only in registerLink, so this app gets no menu entry but can still be started by
     * startAllApps.
     */
    public static final String sLastmileId = "lastmile";
    /**
     * Both the registration loop in onCreate and startAllApps skip this id unconditionally.
     */
    public static final String sSelfDiagnoseId = "selfdiagnose";
    /**
     * Registered and started only when shouldRegisterOrStartJourneyMate returns true.
     */
    public static final String sJourneyMateId = "travelassistant";

    /**
     * Neither registered nor started when the bootloader check in isBrokenSamsungOAP2Device
     * matches.
     */
    public static final String sAudioPlayerId = "audioplayer";

    /**
     * The logger instance.
     */
    private static final Logger sLogger = Logger
            .getLogger("connected.core.appmanager");
    /**
     * getAppMap walks this array in order and copies each app name whose language tag is present
     * under the paired integer key. "en-UK" appears under both 1 and 0x66, so an app with an en-UK
     * name gets that name under both keys.
     */
    private final MapKeyLang[] mLangMapping = new MapKeyLang[]{
            new MapKeyLang(1, "en-UK"),
            new MapKeyLang(0x6D, "ar"),
            new MapKeyLang(0x65, "de"),
            new MapKeyLang(0x77, "el"),
            new MapKeyLang(0x66, "en-UK"),
            new MapKeyLang(0x67, "en-US"),
            new MapKeyLang(0x68, "es-ES"),
            new MapKeyLang(0x74, "es-US"),
            new MapKeyLang(0x73, "fr-CA"),
            new MapKeyLang(0x6a, "fr-FR"),
            new MapKeyLang(0x79, "hu"),
            new MapKeyLang(0x69, "it"),
            new MapKeyLang(0x71, "ja"),
            new MapKeyLang(0x70, "ko"),
            new MapKeyLang(0x6b, "nl-BE"),
            new MapKeyLang(0x6c, "nl-NL"),
            new MapKeyLang(0x76, "pl"),
            new MapKeyLang(0x72, "pt"),
            new MapKeyLang(0x7a, "ro"),
            new MapKeyLang(0x75, "ru"),
            new MapKeyLang(0x7b, "sv"),
            new MapKeyLang(0x78, "tr"),
            new MapKeyLang(0x6f, "zh-CN"),
            new MapKeyLang(0x6e, "zh-TW")};
    /**
     * These four launch parameters are set once in the constructor and copied into every start
     * intent by startApplication.
     */
    private final String mProxyAddress;
    private final int mProxyPort;
    private final int mUsbPortId;
    private final String mSecurityServiceAction;
    /**
     * Supplies app ids, activation status, package names, launch actions, icons and parsed app
     * info for registration and launching.
     */
    private final CarApplicationStore mAppStore;
    /**
     * Built in the constructor but only initialized in onCreate and uninitialized in onTerminate.
     */
    private final CdsMonitor mCdsMonitor;
    /**
     * Filled once in the constructor; a vehicle type in this set stops the analyser app from being
     * registered or started.
     */
    private final Set<VehicleType> ecoProBlacklist;
    /**
     * Read from the "vehicle.type" capability in onCreate; while it is null,
     * shouldRegisterOrStartECOPro returns false.
     */
    private String mVehicleTypeString;
    private final Context mAndroidContext;
    /**
     * Snapshot taken in onCreate and reused by startAllApps, so apps added to the store later are
     * not picked up by that pass.
     */
    private List<String> mAppIds;
    /**
     * This field and the next two stay null until onCreate fetches the services, so nothing that
     * uses them may run before onCreate.
     */
    private CarDataManager mCarDataManager;
    private CapabilityManager mCapabilityManager;
    private CdsSpeechEngineObserver mCdsSpeechEngineObserver;

    /**
     * Lifecycle states of a CarApplication. A CarApplication without an
     * entry in the lifecycle map is considered not running.
     */
    private enum LifecycleStates {
        /**
         * The CarApplication is currently being launched.
         */
        STARTING,
        /**
         * The CarApplication has reported that it was started.
         */
        RUNNING;
    }

    /**
     * Plain pair of a numeric key and a language tag, used only by mLangMapping and getAppMap.
     */
    private class MapKeyLang {
        int mKey;
        String mLang;

        public MapKeyLang(int key, String lang) {
            mKey = key;
            mLang = lang;
        }
    }

    /**
     * Stores the launch parameters, reads the Bluetooth address once and fills the blacklist;
     * services are not touched here because onCreate fetches them.
     */
    public ApplicationManagerCarApplication(String applicationName,
                                            String securityServicePkgName, String securityServiceAction,
                                            Context applicationContext, String proxyAddress, int proxyPort, int usbPortId) {
        super(applicationName, securityServicePkgName, securityServiceAction,
                applicationContext);
        sLogger.d("ApplicationManagerCarApplication()");
        mProxyAddress = proxyAddress;
        mProxyPort = proxyPort;
        mUsbPortId = usbPortId;
        mAndroidContext = applicationContext;
        mSecurityServiceAction = securityServiceAction;
        // Although declared further down, this final field must be assigned here; onCreate later
        // hands it to the application manager.
        mBluetoothAddress = BluetoothHelper.getBluetoothAddress();
        mAppStore = CarApplicationStore.getInstance(applicationContext);
        // Receives this object before construction has finished; the monitor only starts working
        // when onCreate calls initialize.
        mCdsMonitor = new CdsMonitor(this);

        // Any type added here makes shouldRegisterOrStartECOPro return false, which hides and
        // keeps back the analyser app.
        ecoProBlacklist = new HashSet<VehicleType>();
        ecoProBlacklist.add(VehicleType.F80);
        ecoProBlacklist.add(VehicleType.F82);
        ecoProBlacklist.add(VehicleType.F83);
        ecoProBlacklist.add(VehicleType.F25);
        ecoProBlacklist.add(VehicleType.F26);
        ecoProBlacklist.add(VehicleType.F85);
        ecoProBlacklist.add(VehicleType.F86);
        ecoProBlacklist.add(VehicleType.F15);
        ecoProBlacklist.add(VehicleType.F18);
        ecoProBlacklist.add(VehicleType.F30);
        ecoProBlacklist.add(VehicleType.F45);
        ecoProBlacklist.add(VehicleType.G11);
        ecoProBlacklist.add(VehicleType.G12);
        ecoProBlacklist.add(VehicleType.G30);
    }

    /**
     * Writes the autostart flag for the app id carried in the broadcast extras; Bundle.getBoolean
     * yields false when the state extra is missing. It is registered in onCreate and unregistered
     * in onTerminate.
     */
    private final BroadcastReceiver mAutostartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String applicationId = intent.getExtras().getString(
                    "EXTRA_APPLICATION_ID");
            boolean state = intent.getExtras().getBoolean(
                    "EXTRA_AUTOSTART_STATE");
            saveAutostartApplication(applicationId, state);
        }
    };

    /**
     * Key is the app id. No entry means not running, STARTING is set by startApplication, RUNNING
     * by onApplicationStarted, and the entry is removed on stop or on a failed start.
     */
    private final Map<String, LifecycleStates> mLifecycleStates = new HashMap<String, LifecycleStates>();

    /**
     * Fetched in onCreate; used for menu registration, loading hints and the start listener.
     */
    private ApplicationManager mApplicationManager;
    private final String mBluetoothAddress;

    /**
     * A start request from the application manager goes through startApplication with the same
     * parameters as startup, so a request for an app already in the lifecycle map is ignored.
     */
    private final ApplicationManagerEventListener mApplicationManagerEventListener = new ApplicationManagerEventListener() {
        @Override
        public void onAppStarted(String appName) {
            sLogger.d("onAppEvent(AM_APP_START) : %s", appName);
            startApplication(appName, mAppStore.getPkgName(appName),
                    mSecurityServiceAction, mProxyAddress, mProxyPort, mUsbPortId);
        }
    };

    /**
     * Order matters here: the services must be fetched before the car data listeners are added,
     * and the vehicle type must be read before the registration loop, because registerLink
     * consults shouldRegisterOrStartECOPro.
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        sLogger.d("ApplicationManagerCarApplication: onCreate()");
        mCdsMonitor.initialize();
        // Listens for autostart changes broadcast with the given action until onTerminate
        // unregisters it.
        registerReceiver(
                mAutostartReceiver,
                new IntentFilter(
                        "com.sysalio.connected.app.ACTION_CAR_APPLICATION_AUTO_START"));

        mCarDataManager = (CarDataManager) getService("CAR_DATA_SERVICE");
        mApplicationManager = (ApplicationManager) getService("CAR_AM_SERVICE");
        mCapabilityManager = (CapabilityManager) getService("CAR_CAPABILITIES_SERVICE");

        // Must be read before registerLink runs, since the analyser filter depends on this string.
        mVehicleTypeString = mCapabilityManager.getCapability("vehicle.type");
        sLogger.d("VehicleType = %s", mVehicleTypeString);
        sLogger.d("Bordnet = %s", mCapabilityManager.getBordnet());
        sLogger.d("Productline = %s", mCapabilityManager.getProductline());
        mCdsSpeechEngineObserver = new CdsSpeechEngineObserver(this);

        sLogger.d("Registering VehicleUnitsListener...");
        registerCDSListeners();

        sLogger.d("setting BluetoothAddress: %s ...", mBluetoothAddress);
        // The address, the start listener and the loading hint are set up before any app is
        // registered; showLoadedSuccessHint follows only after startAllApps.
        mApplicationManager.setBluetoothAddress(mBluetoothAddress);
        sLogger.d("...OK");
        sLogger.d("Adding RHMI AM listener...");
        mApplicationManager.addListener(mApplicationManagerEventListener);
        sLogger.d("...OK");
        sLogger.d("RHMI manager showLoadingHint...");
        mApplicationManager.showLoadingHint();
        sLogger.d("...OK");

        sLogger.d("registering apps");
        mAppIds = mAppStore.getAppIds();

        // Self-diagnose is always skipped and the analyser is skipped on the brand matched by
        // isIVehicle; the rest are registered only when their status equals "ACTIVATED", ignoring
        // case, and registerLink applies further filters.
        for (String id : mAppIds) {
            if (id.equalsIgnoreCase(sSelfDiagnoseId) || (isIVehicle() && id.equalsIgnoreCase(sAnalyserId))) {
                sLogger.i("Feature app was NOT registered as it is disabled: %s", id);
            } else if ("ACTIVATED".equalsIgnoreCase(mAppStore.getAppStatus(id))) {
                registerLink(id);
                sLogger.i("Feature app was registered: %s", id);
            } else {
                sLogger.i("Feature app was NOT registered as it is deactivated: %s", id);
            }
        }

        sLogger.d("starting apps");
        // Launching happens only after every link has been registered, so each started app already
        // has its menu entry where registerLink allowed one.
        startAllApps();
        mApplicationManager.showLoadedSuccessHint();
    }

    // Samsung OAP2 platform wrong/broken version
    private boolean isBrokenSamsungOAP2Device() {

        // Uppercasing makes the prefix match case-insensitive. The result is true only when the
        // bootloader string begins with one of the listed prefixes, and it is used only to hold
        // back the audio player.
        String bootLoader = Build.BOOTLOADER.toUpperCase();

        if (bootLoader.startsWith("I9505XXUEMK") ||
                bootLoader.startsWith("I9505XXUEML") ||
                bootLoader.startsWith("I9505XXUENA") ||
                bootLoader.startsWith("G900FXXU1BNL") ||
                bootLoader.startsWith("I9505XXUHOB7")) {
            return true;
        }
        return false;
    }

    private boolean isIVehicle() {
        // Compares the accessory brand, ignoring case, with the brand string of the CarBrand
        // constant named here.
        sLogger.d("isIVehicle (Brand %s) ", Connected.sAccessoryBrand);
        if (Connected.sAccessoryBrand.equalsIgnoreCase(CarBrand.BMWi.getBrand())) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * starting INTERNAL apps and 3rd party apps after onCreate method has been finished
     */
    private void startAllApps() {

        // Because of the grouping, the LocalizationManager availability check applies to every id,
        // not only to the journey app. Unlike registerLink, this pass does not exclude internal,
        // lastmile or third-party ids.
        for (String id : mAppIds) {
            if ((sAudioPlayerId.equalsIgnoreCase(id) && isBrokenSamsungOAP2Device()) ||
                    (sSelfDiagnoseId.equalsIgnoreCase(id)) ||
                    (isIVehicle() && sAnalyserId.equalsIgnoreCase(id)) ||
                    (sAnalyserId.equalsIgnoreCase(id) && !shouldRegisterOrStartECOPro())
                    || ((sJourneyMateId.equalsIgnoreCase(id) && !shouldRegisterOrStartJourneyMate())
                    || !LocalizationManager.checkAvailability(id, getAndroidContext()))) {
                sLogger.i("Feature app was NOT started as it is disabled: %s", id);
            } else if ("ACTIVATED".equalsIgnoreCase(mAppStore.getAppStatus(id))) {
                // startApplication itself ignores ids already in the lifecycle map, so an app
                // started earlier through the listener is not launched again.
                startApplication(id, mAppStore.getPkgName(id),
                        mSecurityServiceAction, mProxyAddress,
                        mProxyPort, mUsbPortId);
                sLogger.i("Feature app was started: %s", id);
            } else {
                sLogger.i("Feature app was NOT started as it is deactivated: %s",
                        id);
            }
        }
    }

    @Override
    protected void onTerminate() {
        // Undoes onCreate: the monitor, the autostart receiver, the car data listeners and the
        // speech observer, in that order.
        super.onTerminate();
        sLogger.d("ApplicationManagerCarApplication: onTerminate()");
        mCdsMonitor.uninitialize();
        unregisterReceiver(mAutostartReceiver);

        sLogger.d("Unregistering VehicleUnitsListener...");
        unregisterCDSListeners();

        mCdsSpeechEngineObserver.releaseObserver();

        // Runs after the listeners that write cache values have been removed.
        CacheHelper.flushCache(mAndroidContext);
    }

    /**
     * Adds a menu entry only for non-internal apps that pass the analyser, journey, lastmile,
     * third-party and availability filters. A failure in registerApp is logged and swallowed, so
     * one app cannot abort the loop in onCreate or the re-registration on stop.
     */
    private void registerLink(String id) {
        // internal apps and disabled feature apps get no RHMI registration

        if (!CarApplicationLauncher.isInternalApp(id)
                && !(isIVehicle() && sAnalyserId.equalsIgnoreCase(id))
                && !(sAnalyserId.equalsIgnoreCase(id) && !shouldRegisterOrStartECOPro())
                && !(sJourneyMateId.equalsIgnoreCase(id) && !shouldRegisterOrStartJourneyMate())
                && !sLastmileId.equalsIgnoreCase(id)
                && !sThirdpartyId.equalsIgnoreCase(id)
                && LocalizationManager.checkAvailability(id, getAndroidContext())) {

            // The audio player passes the filters above but is still held back when the bootloader
            // check matches.
            if (isBrokenSamsungOAP2Device() && sAudioPlayerId.equalsIgnoreCase(id)) {
                sLogger.d("RHMI APP %s not registered", id);
            } else {
                sLogger.d("Registering RHMI App %s ...", id);
                try {
                    mApplicationManager.registerApp(id, getAppMap(id));
                    sLogger.d("...OK");
                } catch (Exception e) {
                    sLogger.e(e, "...failed, ignoring");
                }
            }
        } else {
            sLogger.d("RHMI APP %s not registered", id);
        }
    }

    @Override
    public void onApplicationStarted(String applicationId) {
        sLogger.d(
                "ApplicationManagerCarApplication: onApplicationStarted %s",
                applicationId);
        // Replaces STARTING. An app that reports a start without going through startApplication
        // also gets an entry, which then blocks further launches until it stops.
        mLifecycleStates.put(applicationId, LifecycleStates.RUNNING);
        // Reporting a start also marks the app to autostart, the same flag the autostart receiver
        // writes.
        saveAutostartApplication(applicationId, true);
    }

    @Override
    public void onApplicationStopped(String applicationId) {
        sLogger.d(
                "ApplicationManagerCarApplication: onApplicationStopped %s",
                applicationId);
        // Clearing the entry lets a later start request from the listener launch the app again.
        if (mLifecycleStates.containsKey(applicationId)) {
            mLifecycleStates.remove(applicationId);
        }

        // A stopped app is registered again through the same filters as at startup.
        registerLink(applicationId);
    }

    @Override
    public void onApplicationAudioLum(String applicationId, String audioFocus) {
        sLogger.d(
                "ApplicationManagerCarApplication: onApplicationAudioLum %s %s",
                applicationId, audioFocus);
        saveAudioLumApplication(applicationId, audioFocus);

    }

    @Override
    public void onApplicationLum(String applicationId) {
        sLogger.d("ApplicationManagerCarApplication: onApplicationLum %s",
                applicationId);
        saveLumApplication(applicationId);
    }

    /**
     * Keeps only the most recently reported app id under one key, overwriting the previous one.
     */
    private void saveLumApplication(String applicationId) {
        SharedPreferences settings = getAndroidContext()
                .getSharedPreferences(
                        "PREFS_FILE",
                        Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString("PREFS_LUM_APPID",
                applicationId);
        editor.commit();
    }

    private void saveAutostartApplication(String applicationId, boolean state) {
        SharedPreferences settings = getAndroidContext()
                .getSharedPreferences(
                        "PREFS_FILE",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The key is the prefix plus the raw id, e.g. id "audioplayer" gives
        // "PREFS_AUTOSTART_PREFIX_audioplayer", so ids differing only in case get separate flags.
        editor.putBoolean(
                "PREFS_AUTOSTART_PREFIX_"
                        + applicationId, state);
        editor.commit();
    }

    private void saveAudioLumApplication(String applicationId,
                                         String audioFocus) {
        SharedPreferences settings = getAndroidContext()
                .getSharedPreferences(
                        "PREFS_FILE",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // On gain the id is stored; on loss the key is removed whichever app held it; any other
        // focus value leaves the stored id unchanged.
        if (audioFocus.equalsIgnoreCase("EXTRA_AUDIO_FOCUS_GAIN")) {
            editor.putString(
                    "PREFS_AUDIO_LUM_APPID",
                    applicationId);
        } else if (audioFocus.equalsIgnoreCase("EXTRA_AUDIO_FOCUS_LOSS")) {
            editor.remove("PREFS_AUDIO_LUM_APPID");
        }
        editor.commit();
    }

    /**
     * address, port and instanceId come from the constructor's proxy and USB parameters and reach
     * the launched app as intent extras.
     */
    private void startApplication(String id, String pkgName,
                                  String securityServiceAction, final String address, final int port, final int instanceId) {

        // Covers both STARTING and RUNNING, so a second request during a launch is ignored too.
        if (mLifecycleStates.containsKey(id)) {
            sLogger.w("startApplication(): CarApplication with id %s already started or running, ignoring start",
                    id);
            return;
        }

        String launchAction = mAppStore.getAppLaunchAction(id);
        // Returning before the map is touched leaves the app startable once a launch action is
        // available.
        if (launchAction == null) {
            sLogger.w("startApplication(): CarApplication with id %s cannot be started, missing launch action",
                    id);
            return;
        }

        // Marked before the intent is sent, so a request that arrives while the service is still
        // starting is dropped by the guard above.
        mLifecycleStates.put(id, LifecycleStates.STARTING);

        final Intent aIntent = new Intent(launchAction);
        aIntent.putExtra("EXTRA_COMMAND",
                "start");
        aIntent.putExtra("EXTRA_APPLICATION_ID", id);
        // Carries this manager's own package name, not the target app's.
        aIntent.putExtra("EXTRA_APPLICATION_PKG_NAME",
                mAndroidContext.getPackageName());

        // additional parameters for remote execution
        aIntent.putExtra("address", address);
        aIntent.putExtra("port", port);
        aIntent.putExtra("instance_id", instanceId);

        aIntent.putExtra("security_service", securityServiceAction);

        // initiated the intent explicitly, if this is available already
        if (pkgName != null) {
            // With a known package the intent names the launcher class in that package explicitly;
            // otherwise it relies on the launch action alone.
            aIntent.setComponent(new ComponentName(pkgName,
                    "com.sysalio.connected.app.CarApplicationLauncher"));
        }

        try {
            mAndroidContext.startService(aIntent);
            sLogger.d("CarApplication with id %s started.", id);
        } catch (Exception e) {
            // Removing the STARTING entry on failure lets a later request try the launch again.
            mLifecycleStates.remove(id);
            sLogger.e("Error starting CarApplication with id %s: %s.", id, e);
        }
    }

    /**
     * Returns a map<integer object> containting the entries from the
     * translations for an application. These come from the application info
     * structure.
     *
     * @param id The id of the application.
     * @return the map containing all applicable translations.
     */
    Map<Integer, Object> getAppMap(String id) {

        // Example: names {"de": "A", "en-UK": "B"} give entries 0x65 → "A", 1 → "B" and 0x66 →
        // "B", plus the fixed keys added below.
        Map<Integer, Object> values = new HashMap<Integer, Object>();
        AppInfoJsonParser appInfo = mAppStore.getAppInfoParser(id);

        for (MapKeyLang m : mLangMapping) {
            Map<String, String> names = appInfo.getNames();
            if (names.containsKey(m.mLang)) {
                String value = names.get(m.mLang);
                sLogger.d("getAppMapp(): adding -> %s, %s", m.mKey, value);
                values.put(m.mKey, names.get(m.mLang));
            }
        }

        // The fixed keys 0, 2, 3, 4, 5 and 8 do not clash with the language keys (1 and 0x65 to
        // 0x7b), so none of the names is overwritten.
        values.put(2, mAppStore.getRhmiAppIcon(id));
        values.put(3, appInfo.getApplicationCategory());
        values.put(5, getApplicationSpecificWeight(id));
        values.put(0, appInfo.getComponentId());
        values.put(4, Boolean.TRUE);
        values.put(8, appInfo.getMainstateId());

        sLogger.d("getAppMap(%s) = %s", id, values.toString());

        return values;
    }

    private int getApplicationSpecificWeight(String applicationId) {
        // The weight follows the app's position in the sorted name list of the store.
        String currentAppName = mAppStore.getAppInfoParser(applicationId)
                .getName();
        int currentAppSortedIndex = mAppStore.getSortedAppNames().indexOf(
                currentAppName);

        // Index 0 gives 600 and index 2 gives 800; a name missing from the list gives indexOf -1
        // and so 500.
        return 600 + 100 * currentAppSortedIndex;
    }

    /**
     * Assigned in the instance initializer below; its callback discards every event and is
     * registered only to keep values subscribed.
     */
    private final CarDataEventListener mCdsDummyListener;

    {
        mCdsDummyListener = new CarDataEventListener() {

            @Override
            public void onCarDataChanged(CarDataEvent ev) {
            }
        };
    }

    /**
     * Branches on the event type, casts the value to the matching data class and skips null
     * values; this one listener handles all seven types registered for it.
     */
    private final CarDataEventListener mVehicleUnitsListener = new CarDataEventListener() {
        @Override
        public void onCarDataChanged(CarDataEvent ev) {
            sLogger.d("mVehicleUnitsListener: onCarDataChanged %d", ev.type);

            if (ev.type == 84) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle type: %s",
                            ev.value);
                    // Cache slot 5 gets the vehicle type's string form, and LocalizationManager
                    // gets the type itself.
                    VehicleType vehicleType = (VehicleType) ev.value;
                    CacheHelper.setCDSValue(mAndroidContext, 5,
                            String.valueOf(vehicleType));
                    LocalizationManager.setVehicleType(getAndroidContext(),
                            vehicleType);
                }
            } else if (ev.type == 86) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle units: %s",
                            ev.value);
                    LocalizationManager.setVehicleUnits(getAndroidContext(),
                            (VehicleUnits) ev.value);
                }
            } else if (ev.type == 83) {
                if (ev.value != null) {
                    sLogger.i(
                            "Updating LocationManager with vehicle language: %s",
                            ev.value);
                    LocalizationManager.setVehicleLanguage(getAndroidContext(),
                            (VehicleLanguage) ev.value);
                }
            } else if (ev.type == 71) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle units: %s",
                            ev.value);
                    // Fuel level goes to cache slot 1 and remaining range to slot 2.
                    SensorFuel sensorFuel = (SensorFuel) ev.value;
                    CacheHelper.setCDSValue(mAndroidContext, 1,
                            String.valueOf(sensorFuel.level));
                    CacheHelper.setCDSValue(mAndroidContext, 2,
                            String.valueOf(sensorFuel.remainingRange));

                }
            } else if (ev.type == 39) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle units: %s",
                            ev.value);
                    // The odometer value goes to cache slot 3.
                    DrivingOdometer drivingOdometer = (DrivingOdometer) ev.value;
                    CacheHelper.setCDSValue(mAndroidContext, 3,
                            String.valueOf(drivingOdometer.value));
                }
            } else if (ev.type == 93) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle units: %s",
                            ev.value);
                    // The hybrid battery charge goes to cache slot 4.
                    SensorSOCBatteryHybrid sensorBatterySOC = (SensorSOCBatteryHybrid) ev.value;
                    CacheHelper.setCDSValue(mAndroidContext, 4,
                            String.valueOf(sensorBatterySOC.socBattery));
                }
            } else if (ev.type == 92) {
                if (ev.value != null) {
                    sLogger.i("Updating LocationManager with vehicle units: %s",
                            ev.value);
                    // The displayed electric range goes to cache slot 6.
                    DrivingDisplayedElectricVehicleRange eletricalRange = (DrivingDisplayedElectricVehicleRange) ev.value;
                    CacheHelper.setCDSValue(mAndroidContext, 6,
                            String.valueOf(eletricalRange.range));
                }
            }

            // update timestamp on cache
            Date currentUpdateDate = new Date();
            // Runs for every event, including unmatched types and null values, so the stamp marks
            // the last event received rather than the last value cached.
            CacheHelper.setCDSUpdateDate(mAndroidContext, currentUpdateDate);
        }
    };

    // ----------------------------------------------------------------------------------------------
    // registration and deregistration of SDK listeners
    // ----------------------------------------------------------------------------------------------

    private void registerCDSListeners() {
        // Each id is registered with the same second argument of 1000, and one listener object
        // serves several ids, so removal has to name every id again.
        sLogger.d("registerCDSListener()");
        mCarDataManager.addListener(84, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(86, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(39, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(71, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(83, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(93, 1000,
                mVehicleUnitsListener);
        mCarDataManager.addListener(92, 1000,
                mVehicleUnitsListener);

        // no-op listeners that keep these values subscribed in the CDS
        mCarDataManager.addListener(54, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(65, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(57, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(60, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(11, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(78,
                1000, mCdsDummyListener);
        mCarDataManager.addListener(71, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(110, 1000, mCdsDummyListener);
        mCarDataManager.addListener(47,
                1000, mCdsDummyListener);
        mCarDataManager.addListener(82, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(45, 1000,
                mCdsDummyListener);
        mCarDataManager.addListener(45,
                1000, mCdsDummyListener);
    }

    /**
     * Must stay in step with registerCDSListeners; an id left out here keeps its listener after
     * terminate.
     */
    private void unregisterCDSListeners() {
        sLogger.d("unregisterCDSListener()");
        mCarDataManager.removeListener(84,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(86,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(39,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(71,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(83,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(93,
                mVehicleUnitsListener);
        mCarDataManager.removeListener(92,
                mVehicleUnitsListener);

        // no-op listeners that keep these values subscribed in the CDS
        mCarDataManager.removeListener(54,
                mCdsDummyListener);
        mCarDataManager.removeListener(65,
                mCdsDummyListener);
        mCarDataManager.removeListener(57,
                mCdsDummyListener);
        mCarDataManager.removeListener(60,
                mCdsDummyListener);
        mCarDataManager.removeListener(11,
                mCdsDummyListener);
        mCarDataManager.removeListener(78,
                mCdsDummyListener);
        mCarDataManager.removeListener(71,
                mCdsDummyListener);
        mCarDataManager.removeListener(110,
                mCdsDummyListener);
        mCarDataManager.removeListener(
                47, mCdsDummyListener);
        mCarDataManager.removeListener(82,
                mCdsDummyListener);
        mCarDataManager.removeListener(45,
                mCdsDummyListener);
    }

    private boolean shouldRegisterOrStartJourneyMate() {
        // Returns false before onCreate has fetched the capability manager, and otherwise whatever
        // isA4AXL reports.
        return mCapabilityManager != null ? mCapabilityManager.isA4AXL() : false;
    }

    private boolean shouldRegisterOrStartECOPro() {
        boolean ecoProSupported = false;

        // A null type string, as before onCreate or when the capability was absent, hides the
        // analyser.
        if (mVehicleTypeString == null) {
            sLogger.w("CDS did return null value for engine info or vehicle type - eco pro will be not registered by default");
        } else {
            try {
                // valueOf needs an exact constant name: "F30" is blacklisted and gives false,
                // while "f30" or any unknown name throws and gives true.
                VehicleType vehicleType = VehicleType
                        .valueOf(mVehicleTypeString);
                if (!ecoProBlacklist.contains(vehicleType)) {
                    ecoProSupported = true;
                }

            } catch (IllegalArgumentException ex) {
                // unknown vehicle types are not blacklisted and support ECO pro
                ecoProSupported = true;
            }
        }

        return ecoProSupported;
    }
}
