/*
 * Answers a car application query broadcast by reporting the bundled car applications to the
 * requesting package's update service. onReceive drops the query unless its action, requested
 * brand and requested app type match the configured brand and type, where CarBrand.ALL and
 * AppType.UNKNOWN act as wildcards. It then passes the known-apps list and requestor details to
 * processCarApplicationManifests. That method walks each asset folder under carapplications,
 * skipping ignored ids, and checks each app's id and hash against the known list, loading icons
 * and actions only for unknown apps. startUpdateService starts the requestor's
 * CarApplicationUpdateService once per app, or for basecore and this package's own id once per
 * folder found in the sysalio directory on external storage.
 */
package com.sysalio.connected.app;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;

import com.sysalio.connected.AppType;
import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.ui.resource.CarAssetManagerAndroid;
import com.sysalio.connected.internal.ui.resource.ICarAssetManager;
import com.sysalio.connected.internal.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receiver for car application query broadcasts.
 */
public class CarApplicationQueryReceiver extends BroadcastReceiver {

    private static final Logger sLogger = Logger.getLogger("connected.library.appmanager");
    /**
     * App ids matched ignoring case by ignoreThisApp; asset folders with these names are never
     * reported to the requestor.
     */
    private static final String[] sIgnoredAppIds = new String[] {
            "applicationmanager"
    };

    // Tokens for replacement within the application info.
    private static final String APP_CATEGORY_TOKEN = "<CATEGORY>";
    /**
     * Only the third-party path substitutes these tokens: each occurrence in the info string is
     * replaced with the trimmed text of that folder's title.txt or category.txt.
     */
    private static final String APP_TITLE_TOKEN = "<APPTITLE>";

    /**
     * Each known-app entry has the form id or id:hash and is split on colons. An entry matches
     * when its id equals appId ignoring case and either hash is null or the entry's second field
     * equals hash ignoring case. For example, appId "nav" with hash "ab12" matches "NAV:AB12" but
     * not a bare "nav", while a null hash matches "nav" or "nav:x". The loop stops at the first
     * match, and an empty knownApps array yields false.
     */
    private boolean isKnownApp(String appId, String hash, String[] knownApps) {
        boolean found = false;
        for (String knownApp : knownApps) {
            String[] splitAppString = knownApp.split(":");
            sLogger.d("+++ isKnownApp(%s,%s) for ", appId, hash);
            sLogger.d("+++ values (%s)", knownApp);
            if (splitAppString.length > 0 && (
                    (appId.equalsIgnoreCase(splitAppString[0]) && hash == null) ||
                    (splitAppString.length > 1 && appId.equalsIgnoreCase(splitAppString[0]) && hash.equalsIgnoreCase(splitAppString[1])))) {
                found = true;
                break;
            }
        }
        return found;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sLogger.d("onReceive");

        // Any action other than the query action is ignored, so this receiver answers only
        // queries.
        if (!intent.getAction().equals("com.sysalio.connected.app.ACTION_CAR_APPLICATION_QUERY")) {
            return;
        }

        final Bundle query = intent.getExtras();
        if (query == null) {
            return;
        }

        final String requestedBrand = query.getString("EXTRA_REQUESTED_BRAND");
        if (requestedBrand == null) {
            return;
        }

        // With a specific brand configured, a query naming another brand is dropped; the
        // comparison uses the brand's name and ignores case.
        if (!Connected.sBrand.equals(CarBrand.ALL)) {
            if (!requestedBrand.equalsIgnoreCase(Connected.sBrand.getBrand())) {
                return;
            }
        }

        final String requestedApptype = query.getString("EXTRA_REQUESTED_APP_TYPE");

        if (requestedApptype == null) {
            return;
        }

        // check for wildcard -> UNKNOWN
        if(!Connected.sAppType.equals(AppType.UNKNOWN)){
            // With a specific app type configured, a query for any other type, compared ignoring
            // case, gets no answer.
            if(!requestedApptype.equalsIgnoreCase(Connected.sAppType.getType())){
                return;
            }

        }

        // Read untyped and cast below; the query is answered only when the known-apps list, the
        // reply action and the requestor package are all present.
        Object knownAppsObject = query.get("EXTRA_KNOWN_APPS");

        String requestorAction = query.getString("EXTRA_QUERY_REQUESTOR_ACTION");
        String requestorPkgName = query.getString("EXTRA_QUERY_REQUESTOR_PKG_NAME");

        if ((knownAppsObject != null) && (requestorAction != null)&& (requestorPkgName != null)) {

            // The cast expects a String array; an empty array makes every bundled app count as
            // unknown, so all their data is sent.
            String[] knownApps = (String[]) knownAppsObject;
            processCarApplicationManifests(context, knownApps, requestorAction, requestorPkgName);
        }
    }

    /**
     * Reads the manifests from all car applications assets. If a car application is known
     * only its info and hash are sent; otherwise all data is collected. In both cases the
     * update service is started.
     *
     * @param context the android context
     * @param knownApps List of already known applications
     * @param requestorAction broadcast intent for update service
     * @param requestorPkgName package of the update service
     */
    private void processCarApplicationManifests(Context context, String[] knownApps, String requestorAction, String requestorPkgName) {
        AssetManager assetManager = context.getAssets();
        sLogger.d("processCarApplicationManifests for " + knownApps);

        try {
            // Each subfolder name under the carapplications asset directory is treated as an app
            // id and handed, with the context, to CarAssetManagerAndroid.
            String[] appIds = assetManager.list("carapplications");
            // an appId identifies a car application
            for (String id : appIds) {
                // check if we want to ignore this
                if (!ignoreThisApp(id)) {
                    String mainAction = null;
                    String settingsAction = null;
                    String initialStatus = null;
                    byte[] appIcon = null;
                    byte[] rhmiAppIcon = null;
                    // Taken once per app as its folder is processed and passed unchanged into that
                    // app's update intent.
                    long timeStamp = System.currentTimeMillis();

                    ICarAssetManager cam = new CarAssetManagerAndroid(context, id);
                    String info = cam.getCarApplicationInfo();
                    String hashValue = cam.getCarApplicationHashString();
                    // A known app with a matching hash gets only its id, info, hash and timestamp
                    // sent; its icons, actions and initial status stay null. An unknown app, or
                    // one whose hash no longer matches, has all of them loaded.
                    boolean knownApp = isKnownApp(id, hashValue, knownApps);
                    sLogger.d("processCarApplicationManifests " + id + "; known="+knownApp);
                    if(!knownApp) {
                        appIcon = cam.getAppIcon();
                        rhmiAppIcon = cam.getRhmiAppIcon();
                        mainAction = cam.getCarApplicationMainAction();
                        settingsAction = cam.getCarApplicationSettingsAction();
                        initialStatus = cam.getCarApplicationInitialStatus();
                        sLogger.i("Info of %s: %s", id, info);

                    }
                    // Runs for every non-ignored app, known or not, so each query reports every
                    // bundled app.
                    startUpdateService(context, requestorAction, requestorPkgName, id, info, initialStatus,
                            Connected.sLauncherAction, mainAction, settingsAction, appIcon, rhmiAppIcon, hashValue,timeStamp);
                }
            }
        } catch (IOException e) {
            // An IO failure stops the loop; update services already started for earlier apps are
            // not undone.
            sLogger.w(e, "Error reading car application manifest(s).");
        }
    }

    /**
     * Checks to see if this application should be ignored.
     * @param appId The application Id to test
     * @return true if the application should be ignored, false otherwise.
     */
    private boolean ignoreThisApp(String appId) {
        boolean retVal = false;

        for (String s : sIgnoredAppIds) {
            if (s.equalsIgnoreCase(appId)) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }

    /**
     * Starts the update service and defines the car application that has to be updated and
     * available.
     *
     * @param context the android context
     * @param requestorAction cmd string for update service
     * @param id the app id
     * @param info the app name to be displayed
     * @param launchAction the generic launch action
     * @param mainAction specific action used to start a car service
     * @param settingsAction specific action used to start settings
     * @param appIcon an icon which is used for the app
     */
    protected void startUpdateService(final Context context, String requestorAction, String requestorPkgName, final String id,
            final String info, String status, final String launchAction, final String mainAction,
            final String settingsAction, final byte[] appIcon, final byte[] rhmiAppIcon, final String hashValue,final long timeStamp) {

        sLogger.d("Sending broadcast intent %s", requestorAction);
        Intent intent = new Intent(requestorAction);

        sLogger.d("startUpdateService(%s)",id);

        // basecore and an id equal to this package's name are handled by
        // start3rdPartyUpdateService, which sends one intent per folder on external storage
        // instead of one for the id itself. The intent built above goes unused in that branch.
        if (id.equalsIgnoreCase("basecore") || id.equalsIgnoreCase(context.getPackageName())) {
            start3rdPartyUpdateService(context, requestorAction, requestorPkgName, id, info, status, launchAction, mainAction, settingsAction, appIcon, rhmiAppIcon, hashValue,timeStamp);
        } else {
            intent.putExtra("EXTRA_APPLICATION_ID", id);
            intent.putExtra("EXTRA_APPLICATION_INFO", info);
            intent.putExtra("EXTRA_APPLICATION_PKG_NAME", context.getPackageName());
            intent.putExtra("EXTRA_APPLICATION_LAUNCH_ACTION", launchAction);
            intent.putExtra("EXTRA_APPLICATION_MAIN_ACTION", mainAction);
            intent.putExtra("EXTRA_APPLICATION_SETTINGS_ACTION", settingsAction);
            intent.putExtra("EXTRA_APPLICATION_APP_ICON", appIcon);
            intent.putExtra("EXTRA_APPLICATION_RHMI_APP_ICON", rhmiAppIcon);
            // The same RHMI icon bytes are stored under both the RHMI icon key and the generic
            // icon key.
            intent.putExtra("EXTRA_APPLICATION_ICON", rhmiAppIcon);
            intent.putExtra("EXTRA_APPLICATION_STATUS", status);
            intent.putExtra("EXTRA_APPLICATION_HASHVALUE", hashValue);
            intent.putExtra("EXTRA_APPLICATION_TIMESTAMP", timeStamp);


            // The explicit component targets the update service inside the requestor's package,
            // with the requestor's action as the intent action; each call starts it once for this
            // app.
            intent.setComponent(new ComponentName(requestorPkgName,
                    "com.sysalio.connected.core.services.application.CarApplicationUpdateService"));
            context.startService(intent);
        }

    }
    /**
     * Sends one update intent per entry in the sysalio directory on external storage, using each
     * entry's name as its application id. brand.txt can exclude an entry, title.txt and
     * category.txt fill tokens in a copy of the caller's info, and icon.png replaces both icons; a
     * missing file keeps the caller's value. Nothing is sent when the directory is absent or
     * empty, or when listFiles returns null.
     */
    private void start3rdPartyUpdateService(final Context context, String requestorAction, String requestorPkgName, final String id,
                                            final String info, String status, final String launchAction, final String mainAction,
                                            final String settingsAction, final byte[] appIcon, final byte[] rhmiAppIcon, final String hashValue,final long timeStamp) {

        File candidateDir = Environment.getExternalStorageDirectory();
        File basePathForThirdPartyApps = new File(candidateDir,"/sysalio");

        // Each entry restarts from these originals, so one entry's title, category or icon never
        // carries over into the next.
        String origAppInfo = new String(info);
        byte[] origRhmiAppIcon = rhmiAppIcon;
        byte[] origAppIcon = appIcon;

        if(basePathForThirdPartyApps.exists()) {
            File[] separateApps = basePathForThirdPartyApps.listFiles();
            if(separateApps != null) {
                if (separateApps.length > 0) {
                    // seems as if we have some 3rd party apps available
                    // lets iterate through if there are more than one
                    // and extract the information/meta data from the files
                    File thirdPartyApps[] = basePathForThirdPartyApps.listFiles();

                    for (File appName : thirdPartyApps) {
                        String thirdPartyAppName = appName.getName();
                        String info3rdParty = origAppInfo;
                        sLogger.d("Appname = %s", thirdPartyAppName);


                        // check if this app is for the current group
                        File brandFileForApp = new File(appName, "brand.txt");
                        String brand = null;
                        if (brandFileForApp.exists()) {
                            try{
                                InputStream is = new FileInputStream(brandFileForApp);
                                int size = is.available();

                                byte[] buffer = new byte[size];
                                is.read(buffer);
                                is.close();
                                brand = new String(buffer, "UTF-8").trim();
                                // An entry is skipped when its brand differs from the accessory
                                // brand and is not "all", both compared ignoring case; brand.txt
                                // holding " ALL\n" trims to "ALL" and passes. Without brand.txt,
                                // or when reading it fails (the failure is only logged), the entry
                                // is sent anyway.
                                if(!Connected.sAccessoryBrand.equalsIgnoreCase(brand) && !brand.equalsIgnoreCase("all")){
                                    sLogger.d("---> This app is NOT my brand %s == %s ", Connected.sAccessoryBrand,brand);
                                    continue;
                                }
                                sLogger.d("This app is for my brand %s == %s ", Connected.sAccessoryBrand,brand);
                            } catch (Exception e){
                                sLogger.e(e.getMessage());
                            }


                        }


                        // handle the title
                        File titleFileForApp = new File(appName, "title.txt");
                        String title = null;
                        if (titleFileForApp.exists()) {
                            try{
                                InputStream is = new FileInputStream(titleFileForApp);
                                int size = is.available();

                                byte[] buffer = new byte[size];
                                is.read(buffer);
                                is.close();
                                title = new String(buffer, "UTF-8").trim();
                                // Every occurrence of the title token is replaced; if reading
                                // fails before this point, the token stays in the info text.
                                info3rdParty = info3rdParty.replace(APP_TITLE_TOKEN,title);
                            } catch (Exception e){
                                e.printStackTrace();
                            }


                        }
                        // handle the title end

                        // handle the category
                        File categoryFileForApp = new File(appName, "category.txt");
                        String category = null;
                        if (categoryFileForApp.exists()) {
                            try{
                                InputStream is = new FileInputStream(categoryFileForApp);
                                int size = is.available();

                                byte[] buffer = new byte[size];
                                is.read(buffer);
                                is.close();
                                category = new String(buffer, "UTF-8").trim();
                                // Same scheme as the title: the category text replaces every
                                // category token, and a failed read leaves the token in place.
                                info3rdParty = info3rdParty.replace(APP_CATEGORY_TOKEN,category);
                            } catch (Exception e){
                               e.printStackTrace();
                            }


                        }
                        // handle the category end

                        // handle the icons for the RHMI specifications
                        byte[] rhmi = origRhmiAppIcon;
                        byte[] myAppIcon = origAppIcon;
                        sLogger.d("Before loading icons ...");
                        File appIconFileForApp = new File(appName, "icon.png");

                        if (appIconFileForApp.exists()) {
                            sLogger.d("Loading icons ...");
                            try{
                                InputStream is = new FileInputStream(appIconFileForApp);
                                // The buffer is sized from the file length cast to int. The same
                                // file is read again below, so the RHMI icon and the app icon
                                // extras carry identical bytes.
                                byte[] buffer = new byte[(int)appIconFileForApp.length()];
                                is.read(buffer);
                                is.close();
                                rhmi = buffer;
                                sLogger.d("Thirdparty appicon loading from %s",appIconFileForApp.getAbsolutePath());
                                File file = new File(appName, "icon.png");
                                InputStream is1 = new FileInputStream(file);

                                byte[] buffer1 = new byte[(int)file.length()];
                                is1.read(buffer1);
                                is1.close();
                                myAppIcon = buffer1;

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }


                        // handle the icons for the RHMI specifications end

                        sLogger.d("RequestorAction = %s", requestorAction);
                        Intent intent = new Intent(requestorAction);
                        // The folder name, not the caller's id, becomes the application id; the
                        // hash, timestamp, actions and status are the caller's and are the same
                        // for every entry.
                        intent.putExtra("EXTRA_APPLICATION_ID", thirdPartyAppName);
                        intent.putExtra("EXTRA_APPLICATION_INFO", info3rdParty);
                        intent.putExtra("EXTRA_APPLICATION_PKG_NAME", context.getPackageName());
                        intent.putExtra("EXTRA_APPLICATION_LAUNCH_ACTION", launchAction);
                        intent.putExtra("EXTRA_APPLICATION_MAIN_ACTION", mainAction);
                        intent.putExtra("EXTRA_APPLICATION_SETTINGS_ACTION", settingsAction);
                        intent.putExtra("EXTRA_APPLICATION_APP_ICON", myAppIcon);
                        intent.putExtra("EXTRA_APPLICATION_RHMI_APP_ICON", rhmi);
                        intent.putExtra("EXTRA_APPLICATION_ICON", rhmi);
                        intent.putExtra("EXTRA_APPLICATION_STATUS", status);
                        intent.putExtra("EXTRA_APPLICATION_HASHVALUE", hashValue);
                        intent.putExtra("EXTRA_APPLICATION_TIMESTAMP", timeStamp);





                        intent.setComponent(new ComponentName(requestorPkgName,
                                "com.sysalio.connected.core.services.application.CarApplicationUpdateService"));



                        context.startService(intent);
                    }
                }
            }
        }
    }
}
