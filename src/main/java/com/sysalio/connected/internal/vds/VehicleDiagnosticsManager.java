package com.sysalio.connected.internal.vds;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.VehicleDiagnosticsAdapter;
import com.sysalio.connected.internal.remoting.VehicleDiagnosticsAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

import de.torvatec.idrive.BMWRemoting;

import java.util.ArrayList;
import java.util.List;

/**
 * This class defines the manager with can be used to listen for diagnostic requests from the
 * vehicle and to provide corresponding responses.
 */
public class VehicleDiagnosticsManager {

    private static final Logger sLogger = Logger.getLogger("VDS");

    private VehicleDiagnosticsAdapter mAdapter = null;

    /**
     * -1 means no adapter handle is held. respond() creates a new handle when it sees this value.
     */
    private int mHandle = -1;

    private final List<VehicleDiagnosticsListener> mVehicleDiagnosticListener = new ArrayList<VehicleDiagnosticsListener>();

    /**
     * Diagnostic requests arrive here and are passed to every registered listener in registration
     * order.
     */
    private final VehicleDiagnosticsAdapterCallback mCallback = new VehicleDiagnosticsAdapterCallback() {
        @Override
        public void diagnosticHandler(int handle, BMWRemoting.VDSDiagnosticsType type, byte[] data) {
            sLogger.d("diagnosticHandler %d %d %d", handle, type.ordinal(),
                    (data != null ? data.length : -1));
            // The list is iterated directly, so listeners must not add or remove listeners from
            // inside onDiagnosticHandler.
            for (VehicleDiagnosticsListener l : mVehicleDiagnosticListener) {
                l.onDiagnosticHandler(type, data);
            }
        }
    };

    /**
     * The constructor takes the {@code CarContext} as parameter.
     *
     * @param carContext the current car context
     */
    public VehicleDiagnosticsManager(CarContext carContext) {
        sLogger.d("VehicleDiagnosticsManager");
        // Construction fails with IllegalStateException if the adapter handle cannot be created or
        // the permission is denied.
        mAdapter = (VehicleDiagnosticsAdapter) carContext.getCarConnection().getService(
                "VEHICLE_DIAGNOSTICS_ADAPTER");
        createHandle();
    }

    /**
     * Registers a {@code VehicleDiagnosticsListener}.
     *
     * @param l the {@code VehicleDiagnosticsListener}
     */
    public void addVehicleDiagnosticListener(VehicleDiagnosticsListener l) {
        sLogger.d("addVehicleDiagnosticListener");
        // Duplicates, as judged by equals, are ignored, so each listener gets a request only once.
        if (!mVehicleDiagnosticListener.contains(l)) {
            mVehicleDiagnosticListener.add(l);
        }
    }

    /**
     * Unregisters a {@code VehicleDiagnosticsListener}.
     *
     * @param l the {@code VehicleDiagnosticsListener}
     */
    public void removeVehicleDiagnosticListener(VehicleDiagnosticsListener l) {
        sLogger.d("removeVehicleDiagnosticListener");
        if (mVehicleDiagnosticListener.contains(l)) {
            mVehicleDiagnosticListener.remove(l);
        }
    }

    private void createHandle() {
        sLogger.d("createHandle");
        try {
            // The callback is bound to this specific handle, so it must be registered again
            // whenever a new handle is created.
            mHandle = mAdapter.create();
            mAdapter.setVehicleDiagnosticsAdapterCallback(mHandle, mCallback);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to VDS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    private void destroyHandle() {
        sLogger.d("destroyHandle");
        // Dispose errors are swallowed, and the handle is always reset, so destroy() cannot throw
        // from here.
        if (mHandle != -1) {
            try {
                mAdapter.dispose(mHandle);
            } catch (Exception e) {
                // do nothing
            }
        }
        mHandle = -1;
    }

    /**
     * Sends a diagnostic response.
     *
     * @param type the type of the response
     * @param data the response data
     */
    public void respond(BMWRemoting.VDSDiagnosticsType type, byte[] data) {
        sLogger.d("respond %d %d", type.ordinal(), (data != null ? data.length : -1));
        // After destroy(), a response silently creates a new handle with the callback attached
        // again, but the listener list stays empty.
        if (mHandle == -1) {
            createHandle();
        }
        try {
            mAdapter.respond(mHandle, type, data);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to VDS service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * This method should be called when the manager should be destructed. All registered listeners
     * are removed and the handle will be disposed.
     */
    public void destroy() {
        // The handle is released before the listeners are cleared. The manager is not unusable
        // afterwards, since respond() can create a new handle.
        destroyHandle();
        mVehicleDiagnosticListener.clear();
    }
}
