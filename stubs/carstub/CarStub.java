// Stand-in for the car's head unit (BMWRemoting server side over Etch), own code, on loopback.
package carstub;

import de.torvatec.idrive.BMWRemoting.AVButtonEvent;
import de.torvatec.idrive.BMWRemoting.AVConnectionType;
import de.torvatec.idrive.BMWRemoting.AVPlayerState;
import de.torvatec.idrive.BMWRemoting.LockEvent;
import de.torvatec.idrive.BMWRemoting.PlaybackState;
import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;
import de.torvatec.idrive.BMWRemoting.VRSEvent;
import de.torvatec.idrive.BMWRemotingHelper;
import de.torvatec.idrive.BMWRemotingServer;
import de.torvatec.idrive.RemoteBMWRemotingClient;

import org.apache.etch.bindings.java.support.TcpListener;
import org.apache.etch.bindings.java.support.TransportHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A car head unit for the phone app to connect to. It listens on {@code carstub.host}
 * (default 127.0.0.1) and port {@code carstub.port} (system properties; default 4004, 0 = any
 * free port), answers the phone's BMWRemoting calls and keeps what the phone sent: the login of
 * each connection, registered application entries, CDS values and subscriptions, RHMI
 * applications with their resources, model values, properties and event handlers, audio
 * connections, diagnostics responses. When an RHMI application triggers its record event, the
 * car's microphone records (the audio given by {@link #setVoiceInput}, else a second of
 * silence) and exports it in chunks to the voice recording session the event names.
 * <p>
 * A test or a person drives it through the methods below or the console ({@link #main},
 * {@link #command}), one command a line:
 * <ul>
 * <li>{@code apps} lists the registered application entries; {@code pick APPID} starts one;</li>
 * <li>{@code action APP ACTIONID [PARAM=VALUE ...]} and
 * {@code hmi APP COMPONENTID EVENTID [PARAM=VALUE ...]} send RHMI action and HMI events (PARAM
 * is a parameter id; VALUE an int, true/false, or text);</li>
 * <li>{@code cds NAME VALUE} changes a CDS value;</li>
 * <li>{@code record FILE|silence} sets what the microphone records next (raw 16 kHz 16-bit mono
 * PCM); {@code abort} ends the running or next voice export with VRS_EXPORT_ABORT;</li>
 * <li>{@code vds HEX} sends a diagnostics request to every diagnostics handle;</li>
 * <li>{@code rcs EVENT ARGS} sends a remote control event to every remote control handle:
 * {@code lock GRANTED|RELEASED|DENIED}, {@code control ACCELON RESET}, {@code mute true|false},
 * {@code entList ID NAME PLAYABLE UPNP}, {@code entSource ID}, {@code entPlaylist INDEX
 * TITLE ...}, {@code playback PLAY|PAUSE|STOP}, {@code headphone true|false};</li>
 * <li>{@code button AVCONNECTIONTYPE AVBUTTONEVENT} presses a multimedia button for the holder
 * of the audio connection; {@code player AVCONNECTIONTYPE AVPLAYERSTATE} asks that holder to
 * play, pause or stop; {@code refuseaudio on|off} switches refusal of audio connections;</li>
 * <li>{@code refuse on|off} switches login refusal; {@code version MAJOR.MINOR.REVISION} sets
 * the HMI version it reports; {@code dump} prints what it holds;
 * {@code quit} ends.</li>
 * </ul>
 */
public final class CarStub {

    /** System property: the port to listen on. */
    public static final String PORT_PROPERTY = "carstub.port";

    /** System property: the address to listen on. */
    public static final String HOST_PROPERTY = "carstub.host";

    /** Port when the property is not set. */
    public static final int DEFAULT_PORT = 4004;

    /** The HMI version ver_getVersion reports (set with {@link #setHmiVersion}). */
    static volatile int VERSION_MAJOR = 4;
    static volatile int VERSION_MINOR = 1;
    static volatile int VERSION_REVISION = 0;
    static final int MAP_BLOCK_SIZE = 65536;
    static final int PERSIST_SLOTS = 8;
    /** Bytes a second of the microphone's audio: 16 kHz, 16-bit, mono PCM. */
    static final int VOICE_BYTES_PER_SECOND = 32000;
    static final int VOICE_CHUNK_SIZE = 4096;
    private static final long VOICE_ACK_TIMEOUT_MS = 10000;
    private static final int MAX_LOG = 20000;

    /** An application entry the phone registered (am_registerApp). */
    static final class RegisteredApp {
        final String mAppId;
        final int mHandle;
        final Map<Object, Object> mValues;

        RegisteredApp(String appId, int handle, Map<Object, Object> values) {
            mAppId = appId;
            mHandle = handle;
            mValues = values;
        }
    }

    /** A CDS subscription of a connection. */
    static final class CdsSubscription {
        final CarSession mSession;
        final int mHandle;
        final String mName;
        final String mIdent;

        CdsSubscription(CarSession session, int handle, String name, String ident) {
            mSession = session;
            mHandle = handle;
            mName = name;
            mIdent = ident;
        }
    }

    /** A voice recording session (vrs_create) and the acknowledgements of its export. */
    static final class VoiceSession {
        final CarSession mSession;
        final int mHandle;
        final int mId;
        private int mAcked = -1;
        private boolean mRefused;
        private boolean mDisposed;

        VoiceSession(CarSession session, int handle, int id) {
            mSession = session;
            mHandle = handle;
            mId = id;
        }

        synchronized void acknowledge(int seq, boolean success) {
            mAcked = seq;
            mRefused |= !success;
            notifyAll();
        }

        synchronized void dispose() {
            mDisposed = true;
            notifyAll();
        }

        synchronized boolean isDisposed() {
            return mDisposed;
        }

        /** @return whether the chunk was acknowledged as received in time */
        synchronized boolean awaitAck(int seq, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (mAcked < seq && !mRefused && !mDisposed) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                wait(left);
            }
            return mAcked >= seq && !mRefused && !mDisposed;
        }
    }

    final long mStartTime = System.currentTimeMillis();
    private final String mHost;
    private final int mPort;
    private TcpListener mListener;
    private final List<CarSession> mSessions = new CopyOnWriteArrayList<CarSession>();
    private int mNextSession = 1;
    private int mNextHandle = 1;
    private final Map<Integer, String> mHandleKinds = new LinkedHashMap<Integer, String>();
    private final Map<Integer, CarSession> mHandleOwners = new LinkedHashMap<Integer, CarSession>();
    final Map<Integer, RhmiApp> mRhmiApps = new LinkedHashMap<Integer, RhmiApp>();
    final Set<String> mResourceCache = new HashSet<String>();
    final Map<String, RegisteredApp> mApps = new LinkedHashMap<String, RegisteredApp>();
    final Map<Integer, List<String>> mAmHandlers = new LinkedHashMap<Integer, List<String>>();
    String mAmHint;
    final Map<String, String> mCdsValues = new LinkedHashMap<String, String>();
    final Map<String, byte[]> mCdsBinary = new LinkedHashMap<String, byte[]>();
    final List<CdsSubscription> mCdsSubscriptions = new ArrayList<CdsSubscription>();
    final Map<AVConnectionType, Integer> mAudioOwners =
            new LinkedHashMap<AVConnectionType, Integer>();
    final Map<Integer, String> mPlayerStates = new LinkedHashMap<Integer, String>();
    final Map<String, byte[]> mPersisted = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> mCapabilities = new LinkedHashMap<String, String>();
    private int mNextVoiceSession = 1;
    final Map<Integer, VoiceSession> mVoiceSessions = new LinkedHashMap<Integer, VoiceSession>();
    private volatile byte[] mVoiceInput;
    private volatile boolean mAbortVoiceExport;
    final List<byte[]> mDiagnosticsResponses = new ArrayList<byte[]>();
    private final List<String> mCallLog = new ArrayList<String>();
    private volatile boolean mRefuseLogin;
    private volatile boolean mRefuseAudio;
    private volatile PrintStream mOut = System.out;

    /** A head unit at the address of the system properties. */
    public CarStub() {
        this(System.getProperty(HOST_PROPERTY, "127.0.0.1"),
                Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    /**
     * @param host address to listen on
     * @param port port to listen on (0: any free port)
     */
    public CarStub(String host, int port) {
        mHost = host;
        mPort = port;
        mCapabilities.put("hmi.type", "ID4");
        mCapabilities.put("hmi.version", VERSION_MAJOR + "." + VERSION_MINOR);
        mCapabilities.put("vehicle.type", "F30");
        mCapabilities.put("vehicle.productiondate", "07.15");
        mCapabilities.put("vehicle.country", "China");
        mCapabilities.put("navi", "true");
        mCapabilities.put("tts", "true");
        mCapabilities.put("speech2text", "true");
        mCapabilities.put("speedlock", "false");
        mCapabilities.put("a4axl", "false");
        mCapabilities.put("pia", "false");
        mCapabilities.put("map", "false");
    }

    /** Starts listening. */
    public synchronized void start() throws IOException {
        String uri = "tcp://" + mHost + ":" + mPort + "?Packetizer.maxPktSize="
                + TransportHelper.DEFAULT_MAX_PKT_SIZE + "&TcpTransport.noDelay=true";
        mListener = BMWRemotingHelper.newListener(uri, null,
                new BMWRemotingHelper.BMWRemotingServerFactory() {
                    @Override
                    public BMWRemotingServer newBMWRemotingServer(RemoteBMWRemotingClient client) {
                        return newSession(client);
                    }
                });
        mListener.start();
        print("listening on " + mHost + ":" + getPort());
    }

    /** @return the port listened on */
    public synchronized int getPort() {
        return mListener.getLocalPort();
    }

    /** Stops listening and closes every connection. */
    public void stop() {
        TcpListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener != null) {
            listener.stop();
        }
        for (CarSession s : mSessions) {
            try {
                s.mClient._stopAndWaitDown(1000);
            } catch (Exception e) {
                print("close of session " + s.mId + " failed: " + e);
            }
        }
    }

    /**
     * Serves a connection over streams that are already open (for example a channel of a
     * multiplexed link).
     *
     * @param in bytes from the phone
     * @param out bytes to the phone
     * @param link closed when the connection ends (may be null)
     */
    public void attach(InputStream in, OutputStream out, Closeable link) throws Exception {
        BMWRemotingHelper.newServerSession(in, out, link, TransportHelper.DEFAULT_MAX_PKT_SIZE,
                new BMWRemotingHelper.BMWRemotingServerFactory() {
                    @Override
                    public BMWRemotingServer newBMWRemotingServer(RemoteBMWRemotingClient client) {
                        return newSession(client);
                    }
                });
    }

    private CarSession newSession(RemoteBMWRemotingClient client) {
        CarSession session;
        synchronized (this) {
            session = new CarSession(this, client, mNextSession++);
        }
        mSessions.add(session);
        print("session " + session.mId + " connected");
        return session;
    }

    // ---- driving the head unit

    /** @param refuse whether sas_login refuses every login */
    public void setRefuseLogin(boolean refuse) {
        mRefuseLogin = refuse;
    }

    /** @return whether sas_login refuses every login */
    public boolean isRefuseLogin() {
        return mRefuseLogin;
    }

    /**
     * Sets the HMI version that ver_getVersion reports (default 4.1.0) and the "hmi.version"
     * capability; it holds for every head unit of this process until set again.
     */
    public void setHmiVersion(int major, int minor, int revision) {
        VERSION_MAJOR = major;
        VERSION_MINOR = minor;
        VERSION_REVISION = revision;
        setCapability("hmi.version", major + "." + minor);
    }

    /** @param refuse whether av_requestConnection is answered with av_connectionDenied */
    public void setRefuseAudio(boolean refuse) {
        mRefuseAudio = refuse;
    }

    /**
     * The user presses a multimedia button: av_multimediaButtonEvent to the holder of the
     * connection type.
     *
     * @throws IllegalStateException if no handle holds the connection type
     */
    public void pressMediaButton(AVConnectionType type, AVButtonEvent event) {
        int handle = audioHolder(type);
        handleOwner(handle).mClient.av_multimediaButtonEvent(handle, event);
    }

    /**
     * The car asks the holder of the connection type to play, pause or stop:
     * av_requestPlayerState.
     *
     * @throws IllegalStateException if no handle holds the connection type
     */
    public void requestPlayerState(AVConnectionType type, AVPlayerState state) {
        int handle = audioHolder(type);
        handleOwner(handle).mClient.av_requestPlayerState(handle, type, state);
    }

    private synchronized int audioHolder(AVConnectionType type) {
        Integer handle = mAudioOwners.get(type);
        if (handle == null) {
            throw new IllegalStateException("no audio connection " + type);
        }
        return handle;
    }

    private synchronized CarSession handleOwner(int handle) {
        return mHandleOwners.get(handle);
    }

    /** @param out where the head unit prints (default System.out) */
    public void setOutput(PrintStream out) {
        mOut = out;
    }

    /** Sets a capability reported by rhmi_getCapabilities (null removes it). */
    public synchronized void setCapability(String name, String value) {
        if (value == null) {
            mCapabilities.remove(name);
        } else {
            mCapabilities.put(name, value);
        }
    }

    /** @return the capabilities reported to the phone */
    public synchronized Map<String, String> getCapabilities() {
        return new LinkedHashMap<String, String>(mCapabilities);
    }

    /**
     * Changes a CDS value; subscribed connections get cds_onPropertyChangedEvent.
     *
     * @param name the property name
     * @param value its value (mostly JSON)
     */
    public void setCdsValue(String name, String value) {
        changeCds(name, value, null);
    }

    /** @return the CDS value, or null */
    public synchronized String getCdsValue(String name) {
        return mCdsValues.get(name);
    }

    /** @return the ids of the registered application entries, in registration order */
    public synchronized List<String> getRegisteredAppIds() {
        return new ArrayList<String>(mApps.keySet());
    }

    /** @return the values of a registered entry (key to value, as am_registerApp sent them) */
    public synchronized Map<Object, Object> getRegisteredApp(String appId) {
        RegisteredApp app = mApps.get(appId);
        return app == null ? null : new LinkedHashMap<Object, Object>(app.mValues);
    }

    /** @return the last hint the application manager asked for (loading, loaded ...) */
    public synchronized String getAmHint() {
        return mAmHint;
    }

    /**
     * The user picks a registered entry: am_onAppEvent to every handler of the application
     * manager handle that registered it.
     *
     * @throws IllegalStateException if no such entry or no handler
     */
    public void selectApp(String appId) {
        RegisteredApp app;
        CarSession owner;
        List<String> idents;
        synchronized (this) {
            app = mApps.get(appId);
            if (app == null) {
                throw new IllegalStateException("no registered app " + appId);
            }
            owner = mHandleOwners.get(app.mHandle);
            idents = new ArrayList<String>(mAmHandlers.get(app.mHandle));
        }
        if (idents.isEmpty()) {
            throw new IllegalStateException("no app event handler for " + appId);
        }
        print("user picks " + appId);
        for (String ident : idents) {
            owner.sendAppEvent(app.mHandle, ident, appId);
        }
    }

    /** @return the RHMI applications held, oldest first */
    public synchronized List<RhmiApp> getRhmiApps() {
        return new ArrayList<RhmiApp>(mRhmiApps.values());
    }

    /** @return the newest RHMI application of this name, or null */
    public synchronized RhmiApp getRhmiApp(String name) {
        RhmiApp found = null;
        for (RhmiApp app : mRhmiApps.values()) {
            if (name.equals(app.getName())) {
                found = app;
            }
        }
        return found;
    }

    private RhmiApp rhmiApp(String name) {
        RhmiApp app = getRhmiApp(name);
        if (app == null) {
            throw new IllegalStateException("no rhmi app " + name);
        }
        return app;
    }

    /**
     * The user triggers an action: rhmi_onActionEvent to the handlers of the action.
     *
     * @param appName RHMI application name
     * @param actionId the action
     * @param args parameters by parameter id (e.g. a list index or speller text)
     * @throws IllegalStateException if no such application or no handler
     */
    public void sendAction(String appName, int actionId, Map<Byte, Object> args) {
        RhmiApp app = rhmiApp(appName);
        List<String> idents = new ArrayList<String>();
        synchronized (app) {
            for (Map.Entry<String, Integer> h : app.mActionHandlers.entrySet()) {
                if (h.getValue() == -1 || h.getValue() == actionId) {
                    idents.add(h.getKey());
                }
            }
        }
        if (idents.isEmpty()) {
            throw new IllegalStateException("no action handler in " + appName);
        }
        Map<Byte, Object> copy = new LinkedHashMap<Byte, Object>();
        if (args != null) {
            copy.putAll(args);
        }
        for (String ident : idents) {
            app.mSession.mClient.rhmi_onActionEvent(app.mHandle, ident, actionId, copy);
        }
    }

    /**
     * An HMI event happens (focus, visible, request data ...): rhmi_onHmiEvent to the
     * handlers of the component and event.
     *
     * @param appName RHMI application name
     * @param componentId the component (state, list ...)
     * @param eventId the event
     * @param args parameters by parameter id
     * @throws IllegalStateException if no such application or no handler
     */
    public void sendHmiEvent(String appName, int componentId, int eventId,
            Map<Byte, Object> args) {
        RhmiApp app = rhmiApp(appName);
        List<String> idents = new ArrayList<String>();
        synchronized (app) {
            for (Map.Entry<String, int[]> h : app.mHmiHandlers.entrySet()) {
                int[] ce = h.getValue();
                if ((ce[0] == -1 || ce[0] == componentId) && (ce[1] == -1 || ce[1] == eventId)) {
                    idents.add(h.getKey());
                }
            }
        }
        if (idents.isEmpty()) {
            throw new IllegalStateException("no hmi event handler in " + appName);
        }
        Map<Byte, Object> copy = new LinkedHashMap<Byte, Object>();
        if (args != null) {
            copy.putAll(args);
        }
        for (String ident : idents) {
            app.mSession.mClient.rhmi_onHmiEvent(app.mHandle, ident, componentId, eventId, copy);
        }
    }

    /**
     * Sets what the car's microphone records next.
     *
     * @param audio raw 16 kHz 16-bit mono PCM (cut at the recording's maximum duration), or null
     *            for a second of silence
     */
    public void setVoiceInput(byte[] audio) {
        mVoiceInput = audio == null ? null : audio.clone();
    }

    /**
     * The running voice export, or else the next one, ends with VRS_EXPORT_ABORT once the chunk
     * being sent is acknowledged.
     */
    public void abortVoiceExport() {
        mAbortVoiceExport = true;
    }

    /**
     * Sends a diagnostics request (vds_diagnosticHandler, VDS_REQUEST) to every holder of a
     * diagnostics handle.
     *
     * @param data the request
     * @throws IllegalStateException if nobody holds a diagnostics handle
     */
    public void sendDiagnosticsRequest(byte[] data) {
        Map<Integer, CarSession> holders = handles("vds");
        if (holders.isEmpty()) {
            throw new IllegalStateException("no diagnostics handle");
        }
        for (Map.Entry<Integer, CarSession> h : holders.entrySet()) {
            h.getValue().mClient.vds_diagnosticHandler(h.getKey(), VDSDiagnosticsType.VDS_REQUEST,
                    data);
        }
    }

    /** @return the data of every vds_respond, oldest first */
    public synchronized List<byte[]> getDiagnosticsResponses() {
        return new ArrayList<byte[]>(mDiagnosticsResponses);
    }

    /**
     * Sends a remote control event to every holder of a remote control handle.
     *
     * @param event lock, control, mute, entList, entSource, entPlaylist, playback or headphone
     * @param args its values as in the console command (see the class comment)
     * @throws IllegalStateException if nobody holds a remote control handle
     * @throws IllegalArgumentException for another event or missing values
     */
    public void sendRemoteControlEvent(String event, String... args) {
        Map<Integer, CarSession> holders = handles("rcs");
        if (holders.isEmpty()) {
            throw new IllegalStateException("no remote control handle");
        }
        for (Map.Entry<Integer, CarSession> h : holders.entrySet()) {
            RemoteBMWRemotingClient client = h.getValue().mClient;
            Integer handle = h.getKey();
            if (event.equals("lock") && args.length == 1) {
                client.rcs_lockEvent(handle, LockEvent.valueOf("LOCK_" + args[0]));
            } else if (event.equals("control") && args.length == 2) {
                client.rcs_control(handle, Boolean.valueOf(args[0]), Boolean.valueOf(args[1]));
            } else if (event.equals("mute") && args.length == 1) {
                client.rcs_muteEvent(handle, Boolean.valueOf(args[0]));
            } else if (event.equals("entList") && args.length == 4) {
                client.rcs_entListEvent(handle, Integer.valueOf(args[0]), args[1],
                        Boolean.valueOf(args[2]), Boolean.valueOf(args[3]));
            } else if (event.equals("entSource") && args.length == 1) {
                client.rcs_entSourceEvent(handle, Integer.valueOf(args[0]));
            } else if (event.equals("entPlaylist") && args.length >= 1) {
                String[] titles = Arrays.copyOfRange(args, 1, args.length);
                client.rcs_entPlaylistEvent(handle, Integer.valueOf(args[0]), titles.length,
                        titles);
            } else if (event.equals("playback") && args.length == 1) {
                client.rcs_playbackEvent(handle, PlaybackState.valueOf("PLAYBACK_" + args[0]));
            } else if (event.equals("headphone") && args.length == 1) {
                client.rcs_headphoneEvent(handle, Boolean.valueOf(args[0]));
            } else {
                throw new IllegalArgumentException("no remote control event " + event + " "
                        + Arrays.toString(args));
            }
        }
    }

    /** @return the number of open connections and of those logged in */
    public int[] getSessionCounts() {
        int in = 0;
        for (CarSession s : mSessions) {
            if (s.isLoggedIn()) {
                in++;
            }
        }
        return new int[] {mSessions.size(), in};
    }

    /** @return every call received, as "#session method(args)", oldest first */
    public List<String> getCallLog() {
        synchronized (mCallLog) {
            return new ArrayList<String>(mCallLog);
        }
    }

    /**
     * Waits until a call of the method has arrived.
     *
     * @return whether it arrived in time
     */
    public boolean awaitCall(String method, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mCallLog) {
            while (true) {
                for (String entry : mCallLog) {
                    if (entry.contains(" " + method + "(")) {
                        return true;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                mCallLog.wait(left);
            }
        }
    }

    /** @return a description of everything the head unit holds */
    public String dump() {
        StringBuilder sb = new StringBuilder("car head unit on port ");
        synchronized (this) {
            sb.append(mListener == null ? "-" : String.valueOf(getPort()));
            int[] counts = getSessionCounts();
            sb.append(", ").append(counts[0]).append(" connections, ").append(counts[1])
                    .append(" logged in, login refusal ").append(mRefuseLogin ? "on" : "off")
                    .append('\n');
            sb.append("  application manager hint: ").append(mAmHint).append('\n');
            for (RegisteredApp app : mApps.values()) {
                sb.append("  app ").append(app.mAppId).append(" \"").append(appName(app.mValues))
                        .append("\" ").append(show(app.mValues)).append('\n');
            }
            for (Map.Entry<String, String> e : mCdsValues.entrySet()) {
                sb.append("  cds ").append(e.getKey()).append(" = ").append(e.getValue())
                        .append('\n');
            }
            for (CdsSubscription s : mCdsSubscriptions) {
                sb.append("  cds subscription ").append(s.mName).append(" (").append(s.mIdent)
                        .append(")\n");
            }
            for (Map.Entry<AVConnectionType, Integer> e : mAudioOwners.entrySet()) {
                sb.append("  audio ").append(e.getKey()).append(" granted to handle ")
                        .append(e.getValue()).append(' ')
                        .append(show(mPlayerStates.get(e.getValue()))).append('\n');
            }
            for (VoiceSession v : mVoiceSessions.values()) {
                sb.append("  voice recording session ").append(v.mId).append(" (handle ")
                        .append(v.mHandle).append(")\n");
            }
            for (byte[] data : mDiagnosticsResponses) {
                sb.append("  diagnostics response ").append(hex(data)).append('\n');
            }
        }
        for (RhmiApp app : getRhmiApps()) {
            sb.append(app.describe());
        }
        return sb.toString();
    }

    /**
     * Runs one console command (see the class comment).
     *
     * @return false for quit
     */
    public boolean command(String line) throws IOException {
        String[] w = line.trim().split("\\s+");
        String cmd = w[0];
        if (cmd.isEmpty()) {
            return true;
        } else if (cmd.equals("quit")) {
            return false;
        } else if (cmd.equals("apps")) {
            for (String appId : getRegisteredAppIds()) {
                print(appId + " \"" + appName(getRegisteredApp(appId)) + "\"");
            }
        } else if (cmd.equals("pick") && w.length == 2) {
            selectApp(w[1]);
        } else if (cmd.equals("action") && w.length >= 3) {
            sendAction(w[1], Integer.parseInt(w[2]), params(w, 3));
        } else if (cmd.equals("hmi") && w.length >= 4) {
            sendHmiEvent(w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]), params(w, 4));
        } else if (cmd.equals("cds") && w.length >= 3) {
            setCdsValue(w[1], line.trim().substring(line.trim().indexOf(w[2],
                    line.trim().indexOf(w[1]) + w[1].length())));
        } else if (cmd.equals("record") && w.length == 2) {
            setVoiceInput(w[1].equals("silence") ? null : Files.readAllBytes(new File(w[1])
                    .toPath()));
        } else if (cmd.equals("abort")) {
            abortVoiceExport();
        } else if (cmd.equals("vds") && w.length == 2) {
            sendDiagnosticsRequest(unhex(w[1]));
        } else if (cmd.equals("rcs") && w.length >= 2) {
            sendRemoteControlEvent(w[1], Arrays.copyOfRange(w, 2, w.length));
        } else if (cmd.equals("refuse") && w.length == 2) {
            setRefuseLogin(w[1].equals("on"));
        } else if (cmd.equals("version") && w.length == 2) {
            String[] v = w[1].split("\\.");
            setHmiVersion(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]));
        } else if (cmd.equals("refuseaudio") && w.length == 2) {
            setRefuseAudio(w[1].equals("on"));
        } else if (cmd.equals("button") && w.length == 3) {
            pressMediaButton(AVConnectionType.valueOf(w[1]), AVButtonEvent.valueOf(w[2]));
        } else if (cmd.equals("player") && w.length == 3) {
            requestPlayerState(AVConnectionType.valueOf(w[1]), AVPlayerState.valueOf(w[2]));
        } else if (cmd.equals("dump")) {
            mOut.print(dump());
        } else {
            print("commands: apps | pick APPID | action APP ACTIONID [PARAM=VALUE ...]"
                    + " | hmi APP COMPONENTID EVENTID [PARAM=VALUE ...] | cds NAME VALUE"
                    + " | record FILE|silence | abort | vds HEX | rcs EVENT ARGS"
                    + " | refuse on|off | refuseaudio on|off | version MAJOR.MINOR.REVISION"
                    + " | button AVCONNECTIONTYPE AVBUTTONEVENT"
                    + " | player AVCONNECTIONTYPE AVPLAYERSTATE | dump | quit");
        }
        return true;
    }

    private static Map<Byte, Object> params(String[] w, int from) {
        Map<Byte, Object> args = new LinkedHashMap<Byte, Object>();
        for (int i = from; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            String v = w[i].substring(eq + 1);
            Object value = v;
            if (v.matches("-?\\d+")) {
                value = Integer.valueOf(v);
            } else if (v.equals("true") || v.equals("false")) {
                value = Boolean.valueOf(v);
            }
            args.put(Byte.valueOf(w[i].substring(0, eq)), value);
        }
        return args;
    }

    /**
     * Runs the head unit with a console on standard input.
     */
    public static void main(String[] args) throws Exception {
        CarStub stub = new CarStub();
        stub.start();
        stub.command("help");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            try {
                if (!stub.command(line)) {
                    break;
                }
            } catch (RuntimeException | IOException e) {
                stub.print("error: " + e.getMessage());
            }
        }
        stub.stop();
    }

    // ---- shared state, used by the connections

    void print(String message) {
        mOut.println("[car] " + message);
    }

    void log(int session, String method, Object... args) {
        StringBuilder sb = new StringBuilder("#").append(session).append(' ').append(method)
                .append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(show(args[i]));
        }
        synchronized (mCallLog) {
            if (mCallLog.size() >= MAX_LOG) {
                mCallLog.remove(0);
            }
            mCallLog.add(sb.append(')').toString());
            mCallLog.notifyAll();
        }
    }

    synchronized int newHandle(String kind, CarSession owner) {
        int handle = mNextHandle++;
        mHandleKinds.put(handle, kind);
        mHandleOwners.put(handle, owner);
        return handle;
    }

    /** @return the handles of a kind with their holders */
    synchronized Map<Integer, CarSession> handles(String kind) {
        Map<Integer, CarSession> found = new LinkedHashMap<Integer, CarSession>();
        for (Map.Entry<Integer, String> e : mHandleKinds.entrySet()) {
            if (e.getValue().equals(kind)) {
                found.put(e.getKey(), mHandleOwners.get(e.getKey()));
            }
        }
        return found;
    }

    synchronized boolean owns(int handle, String kind, CarSession session) {
        return kind.equals(mHandleKinds.get(handle)) && mHandleOwners.get(handle) == session;
    }

    /** Forgets a handle and what hangs on it. */
    synchronized void dropHandle(int handle) {
        String kind = mHandleKinds.remove(handle);
        mHandleOwners.remove(handle);
        if ("rhmi".equals(kind)) {
            mRhmiApps.remove(handle);
        } else if ("am".equals(kind)) {
            mAmHandlers.remove(handle);
            for (RegisteredApp app : new ArrayList<RegisteredApp>(mApps.values())) {
                if (app.mHandle == handle) {
                    mApps.remove(app.mAppId);
                }
            }
        } else if ("cds".equals(kind)) {
            for (CdsSubscription s : new ArrayList<CdsSubscription>(mCdsSubscriptions)) {
                if (s.mHandle == handle) {
                    mCdsSubscriptions.remove(s);
                }
            }
        } else if ("av".equals(kind)) {
            mAudioOwners.values().remove(handle);
            mPlayerStates.remove(handle);
        } else if ("vrs".equals(kind)) {
            mVoiceSessions.remove(handle).dispose();
        }
    }

    void sessionDown(CarSession session) {
        synchronized (this) {
            for (Map.Entry<Integer, CarSession> e : new ArrayList<Map.Entry<Integer, CarSession>>(
                    mHandleOwners.entrySet())) {
                if (e.getValue() == session) {
                    dropHandle(e.getKey());
                }
            }
        }
        mSessions.remove(session);
        print("session " + session.mId + " closed");
    }

    /** Stores a CDS value and sends it to the subscribers of the property. */
    void changeCds(String name, String value, byte[] binary) {
        List<CdsSubscription> subscribers = new ArrayList<CdsSubscription>();
        synchronized (this) {
            mCdsValues.put(name, value);
            if (binary == null) {
                mCdsBinary.remove(name);
            } else {
                mCdsBinary.put(name, binary);
            }
            for (CdsSubscription s : mCdsSubscriptions) {
                if (s.mName.equals(name)) {
                    subscribers.add(s);
                }
            }
        }
        for (CdsSubscription s : subscribers) {
            try {
                if (binary == null) {
                    s.mSession.mClient.cds_onPropertyChangedEvent(s.mHandle, s.mIdent, name,
                            value);
                } else {
                    s.mSession.mClient.cds_onPropertyChangedBinaryEvent(s.mHandle, s.mIdent,
                            name, value, binary);
                }
            } catch (RuntimeException e) {
                print("cds event to session " + s.mSession.mId + " failed: " + e.getMessage());
            }
        }
    }

    /** Opens the voice recording session of a new vrs handle: VRS_SESSION_ESTABLISH with its id. */
    void openVoiceSession(CarSession session, int handle) {
        VoiceSession voice;
        synchronized (this) {
            voice = new VoiceSession(session, handle, mNextVoiceSession++);
            mVoiceSessions.put(handle, voice);
        }
        session.mClient.vrs_onEvent(handle, VRSEvent.VRS_SESSION_ESTABLISH, voice.mId, null);
    }

    /**
     * The record event of a session: the microphone records and the audio is exported in the
     * background.
     *
     * @param sessionId the voice recording session
     * @param maxDuration the longest recording in seconds
     */
    void record(int sessionId, int maxDuration) {
        VoiceSession found = null;
        synchronized (this) {
            for (VoiceSession v : mVoiceSessions.values()) {
                if (v.mId == sessionId) {
                    found = v;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("no voice recording session " + sessionId);
        }
        final VoiceSession voice = found;
        byte[] input = mVoiceInput;
        byte[] audio = input != null ? input : new byte[VOICE_BYTES_PER_SECOND];
        final byte[] recorded = Arrays.copyOf(audio, Math.min(audio.length,
                Math.max(0, maxDuration) * VOICE_BYTES_PER_SECOND));
        print("voice session " + sessionId + " records " + recorded.length + " bytes");
        new Thread(new Runnable() {
            @Override
            public void run() {
                exportVoice(voice, recorded);
            }
        }, "car voice export " + sessionId).start();
    }

    /**
     * Sends the audio in chunks (VRS_EXPORT, seq 0, 1 ...), each after the one before was
     * acknowledged, then VRS_EXPORT_DONE; VRS_EXPORT_ABORT instead when a chunk is refused or not
     * acknowledged in time, or when the export was aborted.
     */
    private void exportVoice(VoiceSession voice, byte[] audio) {
        VRSEvent end = VRSEvent.VRS_EXPORT_DONE;
        int seq = 0;
        try {
            for (int from = 0; from < audio.length; from += VOICE_CHUNK_SIZE) {
                byte[] chunk = Arrays.copyOfRange(audio, from,
                        Math.min(audio.length, from + VOICE_CHUNK_SIZE));
                voice.mSession.mClient.vrs_onEvent(voice.mHandle, VRSEvent.VRS_EXPORT, seq, chunk);
                boolean received = voice.awaitAck(seq++, VOICE_ACK_TIMEOUT_MS);
                if (voice.isDisposed()) {
                    print("voice session " + voice.mId + " closed during its export");
                    return;
                }
                if (!received || mAbortVoiceExport) {
                    mAbortVoiceExport = false;
                    end = VRSEvent.VRS_EXPORT_ABORT;
                    break;
                }
            }
            voice.mSession.mClient.vrs_onEvent(voice.mHandle, end, seq, null);
            print("voice session " + voice.mId + ": " + end + " after " + seq + " chunks");
        } catch (InterruptedException e) {
            print("voice export of session " + voice.mId + " interrupted");
        } catch (RuntimeException e) {
            print("voice export of session " + voice.mId + " failed: " + e);
        }
    }

    /** Grants a connection type to a handle, taking it from its former holder (or refuses it). */
    void grantAudio(CarSession session, int handle, AVConnectionType type) {
        if (mRefuseAudio) {
            session.mClient.av_connectionDenied(handle, type);
            return;
        }
        Integer former;
        CarSession formerSession;
        synchronized (this) {
            former = mAudioOwners.put(type, handle);
            formerSession = former == null ? null : mHandleOwners.get(former);
        }
        if (former != null && former != handle && formerSession != null) {
            formerSession.mClient.av_connectionDeactivated(former, type);
        }
        session.mClient.av_connectionGranted(handle, type);
    }

    /** @return whether the handle held the connection type (and now no longer does) */
    synchronized boolean releaseAudio(int handle, AVConnectionType type) {
        Integer owner = mAudioOwners.get(type);
        if (owner != null && owner == handle) {
            mAudioOwners.remove(type);
            return true;
        }
        return false;
    }

    /**
     * @return the name of an application entry: its default name (key 1), else the first of its
     *         localized names (keys from 0x65)
     */
    static String appName(Map<Object, Object> values) {
        if (values.get(1) instanceof String) {
            return (String) values.get(1);
        }
        for (Map.Entry<Object, Object> e : values.entrySet()) {
            if (e.getKey() instanceof Integer && (Integer) e.getKey() >= 0x65
                    && e.getValue() instanceof String) {
                return (String) e.getValue();
            }
        }
        return null;
    }

    static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data == null ? new byte[0] : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] unhex(String text) {
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    /** @return a short text form of a value (byte arrays as their length) */
    static String show(Object v) {
        if (v == null) {
            return "null";
        }
        if (v instanceof byte[]) {
            return "<" + ((byte[]) v).length + " bytes>";
        }
        if (v instanceof Object[]) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Object[]) v) {
                sb.append(sb.length() > 1 ? ", " : "").append(show(o));
            }
            return sb.append(']').toString();
        }
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? ", " : "").append(e.getKey()).append('=')
                        .append(show(e.getValue()));
            }
            return sb.append('}').toString();
        }
        return String.valueOf(v);
    }
}
