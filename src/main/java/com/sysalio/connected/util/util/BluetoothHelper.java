package com.sysalio.connected.util.util;

import android.bluetooth.BluetoothAdapter;

/**
 * Gives information about the phone's Bluetooth.
 */
public final class BluetoothHelper {

    private BluetoothHelper() {
    }

    /**
     * @return the Bluetooth MAC address of the phone, or null if the phone has no Bluetooth
     */
    public static String getBluetoothAddress() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getAddress();
    }
}
