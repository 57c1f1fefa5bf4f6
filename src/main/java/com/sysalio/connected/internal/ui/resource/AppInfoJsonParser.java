package com.sysalio.connected.internal.ui.resource;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.util.IOHelper;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Parses a JSON document and retrieves Car Application information. <br>
 * Operates on a JSONObject which is read either from an InputStream or from a
 * String.
 * 
 */
public class AppInfoJsonParser {
    private static final Logger sLogger = Logger.getLogger("connected.library.ui");
    /**
     * Returned by the string getters when nothing was parsed or the key is absent or unreadable.
     * Callers get a non-null value and have to compare against this constant.
     */
    public static final String INVALID_STRING = "";

    /**
     * Stays null when the input is null, not valid JSON, an empty array, or a top-level value that
     * is neither object nor array. Every getter then returns its default.
     */
    private JSONObject mJsonObject = null;

    /**
     * Instantiates a new AppInfoJsonParser.
     * 
     * @param jsonStream
     *            the JSON stream
     */
    public AppInfoJsonParser(InputStream jsonStream) {
        // A null stream leaves the parser empty rather than failing.
        if (jsonStream != null) {
            setJSONObjectApp(IOHelper.readString(jsonStream));
        }
    }

    /**
     * Instantiates a new AppInfoJsonParser.
     * 
     * @param jsonString
     *            the JSON string
     */
    public AppInfoJsonParser(String jsonString) {
        if (jsonString != null) {
            setJSONObjectApp(jsonString);
        }
    }

    /**
     * Only the first top-level value of the text is read. An object is used as is; for an array
     * only element 0 is used and later elements are ignored. If element 0 is missing or not an
     * object, the JSONException is logged and mJsonObject stays null.
     */
    private void setJSONObjectApp(String jsonString) {
        try {
            // if an array is parsed, take the first element
            JSONTokener jsonTokener = new JSONTokener(jsonString);
            Object jsonObj = jsonTokener.nextValue();
            // A top-level string, number, boolean or JSON null matches neither branch and is
            // dropped without a log entry.
            if (jsonObj instanceof JSONObject) {
                mJsonObject = (JSONObject) jsonObj;
            } else if (jsonObj instanceof JSONArray) {
                mJsonObject = ((JSONArray) jsonObj).getJSONObject(0);
            }
        } catch (JSONException e) {
            sLogger.e(e, "Error reading app.json String");
        }
    }

    /**
     * Returns the application id of the car application contained in the JSON
     * file.
     * 
     * 
     * @return id of the car application
     */
    public String getApplicationId() {
        String applicationId = INVALID_STRING;

        if (null != mJsonObject) {
            try {
                applicationId = mJsonObject.getString("id");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application id from JSON string.");
            }
        }

        sLogger.d("getApplicationId() returns %s", applicationId);
        return applicationId;
    }

    /**
     * Returns the icon id of the car application contained in the JSON file.
     * 
     * @return icon id of the car application
     */
    public Integer getIconId() {
        // Integer rather than int, so a missing or unreadable "icon" (null) stays distinct from an
        // icon id of 0. Action, component, mainstate and weight follow the same pattern.
        Integer iconId = null;

        if (null != mJsonObject) {
            try {
                iconId = mJsonObject.getInt("icon");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application icon id from JSON string.");
            }
        }

        return iconId;
    }

    /**
     * Returns the names of the car application contains in the JSON file.
     * The names are entries are pairs of a language-dialect identifier and a
     * value
     * 
     * @return application names
     */
    public Map<String, String> getNames() {
        // Never returns null. If one name value fails to read, the entries put before it are kept,
        // so the map can be partial.
        Map<String, String> names = new HashMap<String, String>();

        if (null != mJsonObject) {
            try {
                JSONObject namesObject = mJsonObject.getJSONObject("name");
                Iterator<String> keys = namesObject.keys();
                while (keys.hasNext()) {

                    String key = keys.next();
                    names.put(key, namesObject.getString(key));
                }
            } catch (JSONException e) {
                sLogger.e("Error during reading car application names from JSON string.");
            }
        }

        sLogger.d("getNames() returns %s", names.toString());
        return names;
    }

    /**
     * Returns the default name for this application based on locale settings.
     * If the default cannot be resolved, the "en-UK", "en-US" or "en" name is
     * returned, or null if none of them exists.
     * 
     * @return the name of the car application
     */
    public String getName() {
        // getLanguage() is lower case and getCountry() upper case, and map lookups are case
        // sensitive, so keys in "name" must use that form, e.g. "de-DE".
        String languageCode = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();
        return getName(languageCode, countryCode);
    }

    /**
     * Returns a specific name for this application based on given locale
     * settings.
     * If the name cannot be resolved, the "en-UK", "en-US" or "en" name is
     * returned, or null if none of them exists.
     * 
     * @return the name of the car application
     */
    public String getName(String languageCode, String countryCode) {

        // Lookup order for ("de", "DE") is "de-DE", then "de", then "en-UK", "en-US", "en"; null
        // if none exists. With an empty country the first key becomes "de-", which normally misses
        // and falls through to "de".
        String full = languageCode + "-" + countryCode;
        // The names are read again from the JSON on every call; with no parsed document this map
        // is empty and the result is null.
        Map<String, String> names = getNames();
        String retval = names.get(full);
        if (null == retval) {
            retval = names.get(languageCode);
            if (null == retval) {
                retval = names.get("en-UK");
                if (null != retval) {
                    // getApplicationId() is only called to fill the warning; it yields
                    // INVALID_STRING if the id is missing.
                    sLogger.w("Name could not be retrieved for id=%s for lang=%s, country=%s; fallback en-UK returned",
                            getApplicationId(), languageCode, countryCode);
                } else {
                    retval = names.get("en-US");
                    if (null != retval) {
                        sLogger.w("Name could not be retrieved for id=%s for lang=%s, country=%s; fallback en-US returned",
                                getApplicationId(), languageCode, countryCode);
                    } else {
                        retval = names.get("en");
                        if (null != retval) {
                            sLogger.w("Name could not be retrieved for id=%s for lang=%s, country=%s; fallback en returned",
                                    getApplicationId(), languageCode, countryCode);
                        } else {
                            sLogger.w("Name could not be retrieved for id=%s for lang=%s, country=%s",
                                    getApplicationId(), languageCode, countryCode);
                        }
                    }
                }
            }
        }
        return retval;
    }

    /**
     * Returns the id for the car applications action defined in the JSON file.
     * It is used to configure the active states for a CarApplication.
     * 
     * @return id of the car application action
     */
    public Integer getActionId() {
        Integer actionId = null;

        if (null != mJsonObject) {
            try {
                actionId = mJsonObject.getInt("action");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application action from JSON string.");
            }
        }

        return actionId;
    }

    /**
     * Returns the id for the car applications component defined in the JSON
     * file.
     * 
     * @return id of the car application component
     */
    public Integer getComponentId() {
        Integer componentId = null;

        if (null != mJsonObject) {
            try {
                componentId = mJsonObject.getInt("component");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application component from JSON string.");
            }
        }

        return componentId;
    }

    /**
     * Returns the id for the car applications main state defined in the JSON
     * file. It is used to configure the active states for a car application.
     * 
     * @return id of the car application main state
     */
    public Integer getMainstateId() {
        Integer mainstateId = null;

        if (null != mJsonObject) {
            try {
                mainstateId = mJsonObject.getInt("mainstate");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application mainstate from JSON string.");
            }
        }

        return mainstateId;
    }

    /**
     * Returns the weight of the CarApplication used for sorting applications.
     * 
     * @return weight of the car application
     */
    public Integer getWeight() {
        Integer weight = null;

        if (null != mJsonObject) {
            try {
                weight = mJsonObject.getInt("weight");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application weight from JSON string.");
            }
        }

        return weight;
    }

    /**
     * Returns the category of the car application contains in the JSON file.
     * 
     * @return application category
     */
    public String getApplicationCategory() {
        String applicationCategory = INVALID_STRING;

        if (null != mJsonObject) {
            try {
                applicationCategory = mJsonObject.getString("category");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application category from JSON string.");
            }
        }

        sLogger.d("getApplicationCategory() returns %s", applicationCategory);
        return applicationCategory;
    }

    /**
     * Returns the brand of the car application contains in the JSON file.
     * 
     * @return application brand
     */
    public String getApplicationBrand() {
        String brand = INVALID_STRING;

        if (null != mJsonObject) {
            try {
                brand = mJsonObject.getString("brand");
            } catch (JSONException e) {
                sLogger.e("Error during reading car application brand from JSON string.");
            }
        }

        sLogger.d("getApplicationBrand() returns %s", brand);
        return brand;
    }
}
