/*
 * Holds the fixed string tags that components pass to the logger; the private constructor keeps
 * this constant holder from being instantiated.
 */
package com.sysalio.connected.core.util;

/**
 * Constants with log traces. You should declare every log tag in this class.
 */
public final class LogTag {
    private LogTag() {
    }

    public static final String ETH_ACCESSORY = "connected.core.accessory.eth";
    public static final String USB_ACCESSORY = "connected.core.accessory.usb";
    public static final String BT_ACCESSORY = "connected.core.accessory.bt";
    public static final String BCL = "connected.core.accessory.bcl";
    public static final String CONNECTION_CHECKER = "connected.core.connectionchecker";
    public static final String CORE = "connected.core";
    public static final String ACCESSORY = "connected.core.accessory";
    public static final String AUDIO_MANAGER = "AUDIO_MANAGER";
    public static final String SAS_MANAGER = "connected.core.securitymanager";
    public static final String CAR = "connected.core.car";
    /**
     * Uses the same string as CAR, so log entries from both carry an identical tag and can't be
     * told apart by tag alone.
     */
    public static final String CDS_MONITOR = "connected.core.car";
    public static final String APP_MANAGER = "connected.core.appmanager";

}
