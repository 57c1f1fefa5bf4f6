// Stand-in for the car head unit's side of BCL, the multiplexer on the phone's Bluetooth, Ethernet
// and USB links to the car (own code).
package carstub;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * The head unit's side of one BCL link, over any stream pair: Robolectric's Bluetooth socket
 * streams, a TLS socket ({@link TlsListener}, for the Ethernet link) or the streams of a USB
 * accessory.
 * <p>
 * BCL as the phone speaks it: packets of an 8-byte big-endian header (command, source port,
 * destination port, payload length) and the payload. The phone opens a session with the bytes
 * 12 34 56 78, repeated until the car answers with HANDSHAKE (protocol version, instance id and
 * buffer size; a source port of 1 marks a unit without rear seat units). The phone then selects
 * the protocol and, from version 4 on, knocks with its ids. After that it opens channels with
 * OPEN(phone port, car port): a channel to port 4004 (4005, 4006) is a connection to the head
 * unit's RPC side, served by {@link CarStub#attach}; channel 5001 is the phone's watchdog, whose
 * probes the car echoes. The packets of a channel carry the pair it was opened with, in both
 * directions (source: the phone's port). The car acknowledges every OPEN, DATA and CLOSE with
 * DATAACK (the bytes taken, header included), which the phone needs below version 4.
 * {@link #close()} cuts the link.
 */
public final class CarBcl implements Closeable {

    static final int OPEN = 1;
    static final int DATA = 2;
    static final int CLOSE = 3;
    static final int HANDSHAKE = 4;
    static final int SELECTPROTO = 5;
    static final int DATAACK = 6;
    static final int KNOCK = 8;

    /** The head unit's RPC port and those of the rear seat units. */
    static final List<Integer> RPC_PORTS = Arrays.asList(4004, 4005, 4006);

    /** The phone's watchdog channel. */
    public static final int WATCHDOG_PORT = 5001;

    private static final byte[] SESSION_INIT = {0x12, 0x34, 0x56, 0x78};
    private static final byte[] NO_DATA = new byte[0];
    private static final int HEADER_SIZE = 8;
    private static final int MAX_DATA = 4000;
    private static final int CHANNEL_BUFFER = 64 * 1024;
    private static final int WRITE_ATTEMPTS = 20;
    private static final long WRITE_RETRY_MS = 50;

    private final CarStub mCar;
    private final InputStream mFromPhone;
    private final OutputStream mToPhone;
    private final Closeable mLink;
    private final BlockingQueue<byte[]> mSendQueue = new LinkedBlockingQueue<byte[]>();
    private final Map<Integer, Channel> mChannels = new ConcurrentHashMap<Integer, Channel>();
    private Thread mReader;
    private Thread mWriter;
    private volatile boolean mClosed;

    private int mVersion = 4;
    private int mInstanceId = 1;
    private int mBufferSize = 16384;
    private boolean mSingleUnit = true;

    private volatile int mSelectedProtocol = -1;
    private volatile String mKnock;

    /**
     * @param car the head unit whose RPC side serves the channels
     * @param fromPhone bytes from the phone
     * @param toPhone bytes to the phone
     * @param link closed with the link (may be null)
     */
    public CarBcl(CarStub car, InputStream fromPhone, OutputStream toPhone, Closeable link) {
        mCar = car;
        mFromPhone = fromPhone;
        mToPhone = toPhone;
        mLink = link;
    }

    /**
     * Sets what the handshake announces (before {@link #start()}; default 4, 1, 16384, single
     * unit).
     *
     * @param version BCL protocol version
     * @param instanceId the head unit's instance id
     * @param bufferSize the head unit's buffer size
     * @param singleUnit whether the head unit has no rear seat units
     * @return this link
     */
    public CarBcl setHandshake(int version, int instanceId, int bufferSize, boolean singleUnit) {
        mVersion = version;
        mInstanceId = instanceId;
        mBufferSize = bufferSize;
        mSingleUnit = singleUnit;
        return this;
    }

    /**
     * Starts serving the link.
     *
     * @return this link
     */
    public synchronized CarBcl start() {
        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "car-bcl-reader");
        mWriter = new Thread(new Runnable() {
            @Override
            public void run() {
                writeLoop();
            }
        }, "car-bcl-writer");
        mReader.setDaemon(true);
        mWriter.setDaemon(true);
        mReader.start();
        mWriter.start();
        return this;
    }

    /** Cuts the link: the phone reads the end of its stream and the RPC connections end. */
    @Override
    public void close() {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
        }
        for (Channel channel : mChannels.values()) {
            channel.closedByPhone();
        }
        mChannels.clear();
        closeQuietly(mToPhone);
        closeQuietly(mFromPhone);
        closeQuietly(mLink);
        for (Thread t : new Thread[] {mReader, mWriter}) {
            if (t != null && t != Thread.currentThread()) {
                t.interrupt();
            }
        }
        mCar.print("BCL link closed");
    }

    /** @return the protocol version the phone selected, or -1 */
    public int getSelectedProtocol() {
        return mSelectedProtocol;
    }

    /**
     * @return the phone's knock ("serial=.. bluetooth=.. wifi=.. wifi2=.. app=N units=N"), or
     *         null
     */
    public String getKnock() {
        return mKnock;
    }

    private void readLoop() {
        DataInputStream in = new DataInputStream(mFromPhone);
        try {
            byte[] head = new byte[4];
            while (!mClosed) {
                in.readFully(head);
                if (Arrays.equals(head, SESSION_INIT)) {
                    send(HANDSHAKE, mSingleUnit ? 1 : 0, 0, ByteBuffer.allocate(8)
                            .putShort((short) mVersion).putShort((short) mInstanceId)
                            .putInt(mBufferSize).array());
                    continue;
                }
                int command = ByteBuffer.wrap(head, 0, 2).getShort() & 0xffff;
                int src = ByteBuffer.wrap(head, 2, 2).getShort() & 0xffff;
                int dst = in.readUnsignedShort();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                handle(command, src, dst, data);
            }
        } catch (IOException e) {
            if (!mClosed) {
                mCar.print("BCL link ended: " + e.getMessage());
            }
        }
        close();
    }

    private void handle(int command, int src, int dst, byte[] data) {
        if (command == OPEN || command == DATA || command == CLOSE) {
            send(DATAACK, src, dst, ByteBuffer.allocate(4).putInt(HEADER_SIZE + data.length)
                    .array());
        }
        switch (command) {
            case SELECTPROTO:
                mSelectedProtocol = ByteBuffer.wrap(data).getShort();
                break;
            case KNOCK:
                mKnock = knock(data);
                break;
            case OPEN:
                open(src, dst);
                break;
            case DATA:
                if (dst == WATCHDOG_PORT) {
                    if (data.length > 0) {
                        send(DATA, src, dst, data);
                    }
                } else {
                    Channel channel = mChannels.get(src);
                    if (channel != null) {
                        channel.fromPhone(data);
                    }
                }
                break;
            case CLOSE:
                Channel channel = mChannels.remove(src);
                if (channel != null) {
                    channel.closedByPhone();
                }
                break;
            default:
                mCar.print("BCL command " + command + " ignored");
        }
    }

    private void open(int src, int dst) {
        if (dst == WATCHDOG_PORT) {
            return;
        }
        if (!RPC_PORTS.contains(dst)) {
            mCar.print("BCL open of port " + dst + " refused");
            send(CLOSE, src, dst, NO_DATA);
            return;
        }
        Channel channel;
        try {
            channel = new Channel(src, dst);
        } catch (IOException e) {
            send(CLOSE, src, dst, NO_DATA);
            return;
        }
        mChannels.put(src, channel);
        try {
            mCar.attach(channel.mIn, channel.mOut, channel);
        } catch (Exception e) {
            mCar.print("BCL channel " + src + " not served: " + e);
            channel.close();
        }
    }

    private static String knock(byte[] data) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            String[] ids = new String[4];
            for (int i = 0; i < ids.length; i++) {
                byte[] id = new byte[in.readUnsignedShort()];
                in.readFully(id);
                ids[i] = new String(id, StandardCharsets.US_ASCII);
            }
            return String.format("serial=%s bluetooth=%s wifi=%s wifi2=%s app=%d units=%d",
                    ids[0], ids[1], ids[2], ids[3], in.readUnsignedShort(),
                    in.readUnsignedShort());
        } catch (IOException e) {
            return "malformed";
        }
    }

    private void send(int command, int src, int dst, byte[] data) {
        if (!mClosed) {
            mSendQueue.add(ByteBuffer.allocate(HEADER_SIZE + data.length)
                    .putShort((short) command).putShort((short) src).putShort((short) dst)
                    .putShort((short) data.length).put(data).array());
        }
    }

    private void writeLoop() {
        try {
            while (!mClosed) {
                byte[] packet = mSendQueue.take();
                for (int attempt = 1;; attempt++) {
                    try {
                        mToPhone.write(packet);
                        mToPhone.flush();
                        break;
                    } catch (IOException e) {
                        // A pipe refuses writes for a moment while the phone changes the thread
                        // that reads it.
                        if (mClosed || attempt == WRITE_ATTEMPTS) {
                            throw e;
                        }
                        Thread.sleep(WRITE_RETRY_MS);
                    }
                }
            }
        } catch (IOException e) {
            if (!mClosed) {
                mCar.print("BCL link broken: " + e.getMessage());
            }
        } catch (InterruptedException e) {
            // closed
        }
        close();
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            // already gone
        }
    }

    /** A connection of the phone to the head unit's RPC side. */
    private final class Channel implements Closeable {
        final int mPhonePort;
        final int mCarPort;
        final PipedInputStream mIn = new PipedInputStream(CHANNEL_BUFFER);
        final PipedOutputStream mSink;
        final OutputStream mOut = new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[] {(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (mChannelClosed) {
                    throw new IOException("channel " + mPhonePort + " closed");
                }
                while (len > 0) {
                    int n = Math.min(len, MAX_DATA);
                    send(DATA, mPhonePort, mCarPort, Arrays.copyOfRange(b, off, off + n));
                    off += n;
                    len -= n;
                }
            }
        };
        volatile boolean mChannelClosed;

        Channel(int phonePort, int carPort) throws IOException {
            mPhonePort = phonePort;
            mCarPort = carPort;
            mSink = new PipedOutputStream(mIn);
        }

        void fromPhone(byte[] data) {
            try {
                mSink.write(data);
                // wakes the RPC side's reader at once
                mSink.flush();
            } catch (IOException e) {
                // the RPC connection is gone
            }
        }

        /** The phone closed the channel (or the link ended): the RPC connection reads its end. */
        void closedByPhone() {
            mChannelClosed = true;
            closeQuietly(mSink);
        }

        /** The RPC connection ended: tells the phone unless the phone closed the channel. */
        @Override
        public void close() {
            if (!mChannelClosed) {
                mChannelClosed = true;
                mChannels.remove(mPhonePort, this);
                send(CLOSE, mPhonePort, mCarPort, NO_DATA);
            }
            closeQuietly(mSink);
            closeQuietly(mIn);
        }
    }

    /**
     * Listens for the phone's TLS link (EthService) and serves BCL on each connection. The key
     * store holds the head unit's key and, as trusted entry, the certificate the phone must
     * present.
     */
    public static final class TlsListener implements Closeable {
        private final SSLServerSocket mServer;
        private final List<CarBcl> mLinks = new CopyOnWriteArrayList<CarBcl>();

        /**
         * Listens at once.
         *
         * @param car the head unit whose RPC side serves the channels
         * @param host address to listen on
         * @param port port to listen on (0: any free port)
         * @param keys the head unit's key and the phone's certificate
         * @param password password of the key store and its key
         */
        public TlsListener(final CarStub car, String host, int port, KeyStore keys,
                char[] password) throws IOException, GeneralSecurityException {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(
                    KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            mServer = (SSLServerSocket) context.getServerSocketFactory().createServerSocket();
            mServer.setReuseAddress(true);
            mServer.setNeedClientAuth(true);
            mServer.bind(new InetSocketAddress(host, port));
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (true) {
                            Socket socket = mServer.accept();
                            socket.setTcpNoDelay(true);
                            CarBcl link = new CarBcl(car, socket.getInputStream(),
                                    socket.getOutputStream(), socket);
                            mLinks.add(link);
                            link.start();
                        }
                    } catch (IOException e) {
                        // closed
                    }
                }
            }, "car-bcl-tls");
            acceptor.setDaemon(true);
            acceptor.start();
            car.print("BCL over TLS on " + host + ":" + mServer.getLocalPort());
        }

        /** Stops listening and cuts every link. */
        @Override
        public void close() {
            closeQuietly(mServer);
            for (CarBcl link : mLinks) {
                link.close();
            }
        }
    }
}
