// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.msg.ValueFactory;
import org.apache.etch.util.TimeoutException;
import org.apache.etch.util.URL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A connection that carries messages as length-prefixed frames over a byte stream: a TCP socket
 * it opens itself (client), or any stream pair handed to it (an accepted socket, a multiplexed
 * channel). A reader thread hands replies to their mailboxes at once and queues every other
 * message for one dispatch thread, in order; so a handler may block (or make calls) without
 * stopping replies from arriving.
 */
public class DefaultDeliveryService implements DeliveryService {

    private static final Logger sLogger = Logger.getLogger("etch.delivery");

    private final ValueFactory mVf;
    private final URL mUrl;
    private final int mMaxPktSize;
    private final String mName;
    private InputStream mIn;
    private DataOutputStream mOut;
    private Closeable mLink;
    private volatile StubBase<?> mStub;
    private final Map<Long, Mailbox> mMailboxes = new ConcurrentHashMap<Long, Mailbox>();
    private final AtomicLong mNextId = new AtomicLong();
    private ExecutorService mDispatcher;
    private Thread mReader;
    private volatile boolean mUp;
    private boolean mStarted;

    /**
     * A TCP client; {@link #startAndWaitUp} connects.
     *
     * @param url tcp://host:port with optional terms (see {@link TransportHelper})
     * @param vf the value factory
     */
    public DefaultDeliveryService(URL url, ValueFactory vf) {
        mUrl = url;
        mVf = vf;
        mMaxPktSize = TransportHelper.maxPktSize(url);
        mName = url.getHost() + ":" + url.getPort();
    }

    /**
     * A connection over streams that are already open; {@link #startAndWaitUp} starts reading.
     *
     * @param in incoming bytes
     * @param out outgoing bytes
     * @param link closed when the connection goes down (may be null)
     * @param vf the value factory
     * @param maxPktSize largest message in bytes
     */
    public DefaultDeliveryService(InputStream in, OutputStream out, Closeable link,
            ValueFactory vf, int maxPktSize) {
        mUrl = null;
        mIn = in;
        mOut = new DataOutputStream(new BufferedOutputStream(out));
        mLink = link;
        mVf = vf;
        mMaxPktSize = maxPktSize;
        mName = String.valueOf(link);
    }

    /** @param stub runs the messages that arrive */
    public void setSession(StubBase<?> stub) {
        mStub = stub;
    }

    @Override
    public synchronized void startAndWaitUp(int maxDelay) throws Exception {
        if (mStarted) {
            return;
        }
        if (mUrl != null) {
            // Only the tcp scheme is accepted here; the Apache Etch runtime also offers a tls
            // transport, which this stub rejects with an IllegalArgumentException.
            if (!"tcp".equals(mUrl.getScheme())) {
                throw new IllegalArgumentException("unsupported transport " + mUrl.getScheme());
            }
            Socket s = new Socket();
            try {
                s.setTcpNoDelay(TransportHelper.noDelay(mUrl));
                s.connect(new InetSocketAddress(mUrl.getHost(), mUrl.getPort()), maxDelay);
            } catch (SocketTimeoutException e) {
                s.close();
                throw new TimeoutException("connecting to " + mName + " timed out");
            } catch (IOException e) {
                s.close();
                throw e;
            }
            mIn = s.getInputStream();
            mOut = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            mLink = s;
        }
        mStarted = true;
        mUp = true;
        mDispatcher = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "etch-dispatch " + mName);
                t.setDaemon(true);
                return t;
            }
        });
        mReader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "etch-reader " + mName);
        mReader.setDaemon(true);
        mReader.start();
        notifySession(ObjSession.UP);
    }

    @Override
    public void stopAndWaitDown(int maxDelay) throws Exception {
        down(null);
        Thread reader = mReader;
        if (reader != null && reader != Thread.currentThread()) {
            reader.join(maxDelay);
        }
    }

    @Override
    public Mailbox begincall(Message msg) {
        long id = mNextId.incrementAndGet();
        msg.setMessageId(id);
        Mailbox mb = new Mailbox(id);
        mMailboxes.put(id, mb);
        try {
            write(msg);
        } catch (IOException e) {
            mMailboxes.remove(id);
            throw new TimeoutException("connection " + mName + " is down, no reply to "
                    + msg.type() + " (" + e.getMessage() + ")");
        } catch (RuntimeException e) {
            mMailboxes.remove(id);
            throw e;
        }
        return mb;
    }

    @Override
    public Object endcall(Mailbox mb, Type responseType) {
        Message reply;
        try {
            reply = mb.read(responseType.getTimeout());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            reply = null;
        } finally {
            mMailboxes.remove(mb.getMessageId());
        }
        if (reply == null) {
            throw new TimeoutException((mb.isClosed() ? "connection down" : "timeout")
                    + " waiting for " + responseType);
        }
        if (reply.type().getId() != responseType.getId()) {
            throw new IllegalStateException("expected " + responseType + ", got " + reply.type());
        }
        Object result = reply.get(DefaultValueFactory._mf_result);
        if (result instanceof RuntimeException) {
            throw (RuntimeException) result;
        }
        if (result instanceof Error) {
            throw (Error) result;
        }
        if (result instanceof Throwable) {
            throw new RuntimeException((Throwable) result);
        }
        return result;
    }

    @Override
    public void transportMessage(Message msg) {
        try {
            write(msg);
        } catch (IOException e) {
            throw new RuntimeException("cannot send " + msg.type() + " on " + mName, e);
        }
    }

    private void write(Message msg) throws IOException {
        byte[] frame = MessageCodec.encode(msg);
        if (frame.length > mMaxPktSize) {
            throw new IllegalArgumentException(msg.type() + " is " + frame.length
                    + " bytes, more than " + mMaxPktSize);
        }
        if (!mUp) {
            throw new IOException("not connected");
        }
        DataOutputStream out = mOut;
        synchronized (out) {
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
        }
    }

    private void readLoop() {
        Throwable cause = null;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(mIn));
            while (mUp) {
                int length = in.readInt();
                if (length < 0 || length > mMaxPktSize) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                in.readFully(frame);
                final Message msg;
                try {
                    msg = MessageCodec.decode(frame, mVf);
                } catch (IOException | RuntimeException e) {
                    sLogger.log(Level.WARNING, "dropped a message on " + mName, e);
                    continue;
                }
                if (msg.getInReplyTo() != 0) {
                    Mailbox mb = mMailboxes.remove(msg.getInReplyTo());
                    if (mb != null) {
                        mb.deliver(msg);
                    }
                } else {
                    final StubBase<?> stub = mStub;
                    if (stub != null) {
                        mDispatcher.execute(new Runnable() {
                            @Override
                            public void run() {
                                stub.sessionMessage(msg);
                            }
                        });
                    }
                }
            }
        } catch (EOFException e) {
            cause = null;
        } catch (IOException e) {
            cause = mUp ? e : null;
        } catch (RuntimeException e) {
            cause = e;
        }
        down(cause);
    }

    private void down(Throwable cause) {
        synchronized (this) {
            if (!mUp) {
                return;
            }
            mUp = false;
        }
        try {
            if (mLink != null) {
                mLink.close();
            }
        } catch (IOException e) {
            sLogger.log(Level.FINE, "close failed", e);
        }
        List<Mailbox> pending = new ArrayList<Mailbox>(mMailboxes.values());
        mMailboxes.clear();
        for (Mailbox mb : pending) {
            mb.close();
        }
        if (cause != null) {
            notifySession(cause);
        }
        notifySession(ObjSession.DOWN);
        mDispatcher.shutdown();
    }

    private void notifySession(final Object event) {
        final StubBase<?> stub = mStub;
        if (stub != null) {
            mDispatcher.execute(new Runnable() {
                @Override
                public void run() {
                    stub.sessionNotify(event);
                }
            });
        }
    }
}
