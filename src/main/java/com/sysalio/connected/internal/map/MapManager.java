package com.sysalio.connected.internal.map;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.MapAdapter;
import com.sysalio.connected.internal.remoting.MapAdapterCallback;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.util.Logger;

import de.torvatec.idrive.BMWRemoting;

/**
 * Holds the map service of the head unit for a car application: the service is opened when the
 * manager is created and closed by {@link #destroy()}.
 */
public class MapManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.map");

    private final MapAdapter mMapAdapter;

    /** -1 means no map handle is held. */
    private int mHandle = -1;

    private final MapAdapterCallback mCallback = new MapAdapterCallback() {
        @Override
        public void onEvent(int handle, int transferId, BMWRemoting.MapEvent event) {
            sLogger.d("onEvent(%d, %d, %s)", handle, transferId, event);
        }
    };

    /**
     * Opens the map service.
     *
     * @param carContext the connected car context
     * @throws IllegalStateException if the service cannot be opened
     */
    public MapManager(CarContext carContext) {
        mMapAdapter = (MapAdapter) carContext.getCarConnection().getService("MAP_ADAPTER");
        try {
            mHandle = mMapAdapter.create();
            mMapAdapter.setMapAdapterCallback(mHandle, mCallback);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to MAP service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Closes the map service.
     */
    public void destroy() {
        if (mHandle != -1) {
            try {
                mMapAdapter.dispose(mHandle);
            } catch (Exception e) {
                sLogger.w(e, "Failed to dispose map handle %d", mHandle);
            }
            mHandle = -1;
        }
    }
}
