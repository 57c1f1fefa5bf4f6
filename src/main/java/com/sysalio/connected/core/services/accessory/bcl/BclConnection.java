/*
 * Multiplexes numbered port-to-port connections over one accessory input/output stream pair by
 * framing each message with Packet.encode and sending it through one synchronized write path.
 * init() starts a reader thread that waits for a HANDSHAKE packet, while initSession() repeats the
 * session-init bytes every three seconds until that thread sets the state. Once the state is
 * GOT_HANDSHAKE, selectproto() announces the protocol and, for versions above 3, sends the knock
 * with device identifiers. For versions with a nonzero table limit, write() holds packets back
 * until acknowledged bytes leave room, and reportDataAck() releases that wait. Counter and state
 * changes are broadcast as an Intent through report().
 */
package com.sysalio.connected.core.services.accessory.bcl;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.sysalio.connected.core.services.accessory.bcl.packet.Command;
import com.sysalio.connected.core.services.accessory.bcl.packet.Info;
import com.sysalio.connected.core.services.accessory.bcl.packet.Packet;
import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * The implementation of BCL, including multi connections.
 */
public class BclConnection {

    protected static final Logger sLogger = Logger
            .getLogger("connected.core.accessory.bcl");

    /**
     * The ordinal is sent as a 2-byte field at the end of the knock payload, so reordering the
     * constants changes the value on the wire.
     */
    public static enum AppType {
        APP_A4A, APP_TOUCHCOMMAND, APP_CARPLAY, APP_ANDROID_AUTO
    };

    /**
     * The ordinal is written as the first payload byte of a REGISTER packet, so the order of the
     * constants matters.
     */
    public static enum RegisterSubCommand {
        SUB_CMD_UNSTICKY, SUB_CMD_STICKY, SUB_CMD_DROP
    };

    /**
     * Pause in milliseconds between session-init writes in initSession(), which also sets how
     * often the handshake state is polled.
     */
    protected static final int SESSION_INIT_RETRY_TIME = 3000;
    /**
     * Serves both as the timeout of each flow-control wait in write() and as its overall deadline,
     * in milliseconds.
     */
    protected static final long MAX_WRITE_RETRY_TIME = 10000;

    /**
     * Written raw, without packet framing, on each initSession() attempt.
     */
    protected static byte[] sSessionInitBytes = { 0x12, 0x34, 0x56, 0x78 };

    /**
     * Unit values are bit flags combined with OR; for example HU | RSE_L | RSE_R gives 0x07, as
     * doKnock() sends.
     */
    public static final short UNIT_HU = 0x01;
    public static final short UNIT_RSE_L = 0x02;
    public static final short UNIT_RSE_R = 0x04;

    /**
     * Indexed by protocol version through maxHuBufSize(): versions 0 and 1, and any out-of-range
     * version, give 0 and no flow control. Versions 2 and 3 give 20480. Version 4 gives 16384,
     * which write() treats as no waiting but still uses for the NOP check.
     */
    protected static final int MAX_HU_BUF_SIZE[] = new int[] { 0, 0, 20480,
            20480, 16384 };

    /**
     * Pre-encoded empty DATA packet on the watchdog port, which write() sends without waiting when
     * the unacknowledged count lands on a multiple of 512.
     */
    protected static final byte[] sNOP = Packet.encode(Command.DATA,
            BclWatchdog.WATCHDOG_PORT, BclWatchdog.WATCHDOG_PORT, (short) 0,
            null);

    protected final Context mContext;

    protected volatile OutputStream mAccessoryOut;
    protected volatile InputStream mAccessoryIn;
    protected volatile int mAndroidBufsize;

    /**
     * Stays -1 until a handshake succeeds; reset() sets it to 0 instead.
     */
    protected long mInitTimestamp = -1;
    protected volatile long mBytesWritten = 0;
    protected volatile long mBytesRead = 0;
    protected volatile long mWatchdogRtt = -1;
    protected volatile int mNumConnections = 0;
    /**
     * Bytes sent by open(), data(), close() and the NOPs that reportDataAck() has not yet
     * subtracted. It is updated under mRemainingAckBytesSync, whose monitor also wakes writers
     * blocked in write().
     */
    protected volatile long mRemainingAckBytes = 0;
    protected final Object mRemainingAckBytesSync = new Object();
    /**
     * Values used in these files are UNKNOWN, SESSION_INIT_BYTES_SEND, SELECT_PROTOCOL,
     * GOT_HANDSHAKE, HANDSHAKE_FAILED and WORKING (the last set by BclWatchdog), always compared
     * case-insensitively.
     */
    protected volatile String mState = "UNKNOWN";

    /**
     * Decoded from the handshake payload and only reported; flow control in write() uses
     * MAX_HU_BUF_SIZE instead.
     */
    protected volatile int mHuBufsize;

    /**
     * Starts at 2, so write() applies the 20480 limit even before a handshake, until the decoded
     * handshake version replaces it.
     */
    protected short mVersion = 2;
    protected short mInstanceId = -1;
    /**
     * Becomes true only for a handshake whose version is 4 and whose source port is 1.
     */
    public volatile boolean mIsSingleSA = false;

    protected String mMode = null;
    protected String mBrand = null;

    /**
     * Reference to the handshake reader; that thread, initSession() and reset() each clear it
     * under mHandshakeThreadGuard.
     */
    protected Thread mHandshakeThread;
    protected final Object mHandshakeThreadGuard = new Object();

    /**
     * Only stores the streams and report metadata; no I/O happens until init().
     */
    public BclConnection(Context context, InputStream accessoryIn,
            OutputStream accessoryOut, String mode, String brand,
            int androidBufsize) {
        super();
        mContext = context;
        mAccessoryIn = accessoryIn;
        mAccessoryOut = accessoryOut;
        mMode = mode;
        mBrand = brand;
        mAndroidBufsize = androidBufsize;
    }

    /**
     * Open a multi-connection. This method gets called to communicate a
     * connection is opened.
     * 
     * @param srcPort
     *            sender port
     * @param destPort
     *            destination port
     * @throws IOException
     *             in case of an I/O error
     */
    public void open(short srcPort, short destPort) throws IOException {
        // Counted before the write, so the reported number includes this connection even if the
        // OPEN write throws.
        mNumConnections++;
        sLogger.d("BCL OPEN src=%d dest=%d", srcPort, destPort);
        write(Packet.encode(Command.OPEN, srcPort, destPort, (short) 0, null),
                true);
    }

    /**
     * Sends data.
     * 
     * @param srcPort
     *            sender port
     * @param destPort
     *            destination port
     * @param buf
     *            data
     * @throws IOException
     *             in case of an I/O error
     */
    public void data(short srcPort, short destPort, byte[] buf, int len)
            throws IOException {

        // Passes true, so the packet adds to the unacknowledged bytes and may block in write() for
        // up to MAX_WRITE_RETRY_TIME while earlier data is still unacknowledged.
        write(Packet.encode(Command.DATA, srcPort, destPort, (short) len, buf),
                true);
    }

    /**
     * Closes a multi-connection. This method gets called to communicate a
     * connection is closed.
     * 
     * @param srcPort
     *            sender port
     * @param destPort
     *            destination port
     * @throws IOException
     *             in case of an I/O error
     */
    public void close(short srcPort, short destPort) throws IOException {
        // Decremented before the write, whatever the write's outcome.
        mNumConnections--;
        write(Packet.encode(Command.CLOSE, srcPort, destPort, (short) 0, null),
                true);
    }

    /**
     * Collects the device serial, the Bluetooth address and the Wi-Fi MAC as text bytes for
     * knock(). A missing adapter, manager, connection info or address leaves that field null,
     * which knock() encodes as length 0.
     */
    private void doKnock() throws IOException {
        byte[] serialBytes = Build.SERIAL.getBytes();

        byte[] bluetoothAddressStringBytes = null;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            String bluetoothAddressString = adapter.getAddress();
            if (bluetoothAddressString != null) {
                bluetoothAddressStringBytes = bluetoothAddressString
                        .toUpperCase().getBytes();
            }
        }

        WifiManager wifiManager = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        byte[] atmWifiAddressBytes = null;
        byte[] androidWifiAddressBytes = null;
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String wifiAddressString = wifiInfo.getMacAddress();
                if (wifiAddressString != null) {

                    // The MAC as reported, upper-cased; the variant below differs only in its
                    // first octet.
                    atmWifiAddressBytes = wifiAddressString.toUpperCase()
                            .getBytes();

                    // modify our mac address with the 'locally administered'
                    // bit

                    byte b1 = (byte) ((Character.digit(
                            wifiAddressString.charAt(0), 16) << 4) + Character
                            .digit(wifiAddressString.charAt(1), 16));
                    // Parses the first two hex digits as one octet and sets bit 0x02; for example,
                    // a MAC beginning "40" gives 0x40 | 0x02 = 0x42.
                    b1 = (byte) (b1 | 0x2);

                    // String.format prints a negative byte as its unsigned value, so 0xA2 becomes
                    // "A2"; the rest of the original string, separators included, is kept.
                    String newAddressString = String.format("%02X", b1)
                            + wifiAddressString.substring(2);

                    // mac address just got modified:
                    androidWifiAddressBytes = newAddressString.toUpperCase()
                            .getBytes();
                }
            }
        }

        // A package name with this prefix knocks as APP_A4A for the head unit only; any other
        // package knocks as APP_TOUCHCOMMAND for units 0x07.
        if (mContext.getPackageName().startsWith("com.sysalio.connected")) {
            knock(serialBytes, bluetoothAddressStringBytes,
                    atmWifiAddressBytes, androidWifiAddressBytes,
                    AppType.APP_A4A, UNIT_HU);
        } else {
            knock(serialBytes, bluetoothAddressStringBytes,
                    atmWifiAddressBytes, androidWifiAddressBytes,
                    AppType.APP_TOUCHCOMMAND,
                    (short) (UNIT_HU | UNIT_RSE_L | UNIT_RSE_R));
        }
    }

    /**
     * Payload is four length-prefixed fields (a 2-byte big-endian length, then the bytes, with
     * length 0 for null) followed by appType and unitId as 2 bytes each, hence the fixed 12 = 6 ×
     * 2. Example: an 8-byte serial and three 17-byte addresses give 12 + 8 + 17 + 17 + 17 = 71
     * bytes. Returns true unless the write throws.
     */
    public boolean knock(byte[] serialBytes, byte[] bluetoothAddressStringBytes,
            byte[] atmWifiAddressStringBytes,
            byte[] androidWifiAddressStringBytes, AppType appType, short unitId)
            throws IOException {
        sLogger.d("knock()");

        // all parameter are optional
        int len = 12 + (serialBytes != null ? serialBytes.length : 0)
                + (bluetoothAddressStringBytes != null ? bluetoothAddressStringBytes.length
                        : 0)
                + (atmWifiAddressStringBytes != null ? atmWifiAddressStringBytes.length
                        : 0)
                + (androidWifiAddressStringBytes != null ? androidWifiAddressStringBytes.length
                        : 0);

        ByteBuffer buf = ByteBuffer.allocate(len);

        if (serialBytes != null) {
            buf.putShort((short) serialBytes.length);
            buf.put(serialBytes);
        } else {
            buf.putShort((short) 0);
        }

        if (bluetoothAddressStringBytes != null) {
            buf.putShort((short) bluetoothAddressStringBytes.length);
            buf.put(bluetoothAddressStringBytes);
        } else {
            buf.putShort((short) 0);
        }

        if (atmWifiAddressStringBytes != null) {
            buf.putShort((short) atmWifiAddressStringBytes.length);
            buf.put(atmWifiAddressStringBytes);
        } else {
            buf.putShort((short) 0);
        }

        if (androidWifiAddressStringBytes != null) {
            buf.putShort((short) androidWifiAddressStringBytes.length);
            buf.put(androidWifiAddressStringBytes);
        } else {
            buf.putShort((short) 0);
        }

        buf.putShort((short) appType.ordinal());
        buf.putShort(unitId);

        byte[] b = buf.array();

        // Control packets use ports 0 and pass false, so they are not added to the unacknowledged
        // bytes, although they can still wait in write() when the limit is already full.
        write(Packet.encode(Command.KNOCK, (short) 0, (short) 0,
                (short) b.length, b), false);

        return true;
    }

    /**
     * The app id bytes form the whole LAUNCH payload; returns true unless the write throws.
     */
    public boolean launch(byte[] appIdBytes) throws IOException {
        sLogger.d("launch()");

        write(Packet.encode(Command.LAUNCH, (short) 0, (short) 0,
                (short) appIdBytes.length, appIdBytes), false);

        return true;
    }

    /**
     * Same framing as launch(), with the BROADCAST command and the given bytes as the payload.
     */
    public boolean broadcast(byte[] broadcastBytes) throws IOException {
        sLogger.d("broadcast()");

        write(Packet.encode(Command.BROADCAST, (short) 0, (short) 0,
                (short) broadcastBytes.length, broadcastBytes), false);

        return true;
    }

    /**
     * Payload is the subcommand byte, a 2-byte id length, then the id; for example, a 5-byte id
     * gives 1 + 2 + 5 = 8 bytes. A null id writes nothing and returns false.
     */
    public boolean register(RegisterSubCommand subCommand, byte[] appIdBytes)
            throws IOException {
        boolean returnValue = false;
        sLogger.d("register()");

        if (appIdBytes == null) {
            sLogger.e("register() appId not set");
        } else {
            ByteBuffer buf = ByteBuffer.allocate(1 + 2 + appIdBytes.length);

            buf.put((byte) subCommand.ordinal());
            buf.putShort((short) appIdBytes.length);
            buf.put(appIdBytes);

            byte[] b = buf.array();

            write(Packet.encode(Command.REGISTER, (short) 0, (short) 0,
                    (short) b.length, b), false);

            returnValue = true;
        }

        return returnValue;
    }

    /**
     * Requests mVersion only when it is above 3 and 2 otherwise, so a handshake version of 3 still
     * requests 2. The state becomes SELECT_PROTOCOL after the write, and only versions above 3 go
     * on to send the knock.
     */
    public boolean selectproto() throws IOException {

        sLogger.d("selectproto()");

        ByteBuffer buf = ByteBuffer.allocate(2);
        buf.putShort(
                mVersion > 3 ? mVersion : (short) 2);

        byte[] b = buf.array();

        write(Packet.encode(Command.SELECTPROTO, (short) 0, (short) 0,
                (short) b.length, b), false);

        setState("SELECT_PROTOCOL");

        if (mVersion > 3) {
            doKnock();
        }

        return true;
    }

    /**
     * Each attempt writes the raw init bytes, counts them and sleeps 3000 ms, then checks the
     * state set by the handshake thread. There is no attempt limit: the loop ends only on
     * GOT_HANDSHAKE, on HANDSHAKE_FAILED or on an interrupted sleep. For example, a handshake
     * arriving after 4 s causes two writes, one at 0 s and one at 3 s.
     */
    private boolean initSession() throws IOException {
        boolean ret = false;
        sLogger.d("initSession(): begin");
        for (int i = 0; !getState().equalsIgnoreCase("GOT_HANDSHAKE")
                && !getState().equalsIgnoreCase("HANDSHAKE_FAILED"); ++i) {

            sLogger.d("attempt to initialise session: " + i);
            mAccessoryOut.write(sSessionInitBytes, 0, sSessionInitBytes.length);
            reportBytesWritten(sSessionInitBytes.length);

            try {
                Thread.sleep(SESSION_INIT_RETRY_TIME);
            } catch (InterruptedException e) {
                sLogger.e(e, "cannot sleep during retry time");
                setState("HANDSHAKE_FAILED");
                return ret;
            }
        }

        if (getState().equalsIgnoreCase("GOT_HANDSHAKE")) {
            sLogger.d("initSession(): session int succeeded");
            // Interrupts the reader in case it has not yet cleared itself; the timestamp then
            // becomes the start time reported by report().
            synchronized (mHandshakeThreadGuard) {
                if (mHandshakeThread != null) {
                    mHandshakeThread.interrupt();
                    mHandshakeThread = null;
                }
            }
            mInitTimestamp = System.currentTimeMillis();

            ret = true;
        }
        return ret;
    }

    /**
     * Must start before initSession(), because that loop only ends on a state this thread sets.
     * The reader consumes packets until a HANDSHAKE arrives, a read throws, or a packet has no
     * payload, and each of these outcomes sets the state.
     */
    private void handshake() {
        sLogger.d("handshake(): begin");
        mHandshakeThread = new Thread(new Runnable() {

            public void run() {
                Packet p = new Packet();
                while (!Thread.interrupted()) {
                    try {
                        readPacket(p);
                    } catch (Exception e) {
                        sLogger.e(e, "handshake(): failed");
                        setState("HANDSHAKE_FAILED");
                        synchronized (mHandshakeThreadGuard) {
                            mHandshakeThread = null;
                        }
                        return;
                    }

                    // A packet without a payload ends the handshake as failed, whatever its
                    // command.
                    if (p.mData == null) {
                        sLogger.e("handshake(): failed -- no version info");
                        setState("HANDSHAKE_FAILED");
                        synchronized (mHandshakeThreadGuard) {
                            mHandshakeThread = null;
                        }
                        break;
                    }
                    sLogger.d("handshake(): read packet header");

                    // Version, instance id and buffer size are stored before the volatile state
                    // changes to GOT_HANDSHAKE, so initSession() and selectproto() see them once
                    // they see that state.
                    if (p.mCommand == Command.HANDSHAKE) {
                        mVersion = Info.decodeVersion(p.mData);
                        mIsSingleSA = false;
                        if (mVersion == 4) {
                            mIsSingleSA = (p.mSrcPort == 1);
                        }
                        mInstanceId = Info.decodeInstanceId(p.mData);
                        mHuBufsize = Info.decodeBuffersize(p.mData);

                        sLogger.d("handshake(): retrieved "
                                + Info.getPacketInfo(p.mData));

                        setState("GOT_HANDSHAKE");
                        synchronized (mHandshakeThreadGuard) {
                            mHandshakeThread = null;
                        }
                        break;
                    }

                    // Any other command is only logged; the loop goes on to read the next packet.
                    if (p.mCommand != null) {
                        sLogger.e(
                                "handshake(): unexpected command "
                                        + "%s, pushing back",
                                p.mCommand.toString());
                    }
                }
            }
        });
        mHandshakeThread.start();
    }

    /**
     * A negative or too-large version yields 0, which write() takes to mean no flow control.
     */
    private static int maxHuBufSize(short version) {
        if (version < 0 || version >= MAX_HU_BUF_SIZE.length) {
            return 0;
        }
        return MAX_HU_BUF_SIZE[version];
    }

    /**
     * Synchronized on this, so packets from different callers never interleave on the stream.
     * report() runs in finally, so statistics are broadcast even when the write throws.
     */
    private synchronized void write(byte[] buf, boolean updateAckBytes)
            throws IOException {
        try {
            int maxBufSize = maxHuBufSize(mVersion);
            if (maxBufSize != 0) {
                long startTime = System.currentTimeMillis();
                while (true) {
                    // Example at version 2 (limit 20480): with 20000 bytes pending, a 600-byte
                    // packet gives 20600 > 20480, so write() waits until acknowledgements bring
                    // the pending count down to 19880 or less.
                    if ((maxBufSize == 16384)
                        || ((mRemainingAckBytes
                                + buf.length) <= maxBufSize)) {
                        break;
                    } else {
                        synchronized (mRemainingAckBytesSync) {
                            try {
                                // The wait releases only this monitor and not the lock on this, so
                                // reportDataAck() can still notify, while other writers stay
                                // blocked at method entry. An interrupt or an early wakeup just
                                // rechecks the room.
                                mRemainingAckBytesSync
                                        .wait(MAX_WRITE_RETRY_TIME);
                            } catch (InterruptedException e) {
                                // nothing to do
                            }
                        }
                        // The deadline is counted from the first check; if more than 10 s have
                        // passed with no room, the method throws and the packet is never written.
                        if ((System.currentTimeMillis()
                                - startTime) > MAX_WRITE_RETRY_TIME) {
                            throw new IOException(
                                    String.format("cannot write %d bytes in time",
                                            buf.length));
                        }
                    }
                }
            }
            mAccessoryOut.write(buf, 0, buf.length);
            if (updateAckBytes) {
                synchronized (mRemainingAckBytesSync) {
                    mRemainingAckBytes += buf.length;
                }
            }
            reportBytesWritten(buf.length);

            // one NOP must get sent if:
            // - the remaining bytes % 512 are zero (!)
            // - the remaining bytes are >= 512 (and not 0)
            // - the remaining + the size of the NOP-packet are < buffer's size
            if ((maxBufSize != 0) && (mRemainingAckBytes >= 512)
                    && (mRemainingAckBytes % 512) == 0 && (mRemainingAckBytes
                            + sNOP.length) < maxBufSize) {
                // Example at limit 20480: if the pending count is now exactly 1024, then 1024 ≥
                // 512 and 1024 % 512 == 0, so one NOP follows if 1024 + sNOP.length < 20480. The
                // NOP skips the wait but is added to the pending count.
                mAccessoryOut.write(sNOP, 0, sNOP.length);
                synchronized (mRemainingAckBytesSync) {
                    mRemainingAckBytes += sNOP.length;
                }
            }
        } finally {
            report();
        }
    }

    /**
     * Loops until len bytes are read and returns len, or returns -1 for a null buffer, end of
     * stream or a read of 0 bytes; it never returns a partial count. A len of 0 returns 0.
     */
    protected int internalread(byte[] b, int len) throws IOException {
        int returnBytes = -1;
        if (b != null) {
            returnBytes = 0;
            do {
                int n = mAccessoryIn.read(b, returnBytes, len - returnBytes);
                if (n == -1) {
                    returnBytes = -1;
                    break;
                }

                if ((n == 0) && (len > 0)) {
                    returnBytes = -1;
                    break;
                }

                returnBytes += n;
            } while (returnBytes < len);
        }

        return returnBytes;
    }

    /**
     * Fills p in place from an 8-byte header (12 bytes when it starts with the SOP marker) and
     * then the payload; short reads throw IllegalStateException, not IOException. Fields of p are
     * not cleared first, so with a data length of 0, mData keeps its previous value.
     */
    public void readPacket(Packet p) throws IOException {
        byte[] header = new byte[8];
        int n = internalread(header, header.length);
        if (n == -1) {
            throw new IllegalStateException("couldn't read 8 bytes");
        }

        reportBytesRead(n);
        if (n == 8) {
            // A header led by the SOP marker is 4 bytes longer; the decoders skip the marker.
            if (Packet.decodeSopOffset(header) != 0) {
                byte[] rest = new byte[4];
                if (internalread(rest, rest.length) != rest.length) {
                    throw new IllegalStateException("couldn't read 12 bytes");
                }
                reportBytesRead(rest.length);
                // Joins the two reads into one 12-byte array, so the decoders below read the
                // extended header.
                header = ByteBuffer.allocate(12).put(header).put(rest).array();
            }
            p.mCommand = Packet.decodeCommand(header);
            p.mSrcPort = Packet.decodeSrcPort(header);
            p.mDestPort = Packet.decodeDestPort(header);
            p.mDataLen = Packet.decodeDataLen(header);
            if (p.mDataLen > 0) {
                p.mData = new byte[p.mDataLen];
                n = internalread(p.mData, p.mDataLen);
                if (n != p.mDataLen) {
                    throw new IllegalStateException(
                            "couldn't read " + p.mDataLen + " bytes");
                }
                reportBytesRead(n);
            }
        }
    }

    /**
     * Blocks the caller: it sets the state, starts the handshake reader, waits in initSession(),
     * and only after a successful handshake calls selectproto(). It returns false if the handshake
     * failed or the wait was interrupted.
     */
    public boolean init() throws IOException {
        boolean ret = false;
        sLogger.d("init() -- begin");
        setState("SESSION_INIT_BYTES_SEND");
        handshake();

        if (initSession()) {
            sLogger.d("init() -- going to selectproto()");
            ret = selectproto();
        }

        return ret;
    }

    /**
     * Broadcasts a snapshot of all counters and runs after every counted read, write,
     * acknowledgement or state change, so at least once per packet. EXTRA_BUFFER_SIZE carries the
     * whole version table, not the entry in use.
     */
    public void report() {
        Intent intent = new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO");
        intent.putExtra(
                "EXTRA_START_TIMESTAMP",
                mInitTimestamp);
        intent.putExtra(
                "EXTRA_NUM_BYTES_READ",
                mBytesRead);
        intent.putExtra(
                "EXTRA_NUM_BYTES_WRITTEN",
                mBytesWritten);
        intent.putExtra(
                "EXTRA_NUM_CONNECTIONS",
                mNumConnections);
        intent.putExtra(
                "EXTRA_INSTANCE_ID", mInstanceId);
        intent.putExtra(
                "EXTRA_WATCHDOG_RTT", mWatchdogRtt);
        intent.putExtra("EXTRA_HU_BUFFER_SIZE",
                mHuBufsize);
        intent.putExtra("EXTRA_BUFFER_SIZE",
                MAX_HU_BUF_SIZE);
        intent.putExtra(
                "EXTRA_REMAINING_ACK_BYTES",
                mRemainingAckBytes);
        intent.putExtra("EXTRA_STATE",
                mState.toString());
        intent.putExtra("EXTRA_SERVICE_MODE",
                mMode);
        intent.putExtra("EXTRA_BRAND", mBrand);

        mContext.sendBroadcast(intent);
    }

    /**
     * Called by the BclWatchdog watcher after each check.
     */
    public void reportWatchdogRTT(long rtt) {
        mWatchdogRtt = rtt;
        report();
    }

    /**
     * The counter is updated without a lock and then broadcast.
     */
    private void reportBytesWritten(long numBytes) {
        mBytesWritten += numBytes;
        report();
    }

    private void reportBytesRead(long numBytes) {
        mBytesRead += numBytes;
        report();
    }

    public long getBytesWritten() {
        return mBytesWritten;
    }

    public long getBytesRead() {
        return mBytesRead;
    }

    public long getInitTimestamp() {
        return mInitTimestamp;
    }

    public int getInstanceId() {
        return mInstanceId;
    }

    /**
     * Subtracts the acknowledged bytes and wakes every writer waiting in write(), so each one
     * rechecks the room.
     */
    public void reportDataAck(int numDataBytes) {
        synchronized (mRemainingAckBytesSync) {
            mRemainingAckBytes -= numDataBytes;
            mRemainingAckBytesSync.notifyAll();
        }
        report();
    }

    /**
     * Accepts any string; initSession() and BclWatchdog compare it case-insensitively.
     */
    public void setState(String state) {
        mState = state;
        report();
    }

    /**
     * Synchronized on this, so it waits for a running write(), including a flow-control wait of up
     * to 10 s, before clearing anything. It stops the handshake reader, zeroes the counters, sets
     * the state to UNKNOWN, replaces the mode and clears the brand. The streams, mVersion and
     * mIsSingleSA keep their values, so later writes use the old limit until a new handshake.
     */
    public synchronized void reset(boolean inDestroy, String mode) {
        sLogger.d("reset() -- resetting connection");
        synchronized (mHandshakeThreadGuard) {
            if (mHandshakeThread != null) {
                sLogger.d("reset() -- interrupting handshake thread");
                mHandshakeThread.interrupt();
                mHandshakeThread = null;
            }
        }

        mInitTimestamp = 0;
        mBytesWritten = 0;
        mBytesRead = 0;
        mWatchdogRtt = -1;
        mNumConnections = 0;
        mRemainingAckBytes = 0;
        mHuBufsize = 0;
        mState = "UNKNOWN";
        mInstanceId = -1;
        mMode = mode;
        mBrand = null;

        report();
    }

    public String getState() {
        return mState;
    }

    long getRemainingAckBytes() {
        return mRemainingAckBytes;
    }
}
