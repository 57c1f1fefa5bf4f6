// Stand-in for the car's head unit: server side of one Etch connection from the phone (own code).
package carstub;

import de.torvatec.idrive.BMWRemoting.AMEvent;
import de.torvatec.idrive.BMWRemoting.LockEvent;
import de.torvatec.idrive.BMWRemoting.MapEvent;
import de.torvatec.idrive.BMWRemoting.VoiceSessionStateType;
import de.torvatec.idrive.BMWRemotingServer;
import de.torvatec.idrive.RemoteBMWRemotingClient;

import org.apache.etch.bindings.java.support.ObjSession;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The head unit's side of one connection: answers the phone's calls against the state the
 * {@link CarStub} shares between connections. Every service call needs a login first
 * (sas_certificate, then sas_login with a non-empty answer).
 */
final class CarSession implements BMWRemotingServer, ObjSession {

    private static final SecureRandom sRandom = new SecureRandom();

    private final CarStub mStub;
    final RemoteBMWRemotingClient mClient;
    final int mId;
    private byte[] mChallenge;
    private volatile boolean mLoggedIn;

    CarSession(CarStub stub, RemoteBMWRemotingClient client, int id) {
        mStub = stub;
        mClient = client;
        mId = id;
    }

    boolean isLoggedIn() {
        return mLoggedIn;
    }

    @Override
    public void _sessionNotify(Object event) {
        if (DOWN.equals(event)) {
            mStub.sessionDown(this);
        } else if (event instanceof Throwable) {
            mStub.print("session " + mId + " failed: " + event);
        }
    }

    private void call(String method, Object... args) {
        mStub.log(mId, method, args);
    }

    /** Service calls need a login. */
    private void loggedIn() {
        if (!mLoggedIn) {
            throw new SecurityException("not logged in");
        }
    }

    private int newHandle(String kind) {
        return mStub.newHandle(kind, this);
    }

    private void own(Integer handle, String kind) {
        if (handle == null || !mStub.owns(handle, kind, this)) {
            throw new IllegalArgumentException("unknown " + kind + " handle " + handle);
        }
    }

    private RhmiApp rhmi(Integer handle) {
        own(handle, "rhmi");
        synchronized (mStub) {
            return mStub.mRhmiApps.get(handle);
        }
    }

    // both directions

    @Override
    public VersionInfo ver_getVersion() {
        call("ver_getVersion");
        return new VersionInfo(CarStub.VERSION_MAJOR, CarStub.VERSION_MINOR,
                CarStub.VERSION_REVISION);
    }

    @Override
    public void diag_perf_oneway(Object send) {
        call("diag_perf_oneway", send);
    }

    @Override
    public void map_abortImport(Integer handle, Integer transferId, Integer errorCode) {
        call("map_abortImport", handle, transferId, errorCode);
        loggedIn();
        own(handle, "map");
    }

    // security

    @Override
    public void sas_crl(byte[] crl) {
        call("sas_crl", crl);
    }

    @Override
    public synchronized byte[] sas_certificate(byte[] cert) {
        call("sas_certificate", cert);
        mChallenge = new byte[16];
        sRandom.nextBytes(mChallenge);
        return mChallenge.clone();
    }

    @Override
    public synchronized void sas_login(byte[] response, Object client) {
        call("sas_login", response);
        if (mStub.isRefuseLogin()) {
            mStub.print("session " + mId + ": login refused (switch)");
            throw new SecurityException("login refused by the car");
        }
        if (mChallenge == null) {
            throw new SecurityException("no challenge issued");
        }
        if (response == null || response.length == 0) {
            mStub.print("session " + mId + ": login refused, no answer to the challenge");
            throw new SecurityException("no answer to the challenge");
        }
        mChallenge = null;
        mLoggedIn = true;
        mStub.print("session " + mId + ": logged in");
    }

    @Override
    public void sas_logout(Object client) {
        call("sas_logout");
        mLoggedIn = false;
    }

    // RHMI

    @Override
    public Integer rhmi_create(Object client, RHMIMetaData metaData) {
        call("rhmi_create", metaData);
        loggedIn();
        int handle = newHandle("rhmi");
        synchronized (mStub) {
            mStub.mRhmiApps.put(handle, new RhmiApp(handle, this, metaData));
        }
        mStub.print("rhmi app " + (metaData == null ? null : metaData.name) + " created, handle "
                + handle);
        return handle;
    }

    @Override
    public void rhmi_dispose(Integer handle) {
        call("rhmi_dispose", handle);
        loggedIn();
        rhmi(handle);
        mStub.dropHandle(handle);
    }

    @Override
    public Boolean rhmi_checkResource(Integer handle, RHMIResourceType type, String name,
            Integer size, byte[] hash) {
        call("rhmi_checkResource", handle, type, name, size, hash);
        loggedIn();
        rhmi(handle);
        synchronized (mStub) {
            return mStub.mResourceCache.contains(resourceKey(type, size, hash));
        }
    }

    @Override
    public void rhmi_setResource(Integer handle, RHMIResourceType type, byte[] data) {
        call("rhmi_setResource", handle, type, data);
        loggedIn();
        RhmiApp app = rhmi(handle);
        if (data == null) {
            throw new IllegalArgumentException("no data");
        }
        synchronized (app) {
            List<byte[]> list = app.mResources.get(type);
            if (list == null) {
                list = new ArrayList<byte[]>();
                app.mResources.put(type, list);
            }
            list.add(data);
        }
        synchronized (mStub) {
            mStub.mResourceCache.add(resourceKey(type, data.length, md5(data)));
        }
    }

    private static String resourceKey(RHMIResourceType type, Integer size, byte[] hash) {
        return type + ":" + size + ":" + CarStub.hex(hash);
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new ServiceException(e.toString());
        }
    }

    @Override
    public void rhmi_initialize(Integer handle) {
        call("rhmi_initialize", handle);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            if (!app.mResources.containsKey(RHMIResourceType.DESCRIPTION)) {
                throw new ServiceException("no UI description loaded");
            }
            try {
                app.readDescription();
            } catch (Exception e) {
                throw new ServiceException("UI description is not valid: " + e.getMessage());
            }
            app.mInitialized = true;
        }
        mStub.print("rhmi app " + app.getName() + " initialized");
    }

    @Override
    public void rhmi_setData(Integer handle, Integer modelId, Object value) {
        call("rhmi_setData", handle, modelId, value);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mData.put(modelId, value);
        }
    }

    @Override
    public void rhmi_removeActionEventHandler(Integer handle, Integer actionId, String ident) {
        call("rhmi_removeActionEventHandler", handle, actionId, ident);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mActionHandlers.remove(ident);
        }
    }

    @Override
    public void rhmi_addActionEventHandler(Integer handle, Integer actionId, String ident) {
        call("rhmi_addActionEventHandler", handle, actionId, ident);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mActionHandlers.put(ident, actionId);
        }
    }

    @Override
    public void rhmi_addHmiEventHandler(Integer handle, Integer componentId, Integer eventId,
            String ident) {
        call("rhmi_addHmiEventHandler", handle, componentId, eventId, ident);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mHmiHandlers.put(ident, new int[] {componentId, eventId});
        }
    }

    @Override
    public void rhmi_removeHmiEventHandler(Integer handle, Integer componentId, Integer eventId,
            String ident) {
        call("rhmi_removeHmiEventHandler", handle, componentId, eventId, ident);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mHmiHandlers.remove(ident);
        }
    }

    @Override
    public void rhmi_setProperty(Integer handle, Integer componentId, Integer propertyId,
            Map<?, ?> values) {
        call("rhmi_setProperty", handle, componentId, propertyId, values);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            Map<Integer, Object> props = app.mProperties.get(componentId);
            if (props == null) {
                props = new LinkedHashMap<Integer, Object>();
                app.mProperties.put(componentId, props);
            }
            props.put(propertyId,
                    values == null ? null : new LinkedHashMap<Object, Object>(values));
        }
    }

    @Override
    public void rhmi_ackActionEvent(Integer handle, Integer actionId, Integer confirmId,
            Boolean success) {
        call("rhmi_ackActionEvent", handle, actionId, confirmId, success);
        loggedIn();
        rhmi(handle);
    }

    @Override
    public void rhmi_triggerEvent(Integer handle, Integer eventId, Map<?, ?> args) {
        call("rhmi_triggerEvent", handle, eventId, args);
        loggedIn();
        RhmiApp app = rhmi(handle);
        synchronized (app) {
            app.mTriggeredEvents.add(eventId + " " + CarStub.show(args));
        }
        Object[][] rows = app.recordRows(eventId);
        if (rows != null) {
            if (rows.length < 2) {
                throw new IllegalArgumentException("record event without session and duration");
            }
            mStub.record(Integer.parseInt(String.valueOf(rows[0][0])),
                    Integer.parseInt(String.valueOf(rows[1][0])));
        }
    }

    @Override
    public Map<?, ?> rhmi_getCapabilities(Integer handle, String component) {
        call("rhmi_getCapabilities", handle, component);
        loggedIn();
        return mStub.getCapabilities();
    }

    // application manager

    @Override
    public Integer am_create(String deviceId, byte[] bluetoothAddress) {
        call("am_create", deviceId, bluetoothAddress);
        loggedIn();
        int handle = newHandle("am");
        synchronized (mStub) {
            mStub.mAmHandlers.put(handle, new ArrayList<String>());
        }
        return handle;
    }

    @Override
    public void am_dispose(Integer handle) {
        call("am_dispose", handle);
        loggedIn();
        own(handle, "am");
        mStub.dropHandle(handle);
    }

    @Override
    public void am_registerApp(Integer handle, String appId, Map<?, ?> values) {
        call("am_registerApp", handle, appId, values);
        loggedIn();
        own(handle, "am");
        if (appId == null) {
            throw new IllegalArgumentException("no app id");
        }
        Map<Object, Object> entry = new LinkedHashMap<Object, Object>();
        if (values != null) {
            entry.putAll(values);
        }
        synchronized (mStub) {
            mStub.mApps.put(appId, new CarStub.RegisteredApp(appId, handle, entry));
        }
        mStub.print("app registered: " + appId + " \"" + CarStub.appName(entry) + "\"");
    }

    private void hint(Integer handle, String hint) {
        loggedIn();
        own(handle, "am");
        synchronized (mStub) {
            mStub.mAmHint = hint;
        }
    }

    @Override
    public void am_showLoadingHint(Integer handle) {
        call("am_showLoadingHint", handle);
        hint(handle, "loading");
    }

    @Override
    public void am_showLoadedSuccessHint(Integer handle) {
        call("am_showLoadedSuccessHint", handle);
        hint(handle, "loaded");
    }

    @Override
    public void am_showLoadingFailHint(Integer handle) {
        call("am_showLoadingFailHint", handle);
        hint(handle, "loading failed");
    }

    @Override
    public void am_addAppEventHandler(Integer handle, String ident) {
        call("am_addAppEventHandler", handle, ident);
        loggedIn();
        own(handle, "am");
        synchronized (mStub) {
            mStub.mAmHandlers.get(handle).add(ident);
        }
    }

    @Override
    public void am_removeAppEventHandler(Integer handle, String ident) {
        call("am_removeAppEventHandler", handle, ident);
        loggedIn();
        own(handle, "am");
        synchronized (mStub) {
            mStub.mAmHandlers.get(handle).remove(ident);
        }
    }

    void sendAppEvent(int handle, String ident, String appId) {
        mClient.am_onAppEvent(handle, ident, appId, AMEvent.AM_APP_START);
    }

    // CDS

    @Override
    public Integer cds_create(Object client) {
        call("cds_create");
        loggedIn();
        return newHandle("cds");
    }

    @Override
    public void cds_dispose(Integer handle) {
        call("cds_dispose", handle);
        loggedIn();
        own(handle, "cds");
        mStub.dropHandle(handle);
    }

    @Override
    public void cds_getPropertyAsync(Integer handle, String propertyName, String ident) {
        call("cds_getPropertyAsync", handle, propertyName, ident);
        loggedIn();
        own(handle, "cds");
        String value;
        byte[] binary;
        synchronized (mStub) {
            value = mStub.mCdsValues.get(propertyName);
            binary = mStub.mCdsBinary.get(propertyName);
        }
        if (binary != null) {
            mClient.cds_onPropertyChangedBinaryEvent(handle, ident, propertyName, value, binary);
        } else if (value != null) {
            mClient.cds_onPropertyChangedEvent(handle, ident, propertyName, value);
        }
    }

    @Override
    public void cds_setPropertyAsync(Integer handle, String propertyName, String ident,
            String propertyValue) {
        call("cds_setPropertyAsync", handle, propertyName, ident, propertyValue);
        loggedIn();
        own(handle, "cds");
        mStub.changeCds(propertyName, propertyValue, null);
    }

    @Override
    public void cds_addPropertyChangedEventHandler(Integer handle, String propertyName,
            String ident, Integer intervalLimit) {
        call("cds_addPropertyChangedEventHandler", handle, propertyName, ident, intervalLimit);
        loggedIn();
        own(handle, "cds");
        synchronized (mStub) {
            mStub.mCdsSubscriptions.add(new CarStub.CdsSubscription(this, handle, propertyName,
                    ident));
        }
    }

    @Override
    public void cds_removePropertyChangedEventHandler(Integer handle, String propertyName,
            String ident) {
        call("cds_removePropertyChangedEventHandler", handle, propertyName, ident);
        loggedIn();
        own(handle, "cds");
        synchronized (mStub) {
            for (CarStub.CdsSubscription s : new ArrayList<CarStub.CdsSubscription>(
                    mStub.mCdsSubscriptions)) {
                if (s.mHandle == handle && s.mName.equals(propertyName)
                        && s.mIdent.equals(ident)) {
                    mStub.mCdsSubscriptions.remove(s);
                }
            }
        }
    }

    @Override
    public void cds_setPropertyBinaryAsync(Integer handle, String propertyName, String ident,
            String propertyValue, byte[] propertyBinaryValue) {
        call("cds_setPropertyBinaryAsync", handle, propertyName, ident, propertyValue,
                propertyBinaryValue);
        loggedIn();
        own(handle, "cds");
        mStub.changeCds(propertyName, propertyValue, propertyBinaryValue);
    }

    // audio

    @Override
    public Integer av_create(Object client, Integer instanceId, String id) {
        call("av_create", instanceId, id);
        loggedIn();
        return newHandle("av");
    }

    @Override
    public void av_dispose(Integer handle) {
        call("av_dispose", handle);
        loggedIn();
        own(handle, "av");
        mStub.dropHandle(handle);
    }

    @Override
    public void av_requestConnection(Integer handle, AVConnectionType connectionType) {
        call("av_requestConnection", handle, connectionType);
        loggedIn();
        own(handle, "av");
        mStub.grantAudio(this, handle, connectionType);
    }

    @Override
    public void av_playerStateChanged(Integer handle, AVConnectionType connectionType,
            AVPlayerState playerState) {
        call("av_playerStateChanged", handle, connectionType, playerState);
        loggedIn();
        own(handle, "av");
        synchronized (mStub) {
            mStub.mPlayerStates.put(handle, connectionType + " " + playerState);
        }
    }

    @Override
    public void av_closeConnection(Integer handle, AVConnectionType connectionType) {
        call("av_closeConnection", handle, connectionType);
        loggedIn();
        own(handle, "av");
        if (mStub.releaseAudio(handle, connectionType)) {
            mClient.av_connectionDeactivated(handle, connectionType);
        }
    }

    // voice

    @Override
    public void voice_stopSession(Integer handle) {
        call("voice_stopSession", handle);
        loggedIn();
        own(handle, "voice");
        mClient.voice_sessionStateChanged(handle, VoiceSessionStateType.VOICE_SESSION_INACTIVE);
    }

    @Override
    public void voice_requestSession(Integer handle, VoicePriorityType priority,
            Map<?, ?> filterHint) {
        call("voice_requestSession", handle, priority, filterHint);
        loggedIn();
        own(handle, "voice");
        mClient.voice_sessionStateChanged(handle, VoiceSessionStateType.VOICE_SESSION_ACTIVE);
    }

    @Override
    public void voice_dispose(Integer handle) {
        call("voice_dispose", handle);
        loggedIn();
        own(handle, "voice");
        mStub.dropHandle(handle);
    }

    @Override
    public Integer voice_create(String appId, byte[] cert) {
        call("voice_create", appId, cert);
        loggedIn();
        return newHandle("voice");
    }

    // personal information access

    @Override
    public void pia_request(Integer handle, byte[] token) {
        call("pia_request", handle, token);
        loggedIn();
        own(handle, "pia");
    }

    @Override
    public void pia_exportResult(Integer handle, Boolean success) {
        call("pia_exportResult", handle, success);
        loggedIn();
        own(handle, "pia");
    }

    @Override
    public void pia_import(Integer handle, byte[] token) {
        call("pia_import", handle, token);
        loggedIn();
        own(handle, "pia");
    }

    @Override
    public void pia_dispose(Integer handle) {
        call("pia_dispose", handle);
        loggedIn();
        own(handle, "pia");
        mStub.dropHandle(handle);
    }

    @Override
    public Integer pia_create(String appId, String cert) {
        call("pia_create", appId, cert);
        loggedIn();
        return newHandle("pia");
    }

    // map

    @Override
    public void map_showOverlay(Integer handle, String position, Short overlayId) {
        call("map_showOverlay", handle, position, overlayId);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public void map_setMode(Integer handle, MapMode mode) {
        call("map_setMode", handle, mode);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public void map_remove(Integer handle, String overlayId) {
        call("map_remove", handle, overlayId);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public Integer map_initializeImport(Integer handle, Integer transferId, String id,
            Integer size) {
        call("map_initializeImport", handle, transferId, id, size);
        loggedIn();
        own(handle, "map");
        return CarStub.MAP_BLOCK_SIZE;
    }

    @Override
    public void map_importData(Integer handle, Integer transferId, Integer seq, byte[] data) {
        call("map_importData", handle, transferId, seq, data);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public void map_highlight(Integer handle, String overlayId, Short categoryId, String symbol) {
        call("map_highlight", handle, overlayId, categoryId, symbol);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public void map_hideOverlay(Integer handle, String overlayId, Short categoryId) {
        call("map_hideOverlay", handle, overlayId, categoryId);
        loggedIn();
        own(handle, "map");
    }

    @Override
    public void map_finalizeImport(Integer handle, Integer transferId) {
        call("map_finalizeImport", handle, transferId);
        loggedIn();
        own(handle, "map");
        mClient.map_onEvent(handle, transferId, MapEvent.MAP_IMPORT_DONE);
    }

    @Override
    public void map_dispose(Integer handle) {
        call("map_dispose", handle);
        loggedIn();
        own(handle, "map");
        mStub.dropHandle(handle);
    }

    @Override
    public Integer map_create() {
        call("map_create");
        loggedIn();
        return newHandle("map");
    }

    // vehicle diagnostics

    @Override
    public void vds_respond(Integer handle, VDSDiagnosticsType type, byte[] data) {
        call("vds_respond", handle, type, data);
        loggedIn();
        own(handle, "vds");
        synchronized (mStub) {
            mStub.mDiagnosticsResponses.add(data);
        }
    }

    @Override
    public void vds_dispose(Integer handle) {
        call("vds_dispose", handle);
        loggedIn();
        own(handle, "vds");
        mStub.dropHandle(handle);
    }

    @Override
    public Integer vds_create() {
        call("vds_create");
        loggedIn();
        return newHandle("vds");
    }

    // remote control

    @Override
    public void rcs_coords(Integer handle, Integer eventId1, Integer x1, Integer y1,
            Integer eventId2, Integer x2, Integer y2, Integer time) {
        call("rcs_coords", handle, eventId1, x1, y1, eventId2, x2, y2, time);
        rcs(handle);
    }

    private void rcs(Integer handle) {
        loggedIn();
        own(handle, "rcs");
    }

    @Override
    public Integer rcs_create() {
        call("rcs_create");
        loggedIn();
        return newHandle("rcs");
    }

    @Override
    public void rcs_dispose(Integer handle) {
        call("rcs_dispose", handle);
        rcs(handle);
        mStub.dropHandle(handle);
    }

    @Override
    public void rcs_lock(Integer handle) {
        call("rcs_lock", handle);
        rcs(handle);
        mClient.rcs_lockEvent(handle, LockEvent.LOCK_GRANTED);
    }

    @Override
    public void rcs_rotary(Integer handle, Integer pos, Boolean overflow, Boolean underflow,
            RotaryTilt tilt, ButtonState push) {
        call("rcs_rotary", handle, pos, overflow, underflow, tilt, push);
        rcs(handle);
    }

    @Override
    public void rcs_button(Integer handle, ButtonState button1, ButtonState button2,
            ButtonState button3, ButtonState button4, ButtonState button5, ButtonState button6,
            ButtonState button7) {
        call("rcs_button", handle, button1, button2, button3, button4, button5, button6,
                button7);
        rcs(handle);
    }

    @Override
    public void rcs_volume(Integer handle, VolumeState volumeState) {
        call("rcs_volume", handle, volumeState);
        rcs(handle);
    }

    @Override
    public void rcs_skip(Integer handle, SkipState skipState) {
        call("rcs_skip", handle, skipState);
        rcs(handle);
    }

    @Override
    public void rcs_mute(Integer handle, Boolean mute) {
        call("rcs_mute", handle, mute);
        rcs(handle);
        mClient.rcs_muteEvent(handle, mute);
    }

    @Override
    public void rcs_entSourceControl(Integer handle, Integer entId, String entName,
            Boolean playable, Boolean upnp) {
        call("rcs_entSourceControl", handle, entId, entName, playable, upnp);
        rcs(handle);
    }

    @Override
    public void rcs_playlistControl(Integer handle, PlaylistCommand command, Integer index) {
        call("rcs_playlistControl", handle, command, index);
        rcs(handle);
    }

    @Override
    public void rcs_playbackControl(Integer handle, PlaybackState playbackState) {
        call("rcs_playbackControl", handle, playbackState);
        rcs(handle);
        mClient.rcs_playbackEvent(handle, playbackState);
    }

    @Override
    public void rcs_headphoneControl(Integer handle, Boolean headphoneOn) {
        call("rcs_headphoneControl", handle, headphoneOn);
        rcs(handle);
        mClient.rcs_headphoneEvent(handle, headphoneOn);
    }

    // voice recording

    @Override
    public Integer vrs_create() {
        call("vrs_create");
        loggedIn();
        int handle = newHandle("vrs");
        mStub.openVoiceSession(this, handle);
        return handle;
    }

    @Override
    public void vrs_dispose(Integer handle) {
        call("vrs_dispose", handle);
        loggedIn();
        own(handle, "vrs");
        mStub.dropHandle(handle);
    }

    @Override
    public void vrs_exportResult(Integer handle, Integer seq, Boolean success) {
        call("vrs_exportResult", handle, seq, success);
        loggedIn();
        own(handle, "vrs");
        CarStub.VoiceSession session;
        synchronized (mStub) {
            session = mStub.mVoiceSessions.get(handle);
        }
        session.acknowledge(seq, Boolean.TRUE.equals(success));
    }

    // diagnosis, resource monitor, persistence

    @Override
    public Object diag_echo(Object data, Integer mode, Integer parameter) {
        call("diag_echo", data, mode, parameter);
        loggedIn();
        return data;
    }

    @Override
    public String rm_getSummary(Integer handle) {
        call("rm_getSummary", handle);
        loggedIn();
        own(handle, "rm");
        Runtime rt = Runtime.getRuntime();
        return "{\"summary\":{\"hmi-process\":{\"memory-total\":" + rt.totalMemory()
                + ",\"memory-usage\":" + (rt.totalMemory() - rt.freeMemory())
                + ",\"memory-platform\":\"car stand-in\",\"time\":"
                + (System.currentTimeMillis() - mStub.mStartTime) + "}}}";
    }

    @Override
    public void rm_dispose(Integer handle) {
        call("rm_dispose", handle);
        loggedIn();
        own(handle, "rm");
        mStub.dropHandle(handle);
    }

    @Override
    public Integer rm_create() {
        call("rm_create");
        loggedIn();
        return newHandle("rm");
    }

    @Override
    public void persist_setResource(PersistentResourceType type, Integer slot, byte[] data) {
        call("persist_setResource", type, slot, data);
        loggedIn();
        if (slot == null || slot < 0 || slot >= CarStub.PERSIST_SLOTS) {
            throw new IllegalArgumentException("no slot " + slot);
        }
        synchronized (mStub) {
            mStub.mPersisted.put(type + ":" + slot, data);
        }
    }

    @Override
    public Map<?, ?> persist_checkPresistentResources(PersistentResourceType type) {
        call("persist_checkPresistentResources", type);
        loggedIn();
        Map<Integer, Boolean> missing = new HashMap<Integer, Boolean>();
        synchronized (mStub) {
            for (int slot = 0; slot < CarStub.PERSIST_SLOTS; slot++) {
                if (!mStub.mPersisted.containsKey(type + ":" + slot)) {
                    missing.put(slot, Boolean.TRUE);
                }
            }
        }
        return missing;
    }
}
