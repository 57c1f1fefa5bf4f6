/*
 * Holds the German display labels for the self-diagnose check steps, plus an English marker string
 * for a user cancellation; every member is a public static final String and there is no behavior.
 */
package com.sysalio.connected.core.selfdiagnose;

/**
 * List of text constants used in the diagnose check.
 */
public class DiagnoseConstants {

    public static final String COMMUNICATION_AVAILABLE = "Kommunikationsweg";

    public static final String SOFTWARE_COMPATIBILITY = "Softwarekompatibilit\u00e4t";

    public static final String ACCESSORY_MODE = "Zubeh\u00f6rmodus";

    public static final String AUDIO_PLAYING = "Audioausgabe";

    public static final String CABLE_CONNECTION_AVAILABLE = "Kabelverbindung";
    public static final String AUTHENTICATION = "Authentifizierung";
    public static final String COMMUNICATION_PROTOCOL = "Kommunikationsprotokoll";
    public static final String USER_CANCELLATION = "User canceled";
}
