package com.sysalio.connected.internal.ui.resource;

import android.os.Environment;

import com.sysalio.connected.CarApplication;
import com.sysalio.connected.ui.CarAssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Interface to receive input streams for the files that are provided with an application.
 * 
 */
public interface ICarAssetManager extends CarAssetManager {

    /** The GUI description XML file. */
    String GUI_DESCRIPTION_FILE = "ui_description.xml";

    /** The name of the text db file. */
    String TEXT_DB_FILE = "texts.zip";

    /** The name of the image db file. */
    String IMAGE_DB_FILE = "images.zip";

    /** The name of the image db file with a number in the filename. */
    String NUMBERED_IMAGE_DB_PATTERN = "images-%d.zip";

    /** The name of the manifest json file. */
    String MANIFEST_JSON_FILE = "Manifest.json";

    /** The name of the app info json file. */
    String APP_INFO_JSON_FILE = "app.json";

    /** The name of the icon (png) file. */
    String ICON_FILE = "icon.png";

    /** The name of the icon (png) for the RHMI application. */
    String RHMI_APP_ICON_FILE = "icon.png";

    /** The name of the directory that contains the APKs of all car applications. */
    String CAR_APPLICATION_DIR = "carapplications";

    /** The name of the directory that contains all MINI car ui resources. */
    String MINI_RESOURCES_DIR = "mini";

    /** The name of the directory that contains all BMW car ui resources. */
    String BMW_RESOURCES_DIR = "bmw";

    /** The name of the directory that contains all car ui sdk resources. */
    String CAR_SDK_DIR = "shared";

    /** The name of the directory that contains all car ui BMWI resources. */
    String BMWI_RESOURCES_DIR = "bmwi";

    /** The name of the directory that contains all car ui RHMI resources. */
    String RHMI_DIR = "rhmi";

    /** The name of the directory that contains common resources. */
    String COMMON_RESOURCES_DIR = "common";

    /** The name of the directory that contains all common car ui resources. */
    String CAR_COMMON_RESOURCES_DIR = "common_resources";

    /** The external sdcard folder. */
    String SYSALIO_RESOURCES_DIR = Environment.getExternalStorageDirectory()
            + "/sysalio/";

    /**
     * Package name of the basecore source package.
     */
    String BASECORE_APP_ID = "basecore";

    /**
     * @return an input stream of an applications GUI description XML file
     * @throws IOException
     *             if access to the input stream fails
     */
    InputStream openGuiDescriptionFile() throws IOException;

    /**
     * @return list of input streams of an applications' text db file
     * @throws IOException
     *             if access to the input stream fails
     */
    List<InputStream> openTextDbFiles() throws IOException;

    /**
     * @return list of input streams of an applications' image db file
     * @throws IOException
     *             if access to the input stream fails
     */
    List<InputStream> openImageDbFiles() throws IOException;

    /**
     * @return hash of the applications asset directory content.
     */
    String getCarApplicationHashString();

    /**
     * @return an application info from the embedded application info JSON file
     */
    String getCarApplicationInfo();

    /**
     * @return the intent string for the initial status of a car application
     */
    String getCarApplicationInitialStatus();
    
    /**
     * @return the intent string for the main action of a car application
     */
    String getCarApplicationMainAction();
    
    /**
     * @return the intent string for the settings action of a car application
     */   
    String getCarApplicationSettingsAction();

    /**
     * @return the application icon as a byte array
     */
    byte[] getAppIcon();

    /**
     * @return the data of an applications icon as an byte array or <code>null</code> if the
     *         resource has not been found
     */
    byte[] getRhmiAppIcon();

    /**
     * 
     * @return List containing activity classes of the CarApplication
     * @throws IOException
     */
    List<String> getCarActivities() throws IOException;

    /**
     * 
     * @return Class that extends CarApplication implemented by the CarApplication
     * @throws IOException
     * @throws ClassNotFoundException
     */
    Class<? extends CarApplication> getApplicationClass()
            throws ClassNotFoundException, IOException;
    
}
