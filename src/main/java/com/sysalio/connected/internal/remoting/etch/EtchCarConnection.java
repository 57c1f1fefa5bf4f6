/*
 * Bridges the library's adapter interfaces to a remote Etch server over TCP. connect() builds a
 * client endpoint from a host and port, starts it, and installs a ServerCallback that receives the
 * events the server pushes. getService() hands out each adapter by a string id, and each adapter
 * turns its calls into remote requests, mapping the server's exceptions to ConnectionException or
 * PermissionDeniedException. Most adapter calls first pass assertMainThread(), which admits only
 * the thread that built the connection and refuses every call once a remote call has timed out.
 * Incoming events are posted through a Handler onto the car context's Looper, except getProperty()
 * replies, which go straight to the waiting car thread through mGetPropertyIdent and
 * mGetPropertyValue.
 */
package com.sysalio.connected.internal.remoting.etch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sysalio.connected.CalledFromWrongCarThreadException;
import com.sysalio.connected.CarContext;
import com.sysalio.connected.Connected;
import com.sysalio.connected.Version;
import com.sysalio.connected.internal.limitation.LimitationAdapter;
import com.sysalio.connected.internal.remoting.AmAdapter;
import com.sysalio.connected.internal.remoting.AmAdapterCallback;
import com.sysalio.connected.internal.remoting.AudioAdapter;
import com.sysalio.connected.internal.remoting.AudioAdapterCallback;
import com.sysalio.connected.internal.remoting.CapabilityAdapter;
import com.sysalio.connected.internal.remoting.CarConnection;
import com.sysalio.connected.internal.remoting.CdsAdapter;
import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.remoting.DiagnoseAdapter;
import com.sysalio.connected.internal.remoting.MapAdapter;
import com.sysalio.connected.internal.remoting.MapAdapterCallback;
import com.sysalio.connected.internal.remoting.PermissionDeniedException;
import com.sysalio.connected.internal.remoting.PersistAdapter;
import com.sysalio.connected.internal.remoting.PiaAdapter;
import com.sysalio.connected.internal.remoting.PiaAdapterCallback;
import com.sysalio.connected.internal.remoting.RemoteControlAdapter;
import com.sysalio.connected.internal.remoting.RemoteControlAdapterCallback;
import com.sysalio.connected.internal.remoting.RhmiAdapter;
import com.sysalio.connected.internal.remoting.RhmiAdapterCallback;
import com.sysalio.connected.internal.remoting.SasAdapter;
import com.sysalio.connected.internal.remoting.VRSAdapter;
import com.sysalio.connected.internal.remoting.VRSAdapterCallback;
import com.sysalio.connected.internal.remoting.VehicleDiagnosticsAdapter;
import com.sysalio.connected.internal.remoting.VehicleDiagnosticsAdapterCallback;
import com.sysalio.connected.internal.remoting.VoiceAdapter;
import com.sysalio.connected.internal.remoting.VoiceAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

import de.torvatec.idrive.BMWRemoting;
import de.torvatec.idrive.BMWRemoting.AMEvent;
import de.torvatec.idrive.BMWRemoting.AVButtonEvent;
import de.torvatec.idrive.BMWRemoting.AVConnectionType;
import de.torvatec.idrive.BMWRemoting.AVPlayerState;
import de.torvatec.idrive.BMWRemoting.ButtonState;
import de.torvatec.idrive.BMWRemoting.IllegalArgumentException;
import de.torvatec.idrive.BMWRemoting.IllegalStateException;
import de.torvatec.idrive.BMWRemoting.LockEvent;
import de.torvatec.idrive.BMWRemoting.MapEvent;
import de.torvatec.idrive.BMWRemoting.MapMode;
import de.torvatec.idrive.BMWRemoting.PIAEvent;
import de.torvatec.idrive.BMWRemoting.PersistentResourceType;
import de.torvatec.idrive.BMWRemoting.PlaybackState;
import de.torvatec.idrive.BMWRemoting.PlaylistCommand;
import de.torvatec.idrive.BMWRemoting.RHMIMetaData;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;
import de.torvatec.idrive.BMWRemoting.RotaryTilt;
import de.torvatec.idrive.BMWRemoting.SecurityException;
import de.torvatec.idrive.BMWRemoting.ServiceException;
import de.torvatec.idrive.BMWRemoting.SkipState;
import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;
import de.torvatec.idrive.BMWRemoting.VRSEvent;
import de.torvatec.idrive.BMWRemoting.VersionInfo;
import de.torvatec.idrive.BMWRemoting.VoicePriorityType;
import de.torvatec.idrive.BMWRemoting.VoiceSessionStateType;
import de.torvatec.idrive.BMWRemoting.VolumeState;
import de.torvatec.idrive.BMWRemotingClient;
import de.torvatec.idrive.BMWRemotingHelper;
import de.torvatec.idrive.RemoteBMWRemotingServer;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.etch.util.TimeoutException;

/**
 * Connection class for real car connection.
 *
 */
@SuppressLint("UseSparseArrays")
public class EtchCarConnection extends CarConnection {

    /**
     * One logger shared by all instances; everything here, including event dispatch on the
     * receiving thread, logs through it.
     */
    private static final Logger sLogger = Logger.getLogger("connected.library.connection");

    /**
     * Used only by sendDebugIntentMsg() to broadcast debug intents; no other call here touches the
     * Android context.
     */
    private final Context mAndroidContext;

    /**
     * Looper of the car context. ServerCallback builds its Handler on it, so listeners for
     * incoming events run on that looper's thread rather than on the thread that received the
     * event.
     */
    private final Looper mLooper;

    /**
     * Id of the thread that ran the constructor. assertMainThread() compares the calling thread's
     * id with it, so only that thread may make the guarded remote calls.
     */
    private final long mThreadId;

    /**
     * Sticky failure flag, set wherever a remote call's TimeoutException is caught. While it is
     * set, assertMainThread() rejects every guarded call, even from the right thread. Only a
     * successful connect() clears it, and connect() does nothing while mConnected is true, so
     * recovery needs a successful disconnect() first.
     */
    private boolean mConnectionTimedOut;

    /**
     * the Remoting Server connection handle.
     */
    private RemoteBMWRemotingServer mRemoteServer;

    /**
     * Event receiver created by the client factory inside connect(); it is the object the endpoint
     * delivers server events to.
     */
    private ServerCallback mServerCallback;

    /**
     * True only between a start-up that succeeded in connect() and a stop that succeeded in
     * disconnect(); connect() is a no-op while it is set.
     */
    private boolean mConnected;

    /**
     * Shared between the car thread and the receiving thread. Besides holding the ident of the
     * getProperty() in progress (null when none is), it is the monitor that getProperty() waits on.
     */
    private volatile String mGetPropertyIdent;

    /**
     * Reply slot for getProperty(). The car thread clears it before each request, the receiving
     * thread fills it when a matching reply arrives, and it is still null if nothing arrives
     * within the wait; volatile carries the write across threads.
     */
    private volatile String mGetPropertyValue;

    /**
     * Transport URI built once in the constructor and reused by every connect().
     */
    private final String mConnectionString;

    /**
     * Default application name. The audio adapter uses it both as the key of its handle cache and
     * as the name sent to av_create when no other app id is given.
     */
    private final String mApplicationName;

    /**
     * Instance id sent with every av_create call and returned unchanged by the diagnose adapter's
     * getUSBPort().
     */
    private final int mUsbPortId;

    /**
     * Single VRS callback for all handles; the VRS adapter sets it and vrs_onEvent reads it on the
     * receiving thread.
     */
    private VRSAdapterCallback mVRSAdapterCallback;

    /**
     * Constructor of the real connection.
     *
     * @param carContext
     *            car context
     *
     * @param ip
     *            ip address used to etch connection
     * @param port
     *            port used for etch connection
     * @param usbPortId
     *            the USB Id
     */
    public EtchCarConnection(CarContext carContext, String ip, int port, int usbPortId) {
        // Only captures context values and the current thread; nothing touches the network until
        // connect().
        mAndroidContext = carContext.getAndroidContext();
        mLooper = carContext.getLooper();
        // The constructing thread becomes the only thread allowed through assertMainThread(), so
        // this object must be built on the thread that will later make the adapter calls.
        mThreadId = Thread.currentThread().getId();
        mApplicationName = carContext.getApplicationName();
        mUsbPortId = usbPortId;
        String format = "tcp://%s:%d?Packetizer.maxPktSize=8388608&TcpTransport.noDelay=true";
        mConnectionString = String.format(format, ip, port);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sysalio.connected.internal.remoting.CarConnection#connect(int)
     */
    @Override
    public void connect(int timeoutMs) throws ConnectionException {

        // Starts the endpoint and waits up to timeoutMs for it to come up; callers get
        // ConnectionException on any start-up failure.
        sLogger.d("connect(%d)", timeoutMs);
        // Calls made while already connected do nothing, so the server is started at most once per
        // connect/disconnect cycle. For the same reason a call after a timeout has no effect until
        // disconnect() has succeeded.
        if (!mConnected) {
            try {
                sLogger.d("connect(): calling BMWRemotingHelper.newServer(%s)",
                        mConnectionString);
                // The remoting helper builds the client endpoint and calls the factory for the
                // object that will receive server events; the factory records that object in
                // mServerCallback before returning it.
                mRemoteServer = BMWRemotingHelper.newServer(mConnectionString, null,
                        new BMWRemotingHelper.BMWRemotingClientFactory() {
                            @Override
                            public BMWRemotingClient newBMWRemotingClient(
                                    RemoteBMWRemotingServer server) throws Exception {
                                mServerCallback = new ServerCallback();
                                return mServerCallback;
                            }
                        });
                sLogger.d("connect(): going to _startAndWaitUp(%d)", timeoutMs);
                // Blocks until the endpoint reports it is up or timeoutMs runs out; a timeout or
                // any other failure lands in the catch below.
                mRemoteServer._startAndWaitUp(timeoutMs);
                sLogger.d("connect(): returned");
                // Reached only after start-up succeeded. Clearing mConnectionTimedOut here is what
                // lets guarded calls work again after an earlier timeout.
                mConnected = true;
                mConnectionTimedOut = false;
            } catch (Exception ex) {
                // Skipped when mRemoteServer was never assigned; otherwise the half-started
                // endpoint is stopped with the same timeout before the start-up failure is
                // rethrown as ConnectionException.
                if (mRemoteServer != null) {
                    try {
                        mRemoteServer._stopAndWaitDown(timeoutMs);
                    } catch (Exception stopEx) {
                        // A failure while stopping is only logged, so the exception the caller
                        // sees is still the start-up cause.
                        sLogger.w(stopEx, "connect(): stopping server after failed start-up failed");
                    }
                }
                throw new ConnectionException(ex);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sysalio.connected.internal.remoting.CarConnection#disconnect(int)
     */
    @Override
    public void disconnect(int timeoutMs) throws ConnectionException {
        // Needs an earlier connect() that assigned mRemoteServer. mConnected is cleared only when
        // the stop succeeds; if stopping throws, the exception is wrapped and the connection still
        // counts as connected, so connect() stays a no-op.
        try {
            mRemoteServer._stopAndWaitDown(timeoutMs);
        } catch (Exception ex) {
            throw new ConnectionException(ex);
        }
        mConnected = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sysalio.connected.internal.remoting.CarConnection#getVersion()
     */
    @Override
    public Version getVersion() {
        // Asks the server for its version and copies major, minor and revision into the library's
        // Version type.
        VersionInfo v = mRemoteServer.ver_getVersion();
        return new Version(v.major, v.minor, v.revision);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.sysalio.connected.internal.remoting.CarConnection#getService(java.lang.String)
     */
    @Override
    public Object getService(String serviceId) {
        // Maps a service id string to one of the adapters created with this object; for example
        // "CDS_ADAPTER" returns the CDS adapter, while null or an unknown id returns null. Every
        // call returns the same adapter instance, so callbacks stored in an adapter are shared by
        // all users of this connection.
        Object service = null;
        if (serviceId != null) {
            if (serviceId.equals("AUDIO_ADAPTER")) {
                service = mAudioAdapter;
            } else if (serviceId.equals("CAPABILITY_ADAPTER")) {
                service = mCapabilityAdapter;
            } else if (serviceId.equals("CDS_ADAPTER")) {
                service = mCdsAdapter;
            } else if (serviceId.equals("DIAGNOSE_ADAPTER")) {
                service = mDiagnoseAdapter;
            } else if (serviceId.equals("RHMI_ADAPTER")) {
                service = mRhmiAdapter;
            } else if (serviceId.equals("SAS_ADAPTER")) {
                service = mSasAdapter;
            } else if (serviceId.equals("AM_ADAPTER")) {
                service = mAmAdapter;
            } else if (serviceId.equals("VOICE_ADAPTER")) {
                service = mVoiceAdapter;
            } else if (serviceId.equals("PIA_ADAPTER")) {
                service = mPiaAdapter;
            } else if (serviceId.equals("MAP_ADAPTER")) {
                service = mMapAdapter;
            } else if (serviceId.equals("LIMITATION_ADAPTER")) {
                service = mLimitationAdapter;
            } else if (serviceId.equals("PERSIST_ADAPTER")) {
                service = mPersistAdapter;
            } else if (serviceId.equals("REMOTE_CONTROL_ADAPTER")) {
                service = mRemoteControlAdapter;
            } else if (serviceId.equals("VEHICLE_DIAGNOSTICS_ADAPTER")) {
                service = mVehicleDiagnosticsAdapter;
            } else if (serviceId.equals("VOICE_RECORDING_ADAPTER")) {
                service = mVRSAdapter;
            }
        }
        return service;
    }

    /**
     * Copies a Version into the remote VersionInfo type field by field; for example version 2.1.0
     * becomes VersionInfo(2, 1, 0).
     */
    private VersionInfo toVersionInfo(Version version) {
        VersionInfo versionInfo = new VersionInfo(version.getMajor(), version.getMinor(),
                version.getRevision());
        return versionInfo;
    }

    /**
     * Security adapter. Its calls skip assertMainThread(), so they run from any thread and are not
     * refused after a timeout. A SecurityException becomes PermissionDeniedException, and the
     * other remote exceptions each call catches become ConnectionException.
     */
    private final SasAdapter mSasAdapter = new SasAdapter() {

        @Override
        public void updateCrl(byte[] crl) throws ConnectionException, PermissionDeniedException {
            try {
                // The certificate revocation bytes go to the server unchanged; nothing is stored
                // here.
                mRemoteServer.sas_crl(crl);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }

        }

        @Override
        public byte[] getChallenge(byte[] cert) throws ConnectionException,
                PermissionDeniedException {
            try {
                // Sends the certificate and returns the server's reply bytes as the challenge; the
                // caller answers it through login().
                return mRemoteServer.sas_certificate(cert);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }

        @Override
        public void login(byte[] response) throws ConnectionException, PermissionDeniedException {
            try {
                // The only SAS call that also catches IllegalStateException, which it maps to
                // ConnectionException; the client argument is null.
                mRemoteServer.sas_login(response, /* RemoteBMWRemotingClient client */null);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (IllegalStateException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }

        @Override
        public void logout() throws ConnectionException, PermissionDeniedException {
            try {
                // Passes nothing but a null client, so logout carries no state from this side.
                mRemoteServer.sas_logout(/* RemoteBMWRemotingClient client */null);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }
    };

    /**
     * RHMI adapter. One callback and one subscription state serve the whole adapter, not each
     * handle: getRhmiAdapterCallback() ignores its handle. Apart from create() and destroy(),
     * every remote call goes through assertMainThread(). IllegalArgumentException and
     * ServiceException become ConnectionException, SecurityException becomes
     * PermissionDeniedException, and a TimeoutException also sets mConnectionTimedOut so later
     * guarded calls fail at once.
     */
    private final RhmiAdapter mRhmiAdapter = new RhmiAdapter() {

        // Shared by all handles; written on the car thread and read on the receiving thread by
        // rhmi_onActionEvent and rhmi_onHmiEvent.
        private RhmiAdapterCallback mCallback;

        @Override
        public int create(String iHUName, Version version, String uri, String handlerId)
                throws ConnectionException, PermissionDeniedException {
            // Packs name, version, URI and handler id into the metadata and returns the
            // server-assigned handle. create() and destroy() neither check the thread nor catch
            // timeouts.
            VersionInfo etchVersion = toVersionInfo(version);
            RHMIMetaData metaData = new RHMIMetaData(iHUName, etchVersion, uri, handlerId);
            try {
                int handle = mRemoteServer
                        .rhmi_create(null/* RemoteBMWRemotingClient client */, metaData);
                return handle;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }

        @Override
        public void destroy(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {
            try {
                // Disposes the handle on the server only; the stored callback is left in place.
                mRemoteServer.rhmi_dispose(virtualHandle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }

        @Override
        public void setRhmiAdapterCallback(int virtualHandle, RhmiAdapterCallback callback)
                throws ConnectionException, PermissionDeniedException {
            // subscribe to all action and HMI events only once
            if (mCallback == null) {
                // The handler id is this adapter's toString(). Both subscribe calls assert the car
                // thread, so the first registration must happen there. If either throws, mCallback
                // stays null and the next registration tries both subscriptions again; replacing a
                // non-null callback only swaps the reference, while clearing it to null and
                // setting a new one subscribes a second time.
                subscribeActionEvent(virtualHandle, -1, this.toString());
                subscribeHmiEvent(virtualHandle, -1, -1, this.toString());
            }
            mCallback = callback;
        }

        @Override
        public RhmiAdapterCallback getRhmiAdapterCallback(int virtualHandle) {
            // Returns the single callback whatever the handle.
            return mCallback;
        }

        @Override
        public boolean checkResource(int virtualHandle, RHMIResourceType type, int index, byte[] checksum)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Returns the server's yes/no answer for the resource of this type and index
                // checked against the given checksum.
                return mRemoteServer.rhmi_checkResource(virtualHandle, type, "", index, checksum);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void setResource(int virtualHandle, RHMIResourceType type, byte[] data)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Uploads the resource bytes of the given type for the handle; nothing is cached
                // locally.
                mRemoteServer.rhmi_setResource(virtualHandle, type, data);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void initialize(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Passed straight to the server after the thread check; no local state changes.
                mRemoteServer.rhmi_initialize(virtualHandle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void setData(int virtualHandle, int modelId, Object dataModel)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The data model object is sent as is for the model id; its type is not checked
                // here.
                mRemoteServer.rhmi_setData(virtualHandle, modelId, dataModel);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void unsubscribeActionEvent(int virtualHandle, int modelId, String handlerId)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Removes the action-event subscription on the server only; the locally stored
                // callback stays set.
                mRemoteServer.rhmi_removeActionEventHandler(virtualHandle, modelId, handlerId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void subscribeActionEvent(int virtualHandle, int modelId, String handlerId)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Also used by setRhmiAdapterCallback() for its one-time subscription;
                // subscription state lives only on the server.
                mRemoteServer.rhmi_addActionEventHandler(virtualHandle, modelId, handlerId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void subscribeHmiEvent(int virtualHandle, int modelId, int eventId, String handlerId)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Adds an HMI-event handler on the server for the model and event ids given;
                // matching events reach rhmi_onHmiEvent.
                mRemoteServer.rhmi_addHmiEventHandler(virtualHandle, modelId, eventId, handlerId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void unsubscribeHmiEvent(int virtualHandle, int modelId, int eventId,
                String handlerId) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Server-side removal only; the stored callback is untouched.
                mRemoteServer.rhmi_removeHmiEventHandler(virtualHandle, modelId, eventId,
                        handlerId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void setProperty(int virtualHandle, int modelId, int propertyId,
                Map<Integer, Object> props) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The property map, keyed by integers, is sent unchanged for the model and
                // property ids.
                mRemoteServer.rhmi_setProperty(virtualHandle, modelId, propertyId, props);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void acknowledgeActionEvent(int virtualHandle, int modelId, int asyncActionToken,
                boolean isSuccess) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the token and success flag back to the server together with the handle and
                // model id.
                mRemoteServer.rhmi_ackActionEvent(virtualHandle, modelId, asyncActionToken,
                        isSuccess);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void triggerEvent(int viritualHandle, int eventId, Map<Object, Object> args)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The event arguments map is sent unchanged.
                mRemoteServer.rhmi_triggerEvent(viritualHandle, eventId, args);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

    };

    /**
     * Capability adapter. It passes -1 in place of a handle together with the app name and returns
     * the server's reply cast to a map, without copying it.
     */
    private final CapabilityAdapter mCapabilityAdapter = new CapabilityAdapter() {

        @Override
        public Map<Object, Object> getCapabilities(String iHUAppName)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                Map<Object, Object> capabilities =
                        (Map<Object, Object>) mRemoteServer.rhmi_getCapabilities(-1, iHUAppName);
                return capabilities;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

    };

    /**
     * Application adapter. One callback serves all handles and is set without a thread check. The
     * show*Hint and event-handler methods declare no exceptions yet throw ConnectionException and
     * PermissionDeniedException, which compiles only because those types are unchecked, so callers
     * are not forced to handle them.
     */
    private final AmAdapter mAmAdapter = new AmAdapter() {

        private AmAdapterCallback mCallback;

        @Override
        public int create(String appId, byte[] certificateChain) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the app id and certificate chain and returns the handle the server
                // assigns.
                int handle = mRemoteServer.am_create(appId, certificateChain);
                return handle;
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void dispose(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {
            assertMainThread();

            try {
                // Disposes the handle on the server; the stored callback is kept.
                mRemoteServer.am_dispose(virtualHandle);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void setAmAdapterCallback(int handle, AmAdapterCallback callback)
                throws ConnectionException, PermissionDeniedException {
            // Replaces the single callback with no thread check; am_onAppEvent reads it on the
            // receiving thread.
            mCallback = callback;

        }

        @Override
        public AmAdapterCallback getAmAdapterCallback(int handle) {
            return mCallback;
        }

        @Override
        public void registerApp(int virtualHandle, String comment, Map components)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The components map is raw and sent unchanged with the comment text.
                mRemoteServer.am_registerApp(virtualHandle, comment, components);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void showLoadingHint(int virtualHandle) {

            assertMainThread();

            try {
                // Each hint call sends only the handle; the same exception mapping applies to all
                // three.
                mRemoteServer.am_showLoadingHint(virtualHandle);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void showLoadedSuccessHint(int virtualHandle) {

            assertMainThread();

            try {
                mRemoteServer.am_showLoadedSuccessHint(virtualHandle);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void showLoadingFailHint(int virtualHandle) {

            assertMainThread();

            try {
                mRemoteServer.am_showLoadingFailHint(virtualHandle);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void addAppEventHandler(int virtualHandle, String handlerId) {

            assertMainThread();

            try {
                // Events for this handle arrive in am_onAppEvent and reach the single stored
                // callback.
                mRemoteServer.am_addAppEventHandler(virtualHandle, handlerId);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void removeAppEventHandler(int virtualHandle, String handlerId) {

            assertMainThread();

            try {
                // Removes the handler on the server only; the local callback is not cleared.
                mRemoteServer.am_removeAppEventHandler(virtualHandle, handlerId);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

    };

    /**
     * CDS adapter. Besides plain forwarding, it turns the server's asynchronous property read into
     * the blocking getProperty() through the shared mGetPropertyIdent/mGetPropertyValue pair, and
     * it keeps a list of callbacks that receive every other property change.
     */
    private final CdsAdapter mCdsAdapter = new CdsAdapter() {

        // Longest wait, in milliseconds, for a getProperty() reply before null is returned.
        private static final long GET_PROPERTY_TIMEOUT = 1000;

        // Callbacks kept in registration order. Duplicates are kept too, so adding the same
        // callback twice delivers each change to it twice.
        private final List<CdsAdapterCallback> mCallbackList = new ArrayList<CdsAdapterCallback>();

        @Override
        public int create() throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                int handle =
                        mRemoteServer.cds_create(/* RemoteBMWRemotingClient client */null);
                return handle;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void destroy(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                mRemoteServer.cds_dispose(virtualHandle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void addCdsAdapterCallback(CdsAdapterCallback callback) {
            // Appended without a thread check; the list is read on the receiving thread and
            // iterated on the looper thread.
            mCallbackList.add(callback);
        }

        @Override
        public List<CdsAdapterCallback> getCdsAdapterCallbacks() {
            // Returns the live list, not a copy, so posted runnables also see callbacks added
            // after they were posted.
            return mCallbackList;
        }

        @Override
        public String getProperty(int virtualHandle, String propertyId, String ident)
                throws ConnectionException, PermissionDeniedException {
            // Blocks the car thread until the reply for ident arrives through
            // cds_onPropertyChangedEvent or its binary variant, or until GET_PROPERTY_TIMEOUT
            // passes.
            sLogger.d("getProperty(%d, %s, %s)", virtualHandle, propertyId, ident);

            assertMainThread();

            String propertyValue = null;
            try {
                // Publishing the ident before the request lets the receiving thread recognise the
                // reply; clearing the value drops any leftover from an earlier call.
                mGetPropertyIdent = ident;
                mGetPropertyValue = null;
                // The caller's ident object is the monitor. Holding it across the async request
                // and the null check means the reply's synchronized block cannot run until wait()
                // releases the monitor, so a fast reply is never missed.
                synchronized (mGetPropertyIdent) {
                    mRemoteServer.cds_getPropertyAsync(virtualHandle, propertyId, mGetPropertyIdent);
                    // Example: a reply after 200 ms wakes the wait early and its value is
                    // returned; with no reply within 1000 ms, wait() returns on its own and null
                    // is returned without an exception.
                    if (mGetPropertyValue == null) {
                        try {
                            mGetPropertyIdent.wait(GET_PROPERTY_TIMEOUT);
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait and is rethrown as ConnectionException;
                            // the finally block still clears the ident.
                            throw new ConnectionException(e);
                        }
                    }
                }
                // Read after leaving the monitor; the reply thread wrote it before notifyAll(),
                // and the field is volatile.
                propertyValue = mGetPropertyValue;
                return propertyValue;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            } finally {
                // Cleared in every outcome, so a late reply no longer matches: it is dropped when
                // no callbacks exist, and otherwise handed to the callbacks instead of being taken
                // as an answer.
                mGetPropertyIdent = null;
            }
        }

        @Override
        public void setProperty(int virtualHandle, String propertyId, String ident,
                String propertyValue) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the new value asynchronously; no reply is awaited here.
                mRemoteServer.cds_setPropertyAsync(virtualHandle, propertyId, ident, propertyValue);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void subscribePropertyChangedEvent(int virtualHandle, String propertyId,
                String ident, int minInterval) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // The reply to the immediate read below arrives like any change event and goes to
                // the registered callbacks, unless a getProperty() with the same ident is pending,
                // in which case it answers that call instead.
                mRemoteServer.cds_addPropertyChangedEventHandler(virtualHandle, propertyId, ident,
                        minInterval);
                // request the current value right away
                mRemoteServer.cds_getPropertyAsync(virtualHandle, propertyId, ident);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void unsubscribePropertyChangedEvent(int virtualHandle, String propertyId,
                String ident) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Removes only the server-side handler; the local callback list is unchanged
                // because callbacks here are not tied to a property.
                mRemoteServer.cds_removePropertyChangedEventHandler(virtualHandle, propertyId,
                        ident);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void setPropertyBinary(int virtualHandle, String propertyId, String ident,
                String propertyValue, byte[] binaryData) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Binary changes and replies come back through cds_onPropertyChangedBinaryEvent.
                mRemoteServer.cds_setPropertyBinaryAsync(virtualHandle, propertyId, ident, propertyValue, binaryData);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }
    };

    /**
     * Public implementation of the Audio Adapter Interface.
     */
    public final class InternalAudioAdapter implements AudioAdapter {
        /**
         * Handle value that createCarAvHandleIfNotExists() treats as no connection, so a cached
         * entry holding it gets replaced by a fresh av_create.
         */
        protected static final int NO_CAR_AV_CONNECTION = -1;
        /**
         * Maps an app key, the application name or a different app id, to the handle av_create
         * returned for it; destroy() removes entries by handle value.
         */
        private final Map<String, Integer> mCarAvConnectionHandles =
                new HashMap<String, Integer>();

        /**
         * Granted connections as (connection type, handle) pairs. Entries are appended on
         * av_connectionGranted from the receiving thread and removed on deactivation, denial,
         * close or destroy, which is why the methods touching the list are synchronized. Several
         * entries may share one handle when several types are granted for it.
         */
        private final List<Entry<AVConnectionType, Integer>> mConnections =
                new ArrayList<Entry<AVConnectionType, Integer>>();

        @Override
        public void setAudioAdapterCallback(int virtualHandle, AudioAdapterCallback callback)
                throws ConnectionException, PermissionDeniedException {
            sLogger.d("registring audioAdapterCallback for handle %d", virtualHandle);
            // Callbacks are kept per handle here, unlike the single callback of most other
            // adapters; a later call for the same handle replaces the earlier callback.
            mCallbacks.put(virtualHandle, callback);
        }

        @Override
        public void unsetAudioAdapterCallback(int virtualHandle) {
            sLogger.d("unregistring audioAdapterCallback for handle %d", virtualHandle);
            // After removal, events already posted for this handle find no callback when they run
            // and are dropped.
            mCallbacks.remove(virtualHandle);
        }

        @Override
        public AudioAdapterCallback getAudioAdapterCallback(int virtualHandle) {
            sLogger.d("getting audioAdapterCallback for handle %d", virtualHandle);
            // Called from ServerCallback's posted runnables when they run, so the callback current
            // at that moment is the one invoked.
            return mCallbacks.get(virtualHandle);
        }

        @Override
        public int create() throws ConnectionException, PermissionDeniedException {
            // Uses the connection's own application name as the cache key.
            return createCarAvHandleIfNotExists(null);
        }

        /**
         * Lets one connection hold separate handles per app id; passing null behaves like
         * create().
         */
        public int create(String differentAppId) throws ConnectionException,
                PermissionDeniedException {
            return createCarAvHandleIfNotExists(differentAppId);
        }

        private int createCarAvHandleIfNotExists(String differentAppId) {
            // Example: with application name "app", create() looks up key "app"; if it maps to 7,
            // 7 comes back with no remote call, otherwise av_create runs and "app" to the new
            // handle is stored.
            String appKey = differentAppId == null ? mApplicationName : differentAppId;
            if (mCarAvConnectionHandles.containsKey(appKey)) {
                Integer handle = mCarAvConnectionHandles.get(appKey);
                // A cached NO_CAR_AV_CONNECTION falls through and is replaced by a fresh handle.
                if (handle != NO_CAR_AV_CONNECTION) {
                    return handle;
                }
            }

            // The thread check comes after the cache lookup, so a cache hit is served on any
            // thread and even after a timeout.
            assertMainThread();

            try {
                int handle;
                // Same choice as appKey above, made again for the remote call and the cache entry.
                String appName;
                if (differentAppId == null) {
                    appName = mApplicationName;
                } else {
                    appName = differentAppId;
                }
                sLogger.d("ETCH Call: av_create instID %d, applicationName %s", mUsbPortId,
                        appName);
                // mUsbPortId is sent as the instance id, logged as instID; the client argument is
                // null as in the other create calls.
                handle = mRemoteServer.av_create(null/* RemoteBMWRemotingClient client */, mUsbPortId,
                        appName);
                // we have a connection, but it is not yet granted
                sLogger.d("Etch Call Result: Got new AV handle %d. Setting AV connection on pending", handle);
                // Cached before any grant arrives; the grant itself is tracked separately in
                // mConnections by ServerCallback.
                mCarAvConnectionHandles.put(appName, handle);
                return handle;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void destroy(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            // Handles this adapter did not create, or has already destroyed, are ignored.
            // Exceptions from av_dispose are not translated here, and when it throws, the cache
            // and connection list stay unchanged.
            if (mCarAvConnectionHandles.containsValue(virtualHandle)) {
                sLogger.d("ETCH Call: av_dispose handle %d", virtualHandle);
                mRemoteServer.av_dispose(virtualHandle);
                if (mCarAvConnectionHandles.containsValue(virtualHandle)) {
                    // Removes every cache entry whose value is this handle, whichever app key
                    // holds it.
                    mCarAvConnectionHandles.values().removeAll(Collections.singleton(virtualHandle));
                }
                // Drops one granted-connection entry for the handle.
                removeConnectionWithHandle(virtualHandle);
            }
        }

        @Override
        public void requestConnection(int virtualHandle, int connectionType)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            // The int connection type is mapped to the remote enum before it is logged and sent.
            AVConnectionType avConnectionType = EnumUtil.mapEnum(connectionType,
                    AVConnectionType.class);

            // Broadcast only when the library runs in debug mode.
            sendDebugIntentMsg("ETCH: requestConnection(" + virtualHandle + "): " + connectionType);
            try {
                sLogger.d("ETCH Call: av_requestConnetion handle %d, connectionType %d", virtualHandle, connectionType);
                // Only the request is sent; nothing is recorded locally, and mConnections changes
                // only when ServerCallback receives a grant.
                mRemoteServer.av_requestConnection(virtualHandle, avConnectionType);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void closeConnection(int virtualHandle, int connectionType)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            // The remote close runs first, and the local entry is removed only if it did not
            // throw. removeConnectionWithHandle() matches by handle alone, so it drops the first
            // entry for the handle even when that entry has another connection type.
            closeEtchAVConnection(virtualHandle, connectionType);
            removeConnectionWithHandle(virtualHandle);
        }

        @Override
        public void setPlayerState(int virtualHandle, int connectionType, int playerState)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            // Player state is sent only for handles this adapter created; any other handle is
            // ignored without error.
            if (mCarAvConnectionHandles.containsValue(virtualHandle)) {
                try {
                    sendDebugIntentMsg("ETCH: av_playerStateChanged for handle " + virtualHandle
                            + "state: " + playerState);
                    sLogger.d("ETCH Call: av_playerStateChanged for handle %d, connectionType %d, player state %d",
                            virtualHandle, connectionType, playerState);
                    // Both ints are mapped to their remote enums before sending.
                    mRemoteServer.av_playerStateChanged(virtualHandle,
                            EnumUtil.mapEnum(connectionType, AVConnectionType.class),
                            EnumUtil.mapEnum(playerState, AVPlayerState.class));
                } catch (IllegalArgumentException e) {
                    throw new ConnectionException(e);
                } catch (ServiceException e) {
                    throw new ConnectionException(e);
                } catch (SecurityException e) {
                    throw new PermissionDeniedException(e);
                } catch (TimeoutException e) {
                    mConnectionTimedOut = true;
                    throw new ConnectionException(e);
                }
            }
        }

        /**
         * Remote close used by closeConnection(); it does its own thread check and exception
         * mapping.
         */
        private void closeEtchAVConnection(int virtualHandle, int connectionType) {

            assertMainThread();

            try {
                sendDebugIntentMsg("ETCH: closeConnection handle: " + virtualHandle + " type"
                        + connectionType);
                sLogger.d("ETCH Call: closeConnection for handle %d, connectionType %d", virtualHandle, connectionType);
                mRemoteServer.av_closeConnection(virtualHandle,
                        EnumUtil.mapEnum(connectionType, AVConnectionType.class));
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        /**
         * Public and synchronized because ServerCallback calls it on the receiving thread while
         * car-thread methods remove entries.
         */
        public synchronized void addConnection(AVConnectionType connectionType, int handle) {
            mConnections.add(new Entry<AVConnectionType, Integer>(connectionType, handle));
        }

        /**
         * Linear scan that removes only the first entry with a matching handle; for example
         * entries (A,5),(B,5) become (B,5) after one call. Finding first and removing after the
         * loop avoids changing the list while iterating it.
         */
        private synchronized void removeConnectionWithHandle(int handle) {
            Entry<AVConnectionType, Integer> connToRemove = null;
            for (Entry<AVConnectionType, Integer> entry : mConnections) {
                if (entry.getValue().intValue() == handle) {
                    connToRemove = entry;
                    break;
                }
            }
            if (connToRemove != null) {
                mConnections.remove(connToRemove);
            }
        }

        /**
         * Single listener for multimedia button events of all handles; set without a thread check
         * and read from both the receiving and looper threads.
         */
        private AudioAdapterCallback mMediaBtnListner;

        @Override
        public void setMediaButtonListener(AudioAdapterCallback mediaButtonListener) {
            mMediaBtnListner = mediaButtonListener;
        }

        public AudioAdapterCallback getMediaBtnListner() {
            return mMediaBtnListner;
        }

        /**
         * Per-handle callbacks, filled by setAudioAdapterCallback() and read by ServerCallback
         * through getAudioAdapterCallback().
         */
        private final Map<Integer, AudioAdapterCallback> mCallbacks =
                new HashMap<Integer, AudioAdapterCallback>();

        /**
         * Immutable key/value pair used for the connection list.
         */
        protected class Entry<K, V> {

            final K key;
            final V value;

            public Entry(K key, V value) {
                this.key = key;
                this.value = value;
            }

            public final K getKey() {
                return key;
            }

            public final V getValue() {
                return value;
            }
        }
    }

    /**
     * Held as the concrete type so ServerCallback can reach addConnection(),
     * removeConnectionWithHandle() and the media button listener.
     */
    private final InternalAudioAdapter mAudioAdapter =
            new InternalAudioAdapter();

    /**
     * Voice adapter with one callback for all handles. Its remote calls assert the car thread but
     * catch nothing, so remote exceptions, timeouts included, reach the caller as thrown and do
     * not set mConnectionTimedOut.
     */
    private final VoiceAdapter mVoiceAdapter = new VoiceAdapter() {

        private VoiceAdapterCallback mCallback;

        @Override
        public void setVoiceAdapterCallback(int virtualHandle, VoiceAdapterCallback callback) {
            mCallback = callback;
        }

        @Override
        public VoiceAdapterCallback getVoiceAdapterCallback(int virtualHandle) {
            return mCallback;
        }

        @Override
        public void stopSession(int virtualHandle) {
            assertMainThread();
            // Stops the session on the server; the stored callback stays set.
            mRemoteServer.voice_stopSession(virtualHandle);
        }

        @Override
        public void requestSession(int virtualHandle, VoicePriorityType amVoicePriorityType, Map filterHintValue) {
            assertMainThread();
            // Priority and filter hints are sent unchanged; the state changes come back through
            // voice_sessionStateChanged.
            mRemoteServer.voice_requestSession(virtualHandle, amVoicePriorityType, filterHintValue);
        }

        @Override
        public void dispose(int virtualHandle) {
            assertMainThread();
            mRemoteServer.voice_dispose(virtualHandle);
        }

        @Override
        public int create(String appId, byte[] cert) {
            assertMainThread();
            // Returns the server's handle for the app id and certificate bytes.
            return mRemoteServer.voice_create(appId, cert);
        }

    };

    /**
     * PIA adapter with one callback for all handles; unlike the other adapters' setters, its
     * setter runs the thread check.
     */
    private final PiaAdapter mPiaAdapter = new PiaAdapter() {

        private PiaAdapterCallback mCallback;

        @Override
        public void request(int handle, byte[] token) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the token for the handle; answers arrive at pia_onEvent.
                mRemoteServer.pia_request(handle, token);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void exportResult(int handle, boolean isSuccess) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            // Catches nothing, so remote exceptions pass straight through and a timeout does not
            // set mConnectionTimedOut.
            mRemoteServer.pia_exportResult(handle, isSuccess);

        }

        @Override
        public void doImport(int handle, byte[] token) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the token for import under the usual exception mapping.
                mRemoteServer.pia_import(handle, token);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void dispose(int handle) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                mRemoteServer.pia_dispose(handle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public int create(String appId, String cert) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The certificate is passed as a String here, unlike the byte arrays of the AM and
                // voice create calls.
                int handle = mRemoteServer.pia_create(appId, cert);
                return handle;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void setPiaAdapterCallback(int handle, PiaAdapterCallback callback) {

            assertMainThread();

            // Replaces the single callback read by pia_onEvent.
            mCallback = callback;
        }

        @Override
        public PiaAdapterCallback getPiaAdapterCallback(int handle) {
            return mCallback;
        }
    };

    /**
     * Map adapter with one callback for all handles. Apart from create(), its calls do not catch
     * SecurityException, so that exception reaches the caller untranslated.
     */
    private final MapAdapter mMapAdapter = new MapAdapter() {

        private MapAdapterCallback mCallback;

        @Override
        public void showOverlay(int handle, String position, short overlayId)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();
            try {
                // Sends the position string and overlay id for the handle.
                mRemoteServer.map_showOverlay(handle, position, overlayId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void setMode(int handle, MapMode mapMode) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();
            try {
                // The map mode enum is sent unchanged.
                mRemoteServer.map_setMode(handle, mapMode);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void setMapAdapterCallback(int handle, MapAdapterCallback callback)
                throws ConnectionException, PermissionDeniedException {
            // Replaces the single callback read by map_onEvent; no thread check.
            mCallback = callback;
        }

        @Override
        public MapAdapterCallback getMapAdapterCallback(int handle) {
            return mCallback;
        }

        @Override
        public void remove(int handle, String overlayId) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Removes the overlay with this id on the server.
                mRemoteServer.map_remove(handle, overlayId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public int initializeImport(int handle, int transferId, String id, int size)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Returns the server's reply to the announced transfer id, name and total size
                // unchanged.
                int blockSize = mRemoteServer.map_initializeImport(handle, transferId, id, size);
                return blockSize;
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void importData(int handle, int transferId, int seq, byte[] data)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Sends one sequence-numbered chunk under the transfer id.
                mRemoteServer.map_importData(handle, transferId, seq, data);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }


        @Override
        public void highlight(int handle, String overlayId, short categoryId, String symbol) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // Sends the overlay id, category and symbol for highlighting.
                mRemoteServer.map_highlight(handle, overlayId, categoryId, symbol);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void hideOverlay(int handle, String overlayId, short categoryId)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                mRemoteServer.map_hideOverlay(handle, overlayId, categoryId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public void finalizeImport(int handle, int transferId) throws ConnectionException,
                PermissionDeniedException {

            assertMainThread();

            try {
                // Ends the transfer on the server for this handle and transfer id.
                mRemoteServer.map_finalizeImport(handle, transferId);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }


        @Override
        public void dispose(int handle) throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                mRemoteServer.map_dispose(handle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public int create() throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The only map call that maps SecurityException, to PermissionDeniedException.
                int handle = mRemoteServer.map_create();
                return handle;
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void abortImport(int handle, int transferId, int errorCode)
                throws ConnectionException, PermissionDeniedException {

            assertMainThread();

            try {
                // The error code is forwarded; abort notices coming from the server arrive at
                // ServerCallback.map_abortImport instead.
                mRemoteServer.map_abortImport(handle, transferId, errorCode);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

    };

    /**
     * Vehicle diagnostics adapter. Callbacks are kept per handle, so handles can have different
     * listeners; respond() and dispose() do not translate SecurityException.
     */
    private final VehicleDiagnosticsAdapter mVehicleDiagnosticsAdapter = new VehicleDiagnosticsAdapter() {
        final private Map<Integer, VehicleDiagnosticsAdapterCallback> mVehicleDiagnosticsAdapterCallbacks = new HashMap<Integer, VehicleDiagnosticsAdapterCallback>();

        @Override
        public void setVehicleDiagnosticsAdapterCallback(int handle,
                VehicleDiagnosticsAdapterCallback callback) {
            // Replaces any earlier callback for the handle; no thread check.
            mVehicleDiagnosticsAdapterCallbacks.put(handle, callback);
        }

        @Override
        public void respond(int handle, VDSDiagnosticsType type, byte[] data)
                throws ConnectionException, PermissionDeniedException {
            assertMainThread();
            try {
                // Sends the response bytes tagged with the diagnostics type.
                mRemoteServer.vds_respond(handle, type, data);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }

        }

        @Override
        public VehicleDiagnosticsAdapterCallback getVehicleDiagnosticsAdapterCallback(int handle) {
            // Read by vds_diagnosticHandler on the receiving thread before it posts.
            return mVehicleDiagnosticsAdapterCallbacks.get(handle);
        }

        @Override
        public void dispose(int handle) {
            assertMainThread();
            try {
                mRemoteServer.vds_dispose(handle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public int create() {
            assertMainThread();
            try {
                // Returns the server's handle; SecurityException maps to
                // PermissionDeniedException.
                int handle = mRemoteServer.vds_create();
                return handle;
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

    };

    /**
     * Remote control adapter with per-handle callbacks. Each remote call is bracketed by debug
     * logs before and after it, so a missing after-line in the log shows which call did not
     * return.
     */
    private final RemoteControlAdapter mRemoteControlAdapter = new RemoteControlAdapter() {
        final private Map<Integer, RemoteControlAdapterCallback> mRemoteControlAdapterCallbacks = new HashMap<Integer, RemoteControlAdapterCallback>();

        @Override
        public void sendCoords(int handle, int eventId1, int x1, int y1, int eventId2, int x2, int y2,
                int time)
                throws ConnectionException, PermissionDeniedException {
            assertMainThread();
            try {
                // Two coordinate events, each an event id with x and y, are sent together with a
                // time value.
                mRemoteServer.rcs_coords(handle, eventId1, x1, y1, eventId2, x2, y2, time);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public int create() {
            sLogger.d("RCS create() - begin");
            assertMainThread();
            // Either overwritten by the server's handle or abandoned by an exception, so the
            // returned value always comes from the server.
            int handle = 0;
            sLogger.d("RCS create() - before etch call");
            try {
                handle = mRemoteServer.rcs_create();
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS create() - after etch call handle=%d", handle);
            return handle;
        }

        @Override
        public void dispose(int handle) {
            sLogger.d("RCS dispose(%d) - begin", handle);
            assertMainThread();
            sLogger.d("RCS dispose() - before etch call");
            try {
                // Disposes the handle on the server; the stored callback is kept.
                mRemoteServer.rcs_dispose(handle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS dispose() - after etch call");
        }

        @Override
        public void setRemoteControlAdapterCallback(int handle,
                RemoteControlAdapterCallback callback) {
            sLogger.d("RCS setRemoteControlAdapter(%d, %s)", handle, callback);
            // Replaces any earlier callback for the handle; no thread check.
            mRemoteControlAdapterCallbacks.put(handle, callback);
        }

        @Override
        public RemoteControlAdapterCallback getRemoteControlAdapterCallback(int handle) {
            sLogger.d("RCS getRemoteControlAdapter(%d)", handle);
            // Read on the receiving thread by every rcs_* event before posting.
            return mRemoteControlAdapterCallbacks.get(handle);
        }

        @Override
        public void lock(int handle) {
            sLogger.d("RCS lock(%d) - begin", handle);
            assertMainThread();
            sLogger.d("RCS lock() - before etch call");
            try {
                // Does not catch SecurityException, unlike most other calls in this adapter.
                mRemoteServer.rcs_lock(handle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS lock() - after etch call");
        }

        @Override
        public void rotary(int handle, int pos, boolean overflow, boolean underflow, RotaryTilt tilt, ButtonState push) {
            sLogger.d("RCS rotary() - begin");
            assertMainThread();
            sLogger.d("RCS rotary() - before etch call");
            try {
                // Position, overflow and underflow flags, tilt and push state go in one call.
                mRemoteServer.rcs_rotary(handle, pos, overflow, underflow, tilt, push);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS rotary() - after etch call");
        }

        @Override
        public void button(int handle, ButtonState button1, ButtonState button2, ButtonState button3,
                ButtonState button4, ButtonState button5, ButtonState button6, ButtonState button7) {
            sLogger.d("RCS button() - begin");
            assertMainThread();
            sLogger.d("RCS button() - before etch call");
            try {
                // Seven button states are sent in one call.
                mRemoteServer.rcs_button(handle, button1, button2, button3, button4, button5, button6, button7);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS button() - after etch call");
        }

        @Override
        public void volume(int handle, VolumeState volumeState) {
            sLogger.d("RCS volume() - begin");
            sLogger.d("RCS volume() - before etch call");
            try {
                mRemoteServer.rcs_volume(handle, volumeState);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS volume() - after etch call");
        }

        @Override
        public void skip(int handle, SkipState skipState) {
            sLogger.d("RCS skip() - begin");
            assertMainThread();
            sLogger.d("RCS skip() - before etch call");
            try {
                // The skip state enum is sent unchanged.
                mRemoteServer.rcs_skip(handle, skipState);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS skip() - after etch call");
        }

        @Override
        public void mute(int handle, boolean mute) {
            sLogger.d("RCS mute() - begin");
            assertMainThread();
            sLogger.d("RCS mute() - before etch call");
            try {
                // Sends the mute flag; the server reports mute changes back through rcs_muteEvent.
                mRemoteServer.rcs_mute(handle, mute);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS mute() - after etch call");
        }

        @Override
        public void entSourceControl(int handle, int contextId, String contextName,
                boolean playable, boolean upnp) {
            sLogger.d("RCS entSourceControl() - begin");
            assertMainThread();
            sLogger.d("RCS entSourceControl() - before etch call");
            try {
                // Sends the context id and name with the playable and upnp flags.
                mRemoteServer.rcs_entSourceControl(handle, contextId, contextName, playable,
                        upnp);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS entSourceControl() - after etch call");
        }

        @Override
        public void playlistControl(int handle, PlaylistCommand playlistCommand, int index) {
            sLogger.d("RCS playlistControl() - begin");
            assertMainThread();
            sLogger.d("RCS playlistControl() - before etch call");
            try {
                // Sends the playlist command with the index it applies to.
                mRemoteServer.rcs_playlistControl(handle, playlistCommand, index);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS playlistControl() - after etch call");
        }

        @Override
        public void playbackControl(int handle, PlaybackState playbackState) {
            sLogger.d("RCS playbackControl() - begin");
            assertMainThread();
            sLogger.d("RCS playbackControl() - before etch call");
            try {
                // The playback state enum is sent unchanged.
                mRemoteServer.rcs_playbackControl(handle, playbackState);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS playbackcontrol() - after etch call");
        }

        @Override
        public void headphoneControl(int handle, boolean headphoneOn) {
            sLogger.d("RCS headphoneControl() - begin");
            assertMainThread();
            sLogger.d("RCS headphoneControl() - before etch call");
            try {
                // Sends the headphone flag for the handle.
                mRemoteServer.rcs_headphoneControl(handle, headphoneOn);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            sLogger.d("RCS headphoneControl() - after etch call");
        }

    };

    /**
     * VRS adapter. create() follows the common mapping. dispose() only prints an
     * IllegalArgumentException and returns normally. exportResult() catches only TimeoutException.
     */
    private final VRSAdapter mVRSAdapter = new VRSAdapter() {
        @Override
        public int create() throws ConnectionException, PermissionDeniedException {
            sLogger.d("VRS create() - begin");
            assertMainThread();
            int handle;
            try {
                handle = mRemoteServer.vrs_create();
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
            return handle;
        }

        @Override
        public void dispose(int handle) throws ConnectionException, PermissionDeniedException {
            sLogger.d("VRS dispose(%d)", handle);
            assertMainThread();
            try {
                // An IllegalArgumentException from this call is printed and not rethrown, so the
                // caller sees success.
                mRemoteServer.vrs_dispose(handle);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void exportResult(int handle, int seq, boolean isSuccess) throws ConnectionException {
            sLogger.d("VRS exportResult(%d, %d, %s)", handle, seq, isSuccess);
            assertMainThread();
            try {
                // Other remote exceptions pass through untranslated; only a timeout is wrapped and
                // recorded.
                mRemoteServer.vrs_exportResult(handle, seq, isSuccess);
            } catch (TimeoutException e) {
                mConnectionTimedOut = true;
                throw new ConnectionException(e);
            }
        }

        @Override
        public void setCallback(VRSAdapterCallback callback) {
            // Stored on the outer connection so vrs_onEvent can read it; one callback serves every
            // handle.
            mVRSAdapterCallback = callback;
        }
    };

    private final DiagnoseAdapter mDiagnoseAdapter = new DiagnoseAdapter() {

        @Override
        public int getUSBPort() {
            // Returns the id given to the constructor.
            return mUsbPortId;
        }

        @Override
        public boolean diag_echo(final Object data, final int mode, final int parameter,
                final int testCount, AtomicLong elapsedTime, AtomicInteger receivedDatasSize) {

            // Runs testCount echo round trips with the same data and reports timing and reply size
            // through the two out-parameters; returns true only when the last reply is a Byte or a
            // byte[].
            sLogger.d("diag_echo called, mode = " + mode + ", parameter = " + parameter
                    + ", testCount = " + testCount);

            Object returnObj = null;

            Date startDate = new Date();
            try {
                // Only the last reply is kept. With testCount 0 no call is made, returnObj stays
                // null, and the method returns false after setting elapsedTime to about 0.
                for (int i = 0; i < testCount; i++) {
                    returnObj = mRemoteServer.diag_echo(data, mode, parameter);
                }
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            } catch (Exception ex) {
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                sLogger.d("diag_echo: Exception e: errors.toString() = " + errors.toString());
                return false;
            }
            Date endDate = new Date();
            // Wall-clock time of all round trips together; for example 10 calls that finish 250 ms
            // after the start give 250, not a per-call figure.
            long diffInMs = (endDate.getTime() - startDate.getTime());
            elapsedTime.set(diffInMs);
            sLogger.d("diag_echo: elapsedTime = " + elapsedTime);

            if (returnObj instanceof Byte) {
                Byte returnByte = (Byte) returnObj;
                // A Byte reply stores the byte's value rather than a length: a reply of Byte 5
                // sets 5, while a byte[] of 1024 elements sets 1024.
                receivedDatasSize.set(returnByte);
            } else if (returnObj instanceof byte[]) {
                byte[] arr = (byte[]) returnObj;
                receivedDatasSize.set(arr.length);
            } else {
                return false;
            }
            sLogger.d("diag_echo: receivedDatasSize = " + receivedDatasSize);
            return true;
        }

    };

    /**
     * Limitation adapter with no thread check and no timeout handling. getSummary() and dispose()
     * map IllegalArgumentException and ServiceException; create() maps ServiceException and
     * SecurityException.
     */
    private final LimitationAdapter mLimitationAdapter = new LimitationAdapter() {

        @Override
        public String getSummary(int virtualHandle) throws ConnectionException {
            try {
                // Returns the server's summary text for the handle unchanged.
                return mRemoteServer.rm_getSummary(virtualHandle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            }
        }

        @Override
        public void dispose(int virtualHandle) throws ConnectionException,
                PermissionDeniedException {
            try {
                mRemoteServer.rm_dispose(virtualHandle);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            }
        }

        @Override
        public int create() throws ConnectionException, PermissionDeniedException {
            int virtualHandle;
            try {
                // The handle comes straight from the server; nothing is cached here.
                virtualHandle = mRemoteServer.rm_create();
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
            return virtualHandle;
        }

    };

    /**
     * Persistence adapter with no thread check and no timeout handling; both calls map
     * SecurityException to PermissionDeniedException.
     */
    private final PersistAdapter mPersistAdapter = new PersistAdapter() {

        @Override
        public void persist_setResource(PersistentResourceType type, int slot, byte[] data)
                throws ConnectionException, PermissionDeniedException {

            try {
                // Stores the bytes in the given slot for the resource type.
                mRemoteServer.persist_setResource(type, slot, data);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }
        }

        @Override
        public Map persist_checkPresistentResources(PersistentResourceType type)
                throws ConnectionException, PermissionDeniedException {

            Map missingSlotsMap;
            try {
                // The server's map is returned as received; nothing here copies or inspects it.
                missingSlotsMap = mRemoteServer.persist_checkPresistentResources(type);
            } catch (IllegalArgumentException e) {
                throw new ConnectionException(e);
            } catch (ServiceException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new PermissionDeniedException(e);
            }

            return missingSlotsMap;
        }

    };


    /**
     * The order matters: the timeout flag is checked first, so after a timeout even the right
     * thread gets ConnectionException rather than a thread error. The thread check compares ids;
     * for example a call from thread 12 on a connection built on thread 3 throws
     * CalledFromWrongCarThreadException naming both ids.
     */
    private final void assertMainThread() {
        if (mConnectionTimedOut) {
            throw new ConnectionException("EtchCarConnection once timed out. assuming connection is down.");
        }
        if (Thread.currentThread().getId() != mThreadId) {
            throw new CalledFromWrongCarThreadException(
                    String.format(
                            "called from wrong car thread %d (expected %d), use CarContext.runOnCarThread instead",
                            Thread.currentThread().getId(), mThreadId));
        }
    }


    /**
     * Receives the server's events on the receiving thread. Apart from getProperty() replies,
     * which go straight to the waiting car thread, each event becomes a Runnable posted to mLooper
     * so its listener runs there. Most listener exceptions are caught and logged, so one failing
     * listener does not stop later events.
     */
    class ServerCallback implements BMWRemotingClient {
        /**
         * Bound to the car context's Looper, so posts land on that looper whichever thread created
         * this object.
         */
        private final Handler mHandler;

        public ServerCallback() {
            mHandler = new Handler(mLooper);
        }

        /**
         * Only Throwable notifications are logged; all other session events are ignored.
         */
        public void _sessionNotify(Object event) throws Exception {
            if (event instanceof Throwable) {
                sLogger.e((Throwable) event, "An exception occurred");
            }
        }

        @Override
        public void av_connectionDeactivated(final Integer handle, final AVConnectionType connectionType) {

            sendDebugIntentMsg("av_connectionDeactivated (" + handle + "): " + connectionType);
            // The local entry is dropped at once on the receiving thread, so mConnections already
            // reflects the deactivation when the listener runs.
            mAudioAdapter.removeConnectionWithHandle(handle);
            sLogger.d("ETCH Callback: av_connectionDeactivated. Handle %d, connectionType %d", handle, connectionType.ordinal());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Looked up when the runnable runs, not when the event arrives, so the
                    // callback registered at that moment receives it; with none, the event is
                    // dropped.
                    AudioAdapterCallback callback = getCallback(handle);
                    if (callback != null) {
                        sLogger.d("Calling av_connectionDeactivated for handle %d, connectionType %d", handle, connectionType.ordinal());
                        // Connection types reach listeners as the enum's ordinal.
                        callback.onConnectionDeactivated(handle, connectionType.ordinal());
                    }
                }
            });
        }

        @Override
        public void av_connectionDenied(final Integer handle, final AVConnectionType connectionType) {

            sendDebugIntentMsg("av_connectionDenied (" + handle + "): " + connectionType);
            // A denial also removes an entry for the handle, which may be one granted earlier for
            // another type.
            mAudioAdapter.removeConnectionWithHandle(handle);
            sLogger.d("ETCH Callback: av_connectionDenied. Handle %d, connectionType %d", handle, connectionType.ordinal());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioAdapterCallback callback = getCallback(handle);
                    if (callback != null) {
                        callback.onConnectionDenied(handle, connectionType.ordinal());
                    }
                }
            });
        }

        @Override
        public void av_connectionGranted(final Integer handle, final AVConnectionType connectionType) {

            sendDebugIntentMsg("av_connectionGranted (" + handle + "): " + connectionType);
            sLogger.d("ETCH Callback: av_connectionGranted. Handle %d, connectionType %d", handle, connectionType.ordinal());
            // Recorded before posting, so the grant is already in mConnections when the listener
            // hears about it.
            mAudioAdapter.addConnection(connectionType, handle);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    AudioAdapterCallback callback = getCallback(handle);
                    if (callback != null) {
                        sLogger.d("Calling av_connectionGranted for handle %d", handle);
                        callback.onConnectionGranted(handle, connectionType.ordinal());
                    }
                }
            });
        }

        @Override
        public void av_multimediaButtonEvent(final Integer handle, final AVButtonEvent event) {

            sendDebugIntentMsg("av_multimediaButtonEvent (" + handle + "): " + event);
            sLogger.d("ETCH Callback: av_multimediaButtonEvent handle %d: %d", handle, event.ordinal());

            // Checked before posting to skip the post when nobody listens, and again inside the
            // runnable because the listener may be cleared in between.
            if (mAudioAdapter.getMediaBtnListner() != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AudioAdapterCallback callback = mAudioAdapter.getMediaBtnListner();
                        if (callback != null) {
                            sLogger.d("Calling av_multimediaButtonEvent for handle %d", handle);
                            callback.onMultimediaButtonClicked(handle, event.ordinal());
                        }
                    }
                });

            }
        }

        @Override
        public void av_requestPlayerState(final Integer handle, final AVConnectionType connectionType,
                final AVPlayerState playerState) {

            sendDebugIntentMsg("av_requestPlayerState (" + handle + "): " + connectionType + ", state: " + playerState);
            sLogger.d("ETCH Callback: av_requestPlayerState. Handle %d, connectionType %d, playerState %d",
                    handle, connectionType.ordinal(), playerState.ordinal());

            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    AudioAdapterCallback callback = getCallback(handle);
                    if (callback != null) {
                        sLogger.d("Calling onRequestPlayerState for handle %d", handle);
                        // The handle's callback receives both the connection type and the player
                        // state as enum ordinals.
                        callback.onRequestPlayerState(handle, connectionType.ordinal(),
                                playerState.ordinal());
                    }
                }
            });
        }

        /**
         * Delegates to the audio adapter's per-handle map.
         */
        private AudioAdapterCallback getCallback(int currHandle) {
            return mAudioAdapter.getAudioAdapterCallback(currHandle);
        }

        @Override
        public void cds_onPropertyChangedEvent(final Integer handle, final String ident,
                final String property, final String propertyValue) {

            // Live list from the CDS adapter; the posted runnable iterates this same list when it
            // runs.
            final List<CdsAdapterCallback> callbacks = mCdsAdapter.getCdsAdapterCallbacks();

            // If no CDS callback has been added, only a getProperty() reply is handled; other
            // events are dropped.
            if (callbacks.size() == 0 && !ident.equals(mGetPropertyIdent)) {
                // Example: ident X with no callbacks and no pending getProperty() returns here;
                // ident X while getProperty(..., X) waits goes on to the reply branch.
                return;
            }

            // The field is read once into a local because the car thread clears it in
            // getProperty()'s finally block; the local keeps the equality test and the monitor on
            // the same object, and a null local simply fails the equals test.
            final String pendingIdent = mGetPropertyIdent;
            if (ident.equals(pendingIdent)) {
                //this is the result of getProperty()
                sLogger.d("cds_onPropertyChangedEvent: ident equals mGetPropertyIdent (%s)", pendingIdent);
                // Locks the field's object, not the incoming ident, because only that object is
                // the monitor getProperty() waits on; an equal string read from the wire need not
                // be the same object.
                synchronized (pendingIdent) {
                    // Written before notifyAll() inside the monitor so the woken car thread reads
                    // it. If getProperty() had already timed out, the value is stored but nobody
                    // reads it before the next request clears it.
                    mGetPropertyValue = propertyValue;
                    pendingIdent.notifyAll();
                }
            } else {
                //this is a callback
                sLogger.d("cds_onPropertyChangedEvent: posting callback");
                // Change events are posted so listeners run on the looper thread; each listener is
                // guarded so one that throws does not stop the others.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CdsAdapterCallback callback : callbacks) {
                            try {
                                callback.onPropertyChanged(handle, ident, property, propertyValue);
                            } catch (Exception e) {
                                sLogger.w(e, "broken CDS onPropertyChanged listener");
                            }
                        }

                    }
                });
            }

        }

        @Override
        public void rhmi_onActionEvent(final Integer handle, final String ident, final Integer id,
                final Map<?, ?> properties) {

            // The single RHMI callback is read on arrival; events arriving before one is
            // registered are dropped.
            final RhmiAdapterCallback callback = mRhmiAdapter.getRhmiAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The properties map is passed on under an unchecked cast to Map<Byte,
                            // Object>; a listener exception is logged, not propagated.
                            callback.onAction(handle, ident, id, (Map<Byte, Object>) properties);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RHMI onActionEventlistener");
                        }
                    }
                });
            }
        }

        @Override
        public void rhmi_onHmiEvent(final Integer handle, final String ident,
                final Integer modelId, final Integer eventId, final Map<?, ?> args) {

            final RhmiAdapterCallback callback = mRhmiAdapter.getRhmiAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike onAction, this call has no try/catch, so a listener exception
                        // propagates out of the runnable on the looper thread.
                        callback.onHmiEvent(handle, ident, modelId, eventId, (Map<Byte, Object>) args);
                    }
                });
            }

        }

        @Override
        public VersionInfo ver_getVersion() {
            // Answers the server's version query with null.
            return null;
        }

        @Override
        public void diag_perf_oneway(Object send) {
            throw new RuntimeException("not yet implemented");
        }

        @Override
        public void am_onAppEvent(final Integer handle, final String ident, final String id,
                final AMEvent event) {

            // The single AM callback is read on arrival and the event is posted with its ident and
            // id.
            final AmAdapterCallback callback = mAmAdapter.getAmAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onAppEvent(handle, ident, id, event);
                        } catch (Exception e) {
                            sLogger.w(e, "broken AM onAppEvent listener");
                        }
                    }
                });
            }
        }

        @Override
        public void voice_sessionStateChanged(final Integer handle,
                final VoiceSessionStateType state) {
            // The single voice callback receives the new session state on the looper thread.
            final VoiceAdapterCallback callback = mVoiceAdapter.getVoiceAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.sessionStateChanged(handle, state);
                        } catch (Exception e) {
                            sLogger.w(e, "broken void sessionStateChangedlistener");
                        }
                    }
                });
            }
        }

        @Override
        public void pia_onEvent(final Integer handle, final PIAEvent event, final byte[] auth) {

            // The auth bytes are handed to the single PIA callback as received.
            final PiaAdapterCallback callback = mPiaAdapter.getPiaAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onEvent(handle, event, auth);
                        } catch (Exception e) {
                            sLogger.w(e, "broken PIA onEvent listener");
                        }
                    }
                });
            }
        }

        @Override
        public void map_onEvent(final Integer handle, final Integer transferId,
                final MapEvent event) {

            // The single map callback receives the transfer id and event together.
            final MapAdapterCallback callback = mMapAdapter.getMapAdapterCallback(handle);

            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onEvent(handle, transferId, event);
                        } catch (Exception e) {
                            sLogger.w(e, "broken MAP onHmiEvent listener");
                        }
                    }
                });
            }
        }

        /**
         * Abort notices from the server are accepted and ignored; no listener is told.
         */
        @Override
        public void map_abortImport(Integer handle, Integer transferId, Integer errorCode)
                throws ServiceException, IllegalArgumentException {
        }

        @Override
        public void rcs_lockEvent(final Integer handle, final LockEvent event) {
            // Per-handle callback looked up on arrival; the result is logged even when null, so
            // the log shows whether an event had a listener.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_lockEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onLockEvent(handle, event);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onLockEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_control(final Integer handle, final Boolean locked, final Boolean locking) {
            // Forwards the locked and locking flags to the handle's callback.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_control(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onControl(handle, locked, locking);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onControl listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_muteEvent(final Integer handle, final Boolean mute) {
            // Forwards the mute flag to the handle's callback.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_muteEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onMuteEvent(handle, mute);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onMuteEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_entListEvent(final Integer handle, final Integer contextId,
                final String contextName, final Boolean isMediaCategory,
                final Boolean isInHierarchy) {
            // Context id, name and the two category flags go to the handle's callback unchanged.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_entListEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onEntListEvent(handle, contextId, contextName, isMediaCategory,
                                    isInHierarchy);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onEntListEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_entSourceEvent(final Integer handle, final Integer contextIdx) {
            // Passes the context index to the handle's callback.
            final RemoteControlAdapterCallback callback =
                    mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_entSourceEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onEntSourceEvent(handle, contextIdx);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onEntSourceEventlistener");
                        }
                    }
                });
            }
        }

        @Override
        public void rcs_entPlaylistEvent(final Integer handle, final Integer currentIndex,
                final Integer nrEntries, final String[] playlistEntries) {
            // The entries array goes to the listener as received, together with the current index
            // and the entry count.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_entPlaylistEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onEntPlaylistEvent(handle, currentIndex, nrEntries,
                                    playlistEntries);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onEntPlaylistEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_playbackEvent(final Integer handle, final PlaybackState playbackState) {
            // Forwards the playback state enum unchanged.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_playbackEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onPlaybackEvent(handle, playbackState);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onPlaybackEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void rcs_headphoneEvent(final Integer handle, final Boolean headphoneOn) {

            // Forwards the headphone flag to the handle's callback.
            final RemoteControlAdapterCallback callback = mRemoteControlAdapter.getRemoteControlAdapterCallback(handle);
            sLogger.d("rcs_headphoneEvent(): callback=" + callback);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.onHeadphoneEvent(handle, headphoneOn);
                        } catch (Exception e) {
                            sLogger.w(e, "broken RCS onHeadphoneEvent listener");
                        }
                    }
                });
            }

        }

        @Override
        public void vds_diagnosticHandler(final Integer handle, final VDSDiagnosticsType type,
                final byte[] data) {
            // The per-handle diagnostics callback receives the type and raw bytes on the looper
            // thread.
            final VehicleDiagnosticsAdapterCallback callback =
                    mVehicleDiagnosticsAdapter.getVehicleDiagnosticsAdapterCallback(handle);
            if (callback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callback.diagnosticHandler(handle, type, data);
                        } catch (Exception e) {
                            sLogger.w(e, "broken VDS diagnosticHandler listener");
                        }
                    }
                });
            }
        }

        @Override
        public void cds_onPropertyChangedBinaryEvent(final Integer handle, final String ident,
                final String property, final String propertyValue, final byte[] propertyBinaryValue) {
            // Mirrors cds_onPropertyChangedEvent, except that a pending getProperty() with this
            // ident gets only the string value and the binary payload is not stored, while
            // listeners receive both values.
            final List<CdsAdapterCallback> callbacks = mCdsAdapter.getCdsAdapterCallbacks();
            sLogger.d("cds_onPropertyChangedBinaryEvent(%d, %s, %s, %s) callbacks=%d",
                    handle, ident, property, propertyValue, callbacks.size());

            if (callbacks.size() == 0 && !ident.equals(mGetPropertyIdent)) {
                return;
            }

            final String pendingIdent = mGetPropertyIdent;
            // Same local-copy and monitor reasoning as the plain property event.
            if (ident.equals(pendingIdent)) {
                //this is the result of getProperty()
                sLogger.d("cds_onPropertyChangedBinaryEvent: ident equals mGetPropertyIdent (%s)", pendingIdent);
                synchronized (pendingIdent) {
                    mGetPropertyValue = propertyValue;
                    pendingIdent.notifyAll();
                }
            } else {
                //this is a callback
                sLogger.d("cds_onPropertyChangedBinaryEvent: posting callback");
                // Each binary listener is guarded so one that throws does not stop the others.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CdsAdapterCallback callback : callbacks) {
                            try {
                                callback.onPropertyChangedBinary(handle, ident, property, propertyValue, propertyBinaryValue);
                            } catch (Exception e) {
                                sLogger.w(e, "broken CDS onPropertyChangedBinary listener");
                            }
                        }

                    }
                });
            }
        }
        @Override
        public void vrs_onEvent(final Integer handle, final VRSEvent event, final Integer seq,
                final byte[] param) {
            // The field is read again inside the runnable, so the callback current at run time is
            // called; the handle is not passed on.
            if (mVRSAdapterCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mVRSAdapterCallback.onEvent(event, seq, param);
                    }
                });
            }
        }
    }

    /**
     * Called from both the car thread and the receiving thread. With debug mode off it does
     * nothing; otherwise the message is broadcast as the DEBUG_INFO extra of an intent carrying
     * the library's debug action.
     */
    private void sendDebugIntentMsg(String msg) {
        if (Connected.isDebug()) {
            Intent debugInfoIntent = new Intent("com.sysalio.connected.app.DEBUG_INFO");
            debugInfoIntent.putExtra("DEBUG_INFO", msg);

            mAndroidContext.sendBroadcast(debugInfoIntent);
        }
    }
}
