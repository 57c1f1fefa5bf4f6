package com.sysalio.connected.internal.remoting;

import java.util.List;

/**
 * The car data service (CDS): properties read, written and watched by name.
 */
public interface CdsAdapter {

    /** @return a new CDS handle */
    int create() throws ConnectionException, PermissionDeniedException;

    /** Disposes the handle. */
    void destroy(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** Adds a listener for property changes. */
    void addCdsAdapterCallback(CdsAdapterCallback callback);

    /** @return the listeners */
    List<CdsAdapterCallback> getCdsAdapterCallbacks();

    /**
     * Reads a property, waiting a short time for the car's answer.
     *
     * @return the value, or null if none came
     */
    String getProperty(int virtualHandle, String propertyId, String ident)
            throws ConnectionException, PermissionDeniedException;

    /** Writes a property. */
    void setProperty(int virtualHandle, String propertyId, String ident, String propertyValue)
            throws ConnectionException, PermissionDeniedException;

    /** Subscribes to changes of a property and requests its current value. */
    void subscribePropertyChangedEvent(int virtualHandle, String propertyId, String ident,
            int minInterval) throws ConnectionException, PermissionDeniedException;

    /** Ends a subscription. */
    void unsubscribePropertyChangedEvent(int virtualHandle, String propertyId, String ident)
            throws ConnectionException, PermissionDeniedException;

    /** Writes a property with binary data. */
    void setPropertyBinary(int virtualHandle, String propertyId, String ident,
            String propertyValue, byte[] binaryData)
            throws ConnectionException, PermissionDeniedException;
}
