package com.sysalio.connected.internal.remoting;

import java.util.Map;

/**
 * The car's application manager: the entries of the head unit's app menu.
 */
public interface AmAdapter {

    /**
     * @return a new application manager handle
     */
    int create(String appId, byte[] certificateChain)
            throws ConnectionException, PermissionDeniedException;

    /** Disposes the handle. */
    void dispose(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** Sets the callback for application events. */
    void setAmAdapterCallback(int handle, AmAdapterCallback callback)
            throws ConnectionException, PermissionDeniedException;

    /** @return the callback for application events */
    AmAdapterCallback getAmAdapterCallback(int handle);

    /** Registers an application entry. */
    void registerApp(int virtualHandle, String comment, Map components)
            throws ConnectionException, PermissionDeniedException;

    /** Shows the loading hint. */
    void showLoadingHint(int virtualHandle);

    /** Shows that loading succeeded. */
    void showLoadedSuccessHint(int virtualHandle);

    /** Shows that loading failed. */
    void showLoadingFailHint(int virtualHandle);

    /** Subscribes the handler to application events. */
    void addAppEventHandler(int virtualHandle, String handlerId);

    /** Stops application events for the handler. */
    void removeAppEventHandler(int virtualHandle, String handlerId);
}
