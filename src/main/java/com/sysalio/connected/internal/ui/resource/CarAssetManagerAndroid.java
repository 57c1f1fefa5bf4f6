package com.sysalio.connected.internal.ui.resource;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.ui.util.IOHelper;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Offers services to access resources located in the assets folder for a
 * specific CarApplication on the Android Framework. <br>
 * The assets are read through the asset manager of the given context.
 * 
 */
public class CarAssetManagerAndroid implements ICarAssetManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    /**
     * A directory on the device file system, not an asset. Its existence switches the application
     * path to the basecore assets and restricts text and image DBs to the files inside it.
     */
    private final File thirdPartyAppDir;

    /** The asset manager. */
    private final AssetManager mAssetManager;

    /** relative path to application resources. */
    private final String mApplicationPath;
    private final String mResourcePath;
    private final String mSdkResourcePath;

    /** the name of the GUI description file. */
    private final String mGuiDescriptionFile;

    /** the application id. */
    private final String mCarApplicationId;

    /** handle to the manifest.json. */
    private ManifestJsonParser mManifestJsonParser;

    private final Context mContext;

    /**
     * Instantiates a CarAssetManager.
     * 
     * @param context
     *            the context providing the assets
     * @param carApplicationId
     *            the id of the car application
     */
    public CarAssetManagerAndroid(Context context, String carApplicationId) {
        mContext = context;
        // SYSALIO_RESOURCES_DIR is joined to the id without a separator, so the constant has to
        // end with one for this to name a subdirectory.
        thirdPartyAppDir = new File(ICarAssetManager.SYSALIO_RESOURCES_DIR + carApplicationId);

        mAssetManager = context.getAssets();
        mCarApplicationId = carApplicationId;

        // use the basecore resources if a third party resource folder exists
        mApplicationPath = thirdPartyAppDir.exists() ? "carapplications" + File.separator + "basecore"
                + File.separator : "carapplications" + File.separator + carApplicationId + File.separator;
        // The directory check above runs once here, while openGuiDescriptionFile, openTextDbFiles
        // and openImageDbFiles repeat it on every call. For id "x" without that directory the
        // description file is "carapplications/x/rhmi/ui_description.xml"; with it,
        // "carapplications/basecore/rhmi/ui_description.xml".
        mResourcePath = mApplicationPath + "rhmi" + File.separator;
        // Shared by all applications and independent of the id.
        mSdkResourcePath = "common_resources" + File.separator + "shared" + File.separator + "rhmi" + File.separator;
        mGuiDescriptionFile = mResourcePath + "ui_description.xml";

        sLogger.d("applicationId %s", carApplicationId);
        sLogger.d("thirdPartyAppDir %s", thirdPartyAppDir);
        sLogger.d("ui_description = %s", mGuiDescriptionFile);

        // If Manifest.json is missing the parser stays null, and the manifest-based getters return
        // null or an empty list instead of failing.
        try {
            mManifestJsonParser = new ManifestJsonParser(
                    mAssetManager.open(mApplicationPath + "Manifest.json"));
        } catch (IOException e) {
            sLogger.e("No Manifest.json file found (%s)",
                    mApplicationPath + "Manifest.json");
        }
    }

    /**
     * Opens a resources file. The application folder is searched first, then
     * the brand specific folder, the BMWi folder (for BMWi accessories only)
     * and finally the common folder.
     * 
     * @param fileName
     *            the fileName of the resources file. The file extension must
     *            be provided, e.g. .png
     * @return InputStream handle to the resources file identified by its
     *         filename, or null if it has not been found
     * @throws IOException
     *             if the resource cannot be opened
     */
    @Override
    public InputStream open(String fileName) throws IOException {
        // First match wins: the application folder itself, then rhmi/<brand>, then rhmi/bmwi (BMWi
        // accessory only), then rhmi/common. For "a.png", brand MINI, id "x" and no third-party
        // directory: "carapplications/x/a.png", "carapplications/x/rhmi/mini/a.png",
        // "carapplications/x/rhmi/bmwi/a.png", "carapplications/x/rhmi/common/a.png". Returns null
        // rather than throwing when none exists.
        InputStream is = null;
        String appSpecificPath = getApplicationPath(fileName);
        String brandUnspecificPath = getResourcePath(fileName);
        // brandToResourceDir throws AssertionError if Connected.sBrand is set to anything other
        // than BMW, MINI, BMWi or null.
        String brandSpecificPath = getAssetPath(fileName, Connected.sBrand);
        String bmwiSpecificPath = getAssetPath(fileName, CarBrand.BMWi);
        sLogger.d("open() attempting to open %s", appSpecificPath);
        // Each check opens and closes the asset, and the match is then opened a second time.
        if (assetFileExists(appSpecificPath)) {
            is = getAssetFile(appSpecificPath);
        } else if (assetFileExists(brandSpecificPath)) {
            is = getAssetFile(brandSpecificPath);
        } else if (CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)
                && assetFileExists(bmwiSpecificPath)) {
            is = getAssetFile(bmwiSpecificPath);
        } else if (assetFileExists(brandUnspecificPath)) {
            is = getAssetFile(brandUnspecificPath);
        } else {
            sLogger.d(
                    "Could not find file %s, neither under brand specific path %s nor under brand unspecific path %s nor bmw path %s",
                    fileName, brandSpecificPath, brandUnspecificPath,
                    bmwiSpecificPath);
        }
        return is;
    }

    /**
     * Opens the GUI description file. For third party applications the
     * category read from category.txt selects the subfolder of the file.
     * 
     * @return InputStream handle to the GUI description file
     */
    @Override
    public InputStream openGuiDescriptionFile() throws IOException {
        String path = "";
        if (thirdPartyAppDir.exists()) {
            File categoryFile = new File(thirdPartyAppDir, "category.txt");
            // The file content, lower-cased but otherwise unchanged, becomes a folder name. For
            // example, "Media" selects rhmi/media/ui_description.xml, so the content must hold no
            // whitespace or line break.
            if (categoryFile.exists()) {
                try {
                    InputStream in = new FileInputStream(categoryFile);
                    byte[] buf = new byte[in.available()];
                    in.read(buf);
                    in.close();
                    String category = new String(buf, "UTF-8");
                    path = mResourcePath + category.toLowerCase() + File.separator + "ui_description.xml";
                    sLogger.d("Loading description file for third party appId %s from %s", mCarApplicationId, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        sLogger.d("GUI file ui_description loading from %s",
                (TextUtils.isEmpty(path) ? mGuiDescriptionFile : path));

        if (TextUtils.isEmpty(path)) {
            path = mGuiDescriptionFile;
        }
        // AssetManager.open throws IOException if the chosen file does not exist. There is no
        // fallback from the category folder to the default file.
        return getAssetFile(path);
    }

    /**
     * Opens all text database files for the current application and brand.
     * <br>
     * For BMWi accessories the BMWi and third party files are added. Otherwise,
     * if a third party resource folder exists, only its file is used.
     * 
     * @return all found instances of the text database file
     * @throws IOException
     *             if a text database file cannot be opened
     */
    @Override
    public List<InputStream> openTextDbFiles() throws IOException {
        // The result keeps this order: SDK common, SDK brand, app common, app brand. Paths that
        // exist neither as asset nor as file are skipped, so the list can be empty.
        String brandUnspecificPath = getResourcePath("texts.zip");
        String brandSpecificPath = getAssetPath("texts.zip", Connected.sBrand);
        String brandUnspecificSdkPath = getSdkAssetPath("texts.zip", null);
        String brandSpecificSdkPath = getSdkAssetPath("texts.zip", Connected.sBrand);
        String thirdPartyDir = SYSALIO_RESOURCES_DIR + mCarApplicationId;
        String thirdPartyOverridePath = thirdPartyDir + File.separator + "texts.zip";
        List<String> fileNames;

        sLogger.d("Collecting appropriate asset pathes for app: %s", mCarApplicationId);
        // For a BMWi accessory, the BMWi file and the third-party file are appended after the
        // brand files whether or not the third-party directory exists; a missing one is skipped.
        if (CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)) {
            fileNames = Arrays.asList(brandUnspecificSdkPath, brandSpecificSdkPath, brandUnspecificPath,
                    brandSpecificPath, getAssetPath("texts.zip", CarBrand.BMWi),
                    thirdPartyOverridePath);
        } else {
            if (new File(thirdPartyDir).exists()) {
                sLogger.d("ThirdPartyDir %s exists, opening only thirdParty resources", thirdPartyDir);
                // Only the third-party file is used here; if it is absent, no text DB is returned
                // at all.
                fileNames = Arrays.asList(thirdPartyOverridePath);
            } else {
                fileNames = Arrays.asList( brandUnspecificSdkPath, brandSpecificSdkPath, brandUnspecificPath,
                        brandSpecificPath);
            }
        }
        return openAssetFiles(fileNames);
    }

    /**
     * Opens all image database files for the current application and brand,
     * including the numbered image database files.<br>
     * For BMWi accessories the BMWi and third party files are added. Otherwise,
     * if a third party resource folder exists, only its file is used.
     * 
     * @return all found instances of the image database file
     * @throws IOException
     *             if an image database file cannot be opened
     */
    @Override
    public List<InputStream> openImageDbFiles() throws IOException {
        String brandUnspecificPath = getResourcePath("images.zip");
        String brandSpecificPath = getAssetPath("images.zip", Connected.sBrand);
        String brandUnspecificSdkPath = getSdkAssetPath("images.zip", null);
        String brandSpecificSdkPath = getSdkAssetPath("images.zip", Connected.sBrand);
        String thirdPartyDir = SYSALIO_RESOURCES_DIR + mCarApplicationId;
        String thirdPartyOverridePath = thirdPartyDir + File.separator + "images.zip";
        List<String> fileNames;

        if (CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)) {
            fileNames = Arrays.asList(brandUnspecificSdkPath, brandSpecificSdkPath, brandUnspecificPath,
                    brandSpecificPath, getAssetPath("images.zip", CarBrand.BMWi),
                    thirdPartyOverridePath);
        } else {
            if (new File(thirdPartyDir).exists()) {
                sLogger.d("thirdPartyDir %s exists, opening only thirdParty resources", thirdPartyDir);
                fileNames = Arrays.asList(thirdPartyOverridePath);
            } else {
                fileNames = Arrays.asList(brandUnspecificSdkPath, brandSpecificSdkPath, brandUnspecificPath,
                        brandSpecificPath);
            }
        }
        // Arrays.asList is fixed-size, so it is copied before the numbered files are appended.
        List<String> fileNames1 = new ArrayList<String>(fileNames);
        // Numbered files always follow the base files, even when only the third-party file was
        // selected above.
        Iterables.addAll(fileNames1, numberedImageDbFiles());
        return openAssetFiles(fileNames1);
    }

    /**
     * The image DBs of a single application might be split into several
     * numbered files, so all existing images-N.zip files are collected.
     * 
     * @return file names for all images-N.zip
     * @throws IOException
     *             when file information could not be accessed
     */
    private Iterable<String> numberedImageDbFiles() throws IOException {

        List<String> patterns;
        if (CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)) {
            patterns = Lists.newArrayList(
                    getAssetPath("images-%d.zip", null),
                    getAssetPath("images-%d.zip", Connected.sBrand),
                    getAssetPath("images-%d.zip", CarBrand.BMWi),
                    getSdkAssetPath("images-%d.zip", null),
                    getSdkAssetPath("images-%d.zip", Connected.sBrand));
        } else {
            patterns = Lists.newArrayList(
                    getAssetPath("images-%d.zip", null),
                    getAssetPath("images-%d.zip", Connected.sBrand),
                    getSdkAssetPath("images-%d.zip", null),
                    getSdkAssetPath("images-%d.zip", Connected.sBrand));
        }

        // Iterables.transform is lazy. The existence probes run when the result is iterated (here
        // once, inside addAll) and again on every further iteration.
        return Iterables.concat(Iterables.transform(patterns, existingFiles()));
    }

    /**
     * finds existing files on e given pattern.
     * 
     * @return function that checks file patterns for existing files
     */
    private Function<String, List<String>> existingFiles() {
        return new Function<String, List<String>>() {
            @Override
            public List<String> apply(String pattern) {
                List<String> res = Lists.newArrayList();
                // Numbering starts at 1 and stops at the first gap. With images-1.zip,
                // images-2.zip and images-4.zip present, only the first two are returned.
                for (int i = 1;; i++) {
                    // The whole path is the format string, so "%d" must be its only format
                    // specifier; a '%' in the application id would break the formatting.
                    String fileName = String.format(pattern, i);
                    if (!assetFileExists(fileName)) {
                        break;
                    }
                    sLogger.d("adding " + fileName + " as imagedb");
                    res.add(fileName);
                }
                return res;
            }
        };
    }

    /**
     * Returns a List containing the names of all CarActivities listed in the
     * manifest file.
     * 
     * @return A list with String entries
     */
    @Override
    public List<String> getCarActivities() {
        List<String> activities = new ArrayList<String>();

        if (mManifestJsonParser != null) {
            activities = mManifestJsonParser.getActivities();
        }

        // A name starting with '.' is resolved against the manifest package; other names are kept
        // as they are.
        for (int i = 0; i < activities.size(); i++) {
            activities.set(i, getFullyQualifiedClassName(activities.get(i)));
        }

        sLogger.d("%s CarAcivity(s) found in the manifest file", activities.size() + "");
        return activities;
    }

    /**
     * Resolves the full name of CarApplication's class.
     * 
     * @return A Class<CarApplication> object
     */
    @Override
    public Class<? extends CarApplication> getApplicationClass()
            throws ClassNotFoundException {
        Class<? extends CarApplication> applicationClazz = null;
        String applicationClassName = null;

        if (mManifestJsonParser != null) {
            applicationClassName = mManifestJsonParser.getApplicationClass();
        }

        // Load it as class of CarApplication.class
        if (applicationClassName != null) {
            // asSubclass throws ClassCastException if the named class does not extend
            // CarApplication. A null name from the manifest makes the method return null.
            applicationClazz = Class.forName(
                    getFullyQualifiedClassName(applicationClassName)).asSubclass(CarApplication.class);
        }

        return applicationClazz;
    }

    /**
     * Returns the info string found in the applications asset folder.
     * 
     * @return A String
     */
    @Override
    public String getCarApplicationInfo() {
        // Null when app.json cannot be opened; the hash is then null too.
        String s = null;
        try {
            s = IOHelper.readString(mAssetManager.open(mApplicationPath
                    + "app.json"));
        } catch (IOException e) {
            sLogger.e(e, "cannot read app.json of applicationId %s", mCarApplicationId);
        }
        return s;

    }

    /**
     * Checks whether the ui_description.xml of this car application asset exists.
     * 
     * @return <code>true</code> if the GUI description file exists;
     *         <code>false</code> otherwise.
     */
    public boolean uiDescriptionExists() {
        boolean uiDescriptionExists = assetFileExists(mGuiDescriptionFile);
        return uiDescriptionExists;
    }

    @Override
    public byte[] getRhmiAppIcon() {
        byte[] retval = null;
        try {
            // The RHMI icon lives under rhmi/, unlike getAppIcon, which reads icon.png from the
            // application folder. A missing file throws IOException, which is logged and yields
            // null.
            InputStream is = getAssetFile(mResourcePath + "icon.png");
            if (null != is) {
                try {
                    retval = ByteStreams.toByteArray(is);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            sLogger.w(e, "Failed to access car application icon "
                    + "%s/%s", mApplicationPath, "icon.png");
        }

        return retval;
    }

    @Override
    public byte[] getAppIcon() {
        byte[] retval = null;
        sLogger.d("getAppIcon()");
        try {
            InputStream is = getAssetFile(mApplicationPath + "icon.png");
            if (null != is) {
                try {
                    retval = ByteStreams.toByteArray(is);
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            sLogger.w(e, "Failed to access car application app icon "
                    + "%s/%s", mApplicationPath, "icon.png");
        }

        return retval;
    }

    /**
     * Looks up the applications manifest file for the main action executed on
     * app start in car mode.
     * 
     * @return A String
     */
    @Override
    public String getCarApplicationMainAction() {
        String result = null;
        if (mManifestJsonParser != null) {
            result = mManifestJsonParser.getMainAction();
        }
        return result;
    }

    /**
     * Looks up the applications manifest file for the action executed on
     * app settings request.
     * 
     * @return the action string
     */
    @Override
    public String getCarApplicationSettingsAction() {
        String result = null;
        if (mManifestJsonParser != null) {
            result = mManifestJsonParser.getSettingsAction();
        }
        return result;
    }

    /**
     * Looks up the applications manifest file for the initial status of the
     * application.
     * 
     * @return A String
     */
    @Override
    public String getCarApplicationInitialStatus() {
        String result = null;
        if (mManifestJsonParser != null) {
            result = mManifestJsonParser.getInitialStatus();
        }
        return result;
    }

    /**
     * Returns the MD5 hash string of the applications json file.
     * Null is returned if the MD5 hash could not be created.
     * 
     * @return A String with MD5 hash of the json file
     */
    @Override
    public String getCarApplicationHashString() {
        String hashString = calculateMD5Hash(getCarApplicationInfo());
        return hashString;
    }

    /**
     * Calculates MD5 hash for a given input string.
     * 
     * @param input
     *            The text from which the MD5 sum will be calculated
     * @return Returns the MD5 hex number as a 32 character string padded with
     *         leading zeros, or null if it could not be calculated.
     */
    public String calculateMD5Hash(String input) {
        String md5 = null;
        if (input != null) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return md5;
            }
            // getBytes() uses the platform default charset, so the hash is computed over those
            // bytes.
            digest.update(input.getBytes());
            byte[] magnitude = digest.digest();
            // Signum 1 keeps the 16-byte digest non-negative. toString(16) drops leading zeros, so
            // padding restores 32 hex digits: a digest starting 0x00 0x0a gives 29 digits starting
            // with "a", padded back to "000a".
            BigInteger bigInt = new BigInteger(1, magnitude);
            String hash = bigInt.toString(16);
            md5 = String.format("%32s", hash).replace(' ', '0');
        }
        return md5;
    }

    /**
     * Reads the texts of the given text id as Bundle from the first text db
     * file which contains them.
     * 
     * @param textId
     *            the text id to search for
     * @return the localized texts keyed by language
     */
    public Bundle getLocalizedApplicationText(int textId) {
        Bundle bRet = new Bundle();
        Map<String, String> parsedTexts = Maps.newHashMap();
        try {

            // Open text file.
            String brandSpecificPath = getAssetPath("texts.zip", Connected.sBrand);
            InputStream is;

            // Search order: app brand folder, BMWi folder (BMWi accessory only), app common
            // folder, SDK common folder. The first file yielding a non-empty map wins; the SDK
            // brand folder is not consulted.
            if (assetFileExists(brandSpecificPath)) {
                is = getAssetFile(brandSpecificPath);

                TextDbParser parser = new TextDbParser(is);

                parsedTexts = parser.parse(textId);
            }
            if (parsedTexts.isEmpty() && CarBrand.BMWi.getBrand().equalsIgnoreCase(Connected.sAccessoryBrand)) {
                String bmwiSpecificPath = getAssetPath("texts.zip", CarBrand.BMWi);

                if (assetFileExists(bmwiSpecificPath)) {
                    is = getAssetFile(bmwiSpecificPath);

                    TextDbParser parser = new TextDbParser(is);

                    parsedTexts = parser.parse(textId);
                }
            }
            if (parsedTexts.isEmpty()) {
                String brandUnspecificPath = getResourcePath("texts.zip");

                if (assetFileExists(brandUnspecificPath)) {
                    is = getAssetFile(brandUnspecificPath);

                    TextDbParser parser = new TextDbParser(is);

                    parsedTexts = parser.parse(textId);
                }
            }
            if (parsedTexts.isEmpty()) {
                String sdkPath = getSdkAssetPath("texts.zip", null);
                if (assetFileExists(sdkPath)) {
                    is = getAssetFile(sdkPath);
                    TextDbParser parser = new TextDbParser(is);
                    parsedTexts = parser.parse(textId);
                }
            }
            if (parsedTexts.isEmpty()) {
                sLogger.w(
                        "Unable to find localized application text with id = %d for CarApplication with id %s.",
                        textId, mCarApplicationId);
            }

        } catch (IOException e) {
            // An IOException ends the search, and the map assigned last is still returned,
            // possibly empty.
            sLogger.w(e, "Error parsing text db file.");
        }

        // Always a non-null Bundle, empty when no text was found.
        return toBundle(parsedTexts);
    }

    /**
     * Transforms a Map<String, String> into a Bundle representation.
     * 
     * @param texts
     *            the map to turn into a Bundle
     * @return the Bundle representation of the data
     */
    private Bundle toBundle(Map<String, String> texts) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }

    /**
     * Transforms a list of file names into a List of all existing asset
     * streams.<br>
     * Each path is opened as asset if it exists there, otherwise as file on the
     * file system.
     * 
     * @param paths
     *            the list of files to open
     * @return existing file streams for the given paths
     * @throws IOException
     *             if one of the resources cannot be opened
     */
    private List<InputStream> openAssetFiles(List<String> paths) throws IOException {

        List<InputStream> resources = new ArrayList<InputStream>();
        sLogger.d("appId: %s - openAssetFiles(%s)", mCarApplicationId, paths);
        
        for (String fileName : paths) {
            sLogger.d("assetFileExists(%s) -> exists?" , fileName);
            // An existing asset takes precedence over a file at the same path. Only paths missing
            // from the assets are tried as file system paths.
            if (assetFileExists(fileName)) {
                sLogger.d("openAssetFile(%s) -> exists" , fileName);
                resources.add(getAssetFile(fileName));
            } else {
                sLogger.d("loading thirdparty assert file from %s", fileName);
                File thirdPartyOverrideFile = new File(fileName);
                if (thirdPartyOverrideFile.exists()) {
                    sLogger.d("thirdparty assert file exists (%s) -> adding", fileName);

                    // Every returned stream is open, and the caller is responsible for closing it.
                    InputStream is = new FileInputStream(thirdPartyOverrideFile);
                    resources.add(is);
                }
            }
        }

        return resources;
    }

    /**
     * Opens and returns requested local asset file.
     * 
     * @param fileName
     *            the filename of the file to open from assets
     * @return the opened file
     * @throws IOException
     *             if the file cannot be found
     */
    private InputStream getAssetFile(String fileName) throws IOException {
        return mAssetManager.open(fileName);

    }

    /**
     * Checks whether a certain local asset file exists by trying to open it.
     * 
     * @param fileName
     *            The filename of the file to check
     * @return True: the asset exists, false otherwise
     */
    private boolean assetFileExists(String fileName) {
        // Existence is probed by opening the asset, so every check costs an open and a close.
        InputStream is = null;
        boolean assetFileExists = false;
        try {
            is = mAssetManager.open(fileName);
            assetFileExists = true;
        } catch (IOException ioe) {
            // File does not exist
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // Nothing to be done about that...
                }
            }
        }
        return assetFileExists;
    }

    /**
     * get path to an asset.
     * 
     * @param fileName
     *            name of the asset
     * @param brand
     *            the brand to find
     * @return full path name that does not need to exist
     */
    private String getAssetPath(String fileName, CarBrand brand) {
        // For id "x" without third-party directory, ("images.zip", MINI) gives
        // "carapplications/x/rhmi/mini/images.zip"; a null brand gives rhmi/common.
        StringBuilder builder = new StringBuilder(mResourcePath);
        builder.append(brandToResourceDir(brand));
        builder.append(File.separator);
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * converts a brand to a resource brand path that might not exist.
     * 
     * @param brand
     *            brand to convert
     * @return part of path that represents the brand or general path for null
     */
    private String brandToResourceDir(CarBrand brand) throws AssertionError {
        // Null maps to "common". Any brand besides BMW, MINI and BMWi throws AssertionError, an
        // Error that the IOException handlers of the callers do not catch.
        String s;
        if (brand == null) {
            s = "common";
        } else {
            switch (brand) {
            case BMW:
                s = "bmw";
                break;
            case MINI:
                s = "mini";
                break;
            case BMWi:
                s = "bmwi";
                break;
            default:
                throw new AssertionError("Unknown brand.");
            }
        }
        return s;
    }

    /**
     * get path to asset within sdk.
     * 
     * @param fileName
     *            name of the asset
     * @param brand
     *            the brand to find
     * @return full path name that does not need to exist
     */
    private String getSdkAssetPath(String fileName, CarBrand brand) {
        // ("texts.zip", BMW) gives "common_resources/shared/rhmi/bmw/texts.zip", independent of
        // the application id.
        StringBuilder builder = new StringBuilder(mSdkResourcePath);
        builder.append(brandToResourceDir(brand));
        builder.append(File.separator);
        builder.append(fileName);
        return builder.toString();
    }

    /**
     * Returns the brand unspecific path of a car application asset.
     * 
     * @param filename
     *            the filename of the asset
     * @return brand unspecific path
     */
    private String getResourcePath(String filename) {
        return getAssetPath(filename, null);
    }

    /**
     * returns path to a file in the current application.
     * 
     * @param filename
     *            name of the file
     * @return full path name that does not need to exist
     */
    private String getApplicationPath(String filename) {
        return mApplicationPath + filename;
    }

    /**
     * Resolves the full name of a class. Properly uses package name defined in
     * manifest.
     * 
     * @param className
     *            The class name
     * @return the fully qualified name of the class
     */
    private String getFullyQualifiedClassName(String className) {
        // The assert only runs with assertions enabled; otherwise a null name fails with
        // NullPointerException on the next line.
        assert className != null;
        // ".Main" with manifest package "com.example.app" becomes "com.example.app.Main". Without
        // a manifest the package is "", so the leading dot stays.
        if (className.startsWith(".")) {
            String packageName = "";
            if (mManifestJsonParser != null) {
                packageName = mManifestJsonParser.getPackage();
            }
            className = packageName + className;
        }
        return className;
    }

}
