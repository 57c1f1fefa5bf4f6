package com.sysalio.connected.core.util;

/**
 * Preference keys of com.sysalio.connected.core.
 */
public class Preferences {

    /**
     * Preference storing the accessory mode.
     */
    public static final String KEY_ACCESSORY_MODE = "accessory.mode";

    /**
     * Preference containing the IP for accessory connection by ethernet.
     */
    public static final String KEY_ACCESSORY_ETHERNET_IP = "accessory.ethernet.ip";

    /**
     * Preference indicating if CDS data shall be recorded.
     */
    public static final String KEY_DEBUG_CDS_RECORDING = "debug.cds.recording";

    // ***************************
    // Default values of preferences
    // ***************************

    /**
     * All default values of the preferences.
     */
    public static class DefaultValues {

        /**
         * Default IP for the ethernet accessory.
         */
        public static String ACCESSORY_ETHERNET_IP = "";

        /**
         * Port used for ethernet accessory.
         */
        public static int ACCESSORY_ETHERNET_PORT = 4004;

    }

}
