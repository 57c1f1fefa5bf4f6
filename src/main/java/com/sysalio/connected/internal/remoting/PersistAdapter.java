package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.PersistentResourceType;

import java.util.Map;

/**
 * Resources the head unit keeps across connections.
 */
public interface PersistAdapter {

    /** Stores a resource in a slot. */
    void persist_setResource(PersistentResourceType type, int slot, byte[] data)
            throws ConnectionException, PermissionDeniedException;

    /** @return the slots that miss a resource of this type */
    Map persist_checkPresistentResources(PersistentResourceType type)
            throws ConnectionException, PermissionDeniedException;
}
