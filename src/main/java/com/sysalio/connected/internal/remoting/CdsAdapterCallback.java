package com.sysalio.connected.internal.remoting;

/**
 * Receives CDS property changes (on the car thread).
 */
public interface CdsAdapterCallback {

    /** A property changed. */
    void onPropertyChanged(int handle, String ident, String propertyName, String propertyValue);

    /** A property with binary data changed. */
    void onPropertyChangedBinary(int handle, String ident, String propertyName,
            String propertyValue, byte[] binaryValue);
}
