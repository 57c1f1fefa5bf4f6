package com.sysalio.connected.touchcommand;

/**
 * Receives the changes of a CDS property observed through
 * {@link CarTouchCommandManager#addRawListener}.
 */
public interface CarTouchCommandListener {

    /**
     * Called when the property has changed.
     *
     * @param name the CDS property name
     * @param value the new value
     * @param binary the binary part of the value, or null if it has none
     */
    void onRawPropertyChanged(String name, String value, byte[] binary);
}
