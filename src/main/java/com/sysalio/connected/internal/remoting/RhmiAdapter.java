package com.sysalio.connected.internal.remoting;

import com.sysalio.connected.Version;

import de.torvatec.idrive.BMWRemoting.RHMIResourceType;

import java.util.Map;

/**
 * The RHMI service of the car: the UI the head unit draws for a car application.
 */
public interface RhmiAdapter {

    /**
     * Creates an RHMI application.
     *
     * @return its handle
     */
    int create(String iHUName, Version version, String uri, String handlerId)
            throws ConnectionException, PermissionDeniedException;

    /** Disposes the RHMI application. */
    void destroy(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** Sets the callback for action and HMI events (subscribes to all of them once). */
    void setRhmiAdapterCallback(int virtualHandle, RhmiAdapterCallback callback)
            throws ConnectionException, PermissionDeniedException;

    /** @return the callback for action and HMI events */
    RhmiAdapterCallback getRhmiAdapterCallback(int virtualHandle);

    /**
     * @return true if a resource of this type, size and MD5 checksum is already loaded
     */
    boolean checkResource(int virtualHandle, RHMIResourceType type, int index, byte[] checksum)
            throws ConnectionException, PermissionDeniedException;

    /** Uploads a resource. */
    void setResource(int virtualHandle, RHMIResourceType type, byte[] data)
            throws ConnectionException, PermissionDeniedException;

    /** Starts the RHMI application. */
    void initialize(int virtualHandle) throws ConnectionException, PermissionDeniedException;

    /** Sets a model value. */
    void setData(int virtualHandle, int modelId, Object dataModel)
            throws ConnectionException, PermissionDeniedException;

    /** Stops action events. */
    void unsubscribeActionEvent(int virtualHandle, int modelId, String handlerId)
            throws ConnectionException, PermissionDeniedException;

    /** Subscribes to action events. */
    void subscribeActionEvent(int virtualHandle, int modelId, String handlerId)
            throws ConnectionException, PermissionDeniedException;

    /** Subscribes to HMI events. */
    void subscribeHmiEvent(int virtualHandle, int modelId, int eventId, String handlerId)
            throws ConnectionException, PermissionDeniedException;

    /** Stops HMI events. */
    void unsubscribeHmiEvent(int virtualHandle, int modelId, int eventId, String handlerId)
            throws ConnectionException, PermissionDeniedException;

    /** Sets a component property. */
    void setProperty(int virtualHandle, int modelId, int propertyId, Map<Integer, Object> props)
            throws ConnectionException, PermissionDeniedException;

    /** Confirms an asynchronous action. */
    void acknowledgeActionEvent(int virtualHandle, int modelId, int asyncActionToken,
            boolean isSuccess) throws ConnectionException, PermissionDeniedException;

    /** Triggers an event on the head unit. */
    void triggerEvent(int viritualHandle, int eventId, Map<Object, Object> args)
            throws ConnectionException, PermissionDeniedException;
}
