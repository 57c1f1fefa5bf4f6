package com.sysalio.connected.internal.remoting;

import de.torvatec.idrive.BMWRemoting.MapMode;

/**
 * The car's map: overlays and data imports.
 */
public interface MapAdapter {

    /** Shows an overlay. */
    void showOverlay(int handle, String position, short overlayId)
            throws ConnectionException, PermissionDeniedException;

    /** Sets the map mode. */
    void setMode(int handle, MapMode mapMode) throws ConnectionException, PermissionDeniedException;

    /** Sets the callback. */
    void setMapAdapterCallback(int handle, MapAdapterCallback callback)
            throws ConnectionException, PermissionDeniedException;

    /** @return the callback */
    MapAdapterCallback getMapAdapterCallback(int handle);

    /** Removes an overlay. */
    void remove(int handle, String overlayId) throws ConnectionException, PermissionDeniedException;

    /** @return the block size of the import */
    int initializeImport(int handle, int transferId, String id, int size)
            throws ConnectionException, PermissionDeniedException;

    /** Sends a block of an import. */
    void importData(int handle, int transferId, int seq, byte[] data)
            throws ConnectionException, PermissionDeniedException;

    /** Highlights an overlay. */
    void highlight(int handle, String overlayId, short categoryId, String symbol)
            throws ConnectionException, PermissionDeniedException;

    /** Hides an overlay. */
    void hideOverlay(int handle, String overlayId, short categoryId)
            throws ConnectionException, PermissionDeniedException;

    /** Ends an import. */
    void finalizeImport(int handle, int transferId)
            throws ConnectionException, PermissionDeniedException;

    /** Disposes the handle. */
    void dispose(int handle) throws ConnectionException, PermissionDeniedException;

    /** @return a new map handle */
    int create() throws ConnectionException, PermissionDeniedException;

    /** Aborts an import. */
    void abortImport(int handle, int transferId, int errorCode)
            throws ConnectionException, PermissionDeniedException;
}
