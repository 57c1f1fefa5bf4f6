/*
 * Wraps the car's application-manager remoting service. The adapter comes from the car connection
 * in the constructor, and a remote handle is created lazily by whichever public call first needs
 * one. Every adapter call passes that handle, which is -1 while none exists. Listeners are stored
 * under a string ident derived from their hash code, and the single adapter callback routes events
 * to them by that ident. Removing the last listener, or calling destroy, disposes the handle so
 * the next call creates a fresh one; setBluetoothAddress must run before that creation for the
 * address to be sent.
 */
package com.sysalio.connected.internal.am;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.internal.remoting.AmAdapter;
import com.sysalio.connected.internal.remoting.AmAdapterCallback;
import com.sysalio.connected.internal.remoting.CapabilityAdapter;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.internal.util.MacAddressHelper;
import com.google.common.base.Preconditions;

import de.torvatec.idrive.BMWRemoting;

import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * Application Manager implementation.
 */
public class ApplicationManager {
    private static final Logger sLogger = Logger.getLogger("connected.library.appmanager");
    private final AmAdapter mAmAdapter;
    /**
     * -1 marks that no remote handle exists; every public method except removeListener,
     * setBluetoothAddress and destroy checks for it and calls createAmHandle first.
     */
    private int mHandle = -1;

    /**
     * Keyed by the ident built by getIdent; a second listener with the same ident replaces the
     * first.
     */
    private final Map<String, ApplicationManagerEventListener> mEventListeners = new HashMap<String, ApplicationManagerEventListener>();

    private final AmAdapterCallback mCallback = new AmAdapterCallback() {

        @Override
        public void onAppEvent(int handle, String ident, String appIdent, BMWRemoting.AMEvent event) {
            // Looks up the listener by the event's ident and calls onAppStarted whatever the event
            // value is; events for idents with no listener are dropped.
            ApplicationManagerEventListener eventListener = mEventListeners.get(ident);
            if (eventListener != null) {
                eventListener.onAppStarted(appIdent);
            }
        }
    };
    private byte[] mBluetoothAddress;

    public ApplicationManager(CarContext carContext) {
        CarConnection carConnection = carContext.getCarConnection();

        mAmAdapter = (AmAdapter) carConnection.getService("AM_ADAPTER");
        // Registered while mHandle is still -1, since no handle has been created at construction
        // time.
        mAmAdapter.setAmAdapterCallback(mHandle, mCallback);

        // Only in debug mode, logs every capability key and value; any failure here is logged and
        // does not stop construction.
        if (Connected.isDebug()) {
            try {
                CapabilityAdapter ca = (CapabilityAdapter) carConnection
                        .getService("CAPABILITY_ADAPTER");
                sLogger.d("HMI capabilities --- START");
                for (Map.Entry<Object, Object> c : ca.getCapabilities("").entrySet()) {
                    sLogger.d(" - %s = %s", c.getKey(), c.getValue());
                }
                sLogger.d("HMI capabilities --- END");
            } catch (Exception e) {
                sLogger.e(e, "Failed to dump capabilities");
            }

        }
    }

    private void createAmHandle() {
        try {
            final String deviceId = "0";
            // Sends mBluetoothAddress as it is at this moment, which is null unless
            // setBluetoothAddress ran earlier; both checked failures are rethrown as
            // IllegalStateException.
            mHandle = mAmAdapter.create(deviceId, mBluetoothAddress);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to instantiate application manager", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }
    }

    private void destroyAmHandle() {
        try {
            mAmAdapter.dispose(mHandle);
        } catch (Exception e) {
            sLogger.e(e, "Failed to destroy AM handle");
        }
        // Reset even when dispose failed, so the next call that needs a handle creates a new one.
        mHandle = -1;
    }

    /**
     * Register Application Manager.
     *
     * @param appId
     *            The id of the app.
     * @param values
     *            The values for the app.
     */
    public void registerApp(String appId, Map values) {
        if (mHandle == -1) {
            createAmHandle();
        }
        mAmAdapter.registerApp(mHandle, appId, values);
    }

    /**
     * Show loading hint.
     */
    public void showLoadingHint() {
        if (mHandle == -1) {
            createAmHandle();
        }
        mAmAdapter.showLoadingHint(mHandle);
    }

    /**
     * Show loaded success hint.
     */
    public void showLoadedSuccessHint() {
        if (mHandle == -1) {
            createAmHandle();
        }
        mAmAdapter.showLoadedSuccessHint(mHandle);
    }

    /**
     * Show loading fail hint.
     */
    public void showLoadingFailHint() {
        if (mHandle == -1) {
            createAmHandle();
        }
        mAmAdapter.showLoadingFailHint(mHandle);
    }

    /**
     * Registers an {@link ApplicationManagerEventListener}
     *
     * @param listener
     *            The {@link ApplicationManagerEventListener} to be added.
     */
    public void addListener(ApplicationManagerEventListener listener) {
        Preconditions.checkNotNull(listener, "You cannot pass a null ApplicationManagerEvenListener");

        if (mHandle == -1) {
            createAmHandle();
        }

        String ident = getIdent(listener);
        sLogger.d("Ident: %s", ident);

        try {
            mAmAdapter.addAppEventHandler(mHandle, ident);
            // Stored only after the adapter accepted the handler, so a failed registration leaves
            // the map unchanged.
            mEventListeners.put(ident, listener);
        } catch (ConnectionException e) {
            throw new IllegalStateException("Failed to add listener", e);
        } catch (PermissionDeniedException e) {
            throw new IllegalStateException("Permission denied", e);
        }

    }

    /**
     * Unregisters an {@link ApplicationManagerEventListener}.
     *
     * @param listener
     *            The {@link ApplicationManagerEventListener} to be removed.
     */
    public void removeListener(ApplicationManagerEventListener listener) {
        Preconditions.checkNotNull(listener, "You cannot pass a null ApplicationManagerEventListener");

        String ident = getIdent(listener);
        sLogger.d("Ident: %s", ident);

        if (mEventListeners.containsKey(ident)) {
            // Removed from the map before the remote call, so if the adapter throws, the listener
            // is already gone locally.
            mEventListeners.remove(ident);

            try {
                mAmAdapter.removeAppEventHandler(mHandle, ident);
            } catch (ConnectionException e) {
                throw new IllegalStateException("Failed to remove listener", e);
            } catch (PermissionDeniedException e) {
                throw new IllegalStateException("Permission denied", e);
            }

            // The handle lives only while listeners exist; dropping the last one disposes it.
            if (mEventListeners.isEmpty()) {
                destroyAmHandle();
            }
        }

    }

    private String getIdent(ApplicationManagerEventListener listener) {
        // Adds 851 to the hash code with int wrap-around, e.g. hash 100 gives "951"; listeners
        // with equal hash codes share one ident.
        return String.valueOf(listener.hashCode() + 851);
    }

    /**
     * Sets vehicle bluetooth address.
     *
     * @param bluetoothAddress
     *            vehicle bluetooth address as string
     */
    public void setBluetoothAddress(String bluetoothAddress) {
        // Converts the MAC string to a byte array in big-endian order; it only takes effect at the
        // next handle creation.
        mBluetoothAddress = MacAddressHelper.macToUInt64AsByteArray(bluetoothAddress,
                ByteOrder.BIG_ENDIAN);
    }

    public void destroy() {
        // Calls dispose even when no handle exists, in which case -1 is passed.
        destroyAmHandle();
    }
}
