package com.sysalio.connected.internal.pia;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.PiaAdapter;
import com.sysalio.connected.internal.remoting.PiaAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

import de.torvatec.idrive.BMWRemoting;

/**
 * Holds the PIA service of the head unit for a car application: the service is opened under the
 * application's name when the manager is created and closed by {@link #destroy()}.
 */
public class PiaManager {

    private static final Logger sLogger = Logger.getLogger("connected.library.pia");

    private final PiaAdapter mPiaAdapter;

    /** -1 means no PIA handle is held. */
    private int mHandle = -1;

    private final PiaAdapterCallback mCallback = new PiaAdapterCallback() {
        @Override
        public void onEvent(int handle, BMWRemoting.PIAEvent event, byte[] data) {
            sLogger.d("onEvent(%d, %s, %d)", handle, event, data != null ? data.length : -1);
        }
    };

    /**
     * Opens the PIA service. The application was authenticated at login, so no certificate is
     * sent again.
     *
     * @param carContext the connected car context
     * @throws IllegalStateException if the service cannot be opened
     */
    public PiaManager(CarContext carContext) {
        mPiaAdapter = (PiaAdapter) carContext.getCarConnection().getService("PIA_ADAPTER");
        try {
            mHandle = mPiaAdapter.create(carContext.getApplicationName(), null);
            mPiaAdapter.setPiaAdapterCallback(mHandle, mCallback);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to connect to PIA service", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    /**
     * Closes the PIA service.
     */
    public void destroy() {
        if (mHandle != -1) {
            try {
                mPiaAdapter.dispose(mHandle);
            } catch (Exception e) {
                sLogger.w(e, "Failed to dispose PIA handle %d", mHandle);
            }
            mHandle = -1;
        }
    }
}
