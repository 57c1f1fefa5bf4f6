package com.sysalio.connected.internal.ui.resource;

import com.sysalio.connected.ui.util.IOHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a car application's {@code Manifest.json}:
 *
 * <pre>
 * {
 *   "package": "com.example.app",
 *   "application": ".MyCarApplication",
 *   "activities": [".MainCarActivity", "com.example.app.OtherCarActivity"],
 *   "mainAction": "com.example.app.ACTION_MAIN",
 *   "settingsAction": "com.example.app.ACTION_SETTINGS",
 *   "initialStatus": "ACTIVATED"
 * }
 * </pre>
 *
 * Class names starting with "." are relative to "package". Missing keys read as null (an empty
 * list for "activities").
 */
public class ManifestJsonParser {

    private final JSONObject mManifest;

    /**
     * Reads the manifest.
     *
     * @param in the manifest file
     * @throws IOException if it cannot be read or is no JSON object
     */
    public ManifestJsonParser(InputStream in) throws IOException {
        String json = IOHelper.readString(in);
        if (json == null) {
            throw new IOException("Manifest.json cannot be read");
        }
        try {
            mManifest = new JSONObject(json);
        } catch (JSONException e) {
            throw new IOException("Manifest.json is not a JSON object: " + e.getMessage());
        }
    }

    /** @return the package the relative class names belong to */
    public String getPackage() {
        return getString("package");
    }

    /** @return the class name of the CarApplication */
    public String getApplicationClass() {
        return getString("application");
    }

    /** @return the class names of the CarActivities, a new modifiable list */
    public List<String> getActivities() {
        List<String> activities = new ArrayList<String>();
        JSONArray array = mManifest.optJSONArray("activities");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                activities.add(array.optString(i));
            }
        }
        return activities;
    }

    /** @return the action of the phone screen started for the application */
    public String getMainAction() {
        return getString("mainAction");
    }

    /** @return the action of the application's settings screen */
    public String getSettingsAction() {
        return getString("settingsAction");
    }

    /** @return the status the application gets when it is first registered */
    public String getInitialStatus() {
        return getString("initialStatus");
    }

    private String getString(String key) {
        return mManifest.isNull(key) ? null : mManifest.optString(key);
    }
}
