package com.sysalio.connected.core.services.accessory.bcl;

import android.content.Context;

import com.sysalio.connected.core.services.accessory.bcl.packet.Packet;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This class extends the BclConnection by using a separate thread to read packets from the InputStream. This way even
 * large amounts of data that are received as fast as possible cause no loss of data because the accessory input queue
 * is not blocked by application code.
 */
public class BufferedBclConnection extends BclConnection {

    /**
     * the queue used to store buffers.
     */
    private volatile Queue<byte[]> mReadQueue = new LinkedBlockingQueue<byte[]>();

    /**
     * the guard used to access the read queue.
     */
    private final Object mReadQueueSync = new Object();

    /**
     * stores the throwable in case of an error.
     */
    private volatile Throwable mReadThrowable = null;

    /**
     * the current buf used by the caller.
     */
    private byte[] mCurrentBuf = null;

    /**
     * the length of the buffer to consume.
     */
    private int mCurrentBufLen = 0;

    /**
     * the current offset within the buffer.
     */
    private int mCurrentBufOffset = 0;

    /**
     * the thread used to read buffers.
     */
    private Thread mReadBufferThread;

    /**
     * the guard to start the reading thread.
     */
    private final Object mReadBufferThreadGuard = new Object();

    /**
     * Creates a new connection to the hu with buffered read.
     * 
     * @param context
     *            the android application context used to connect to system services.
     * @param accessoryIn
     *            the InputStream to read from.
     * @param accessoryOut
     *            the OutputStream to write to.
     * @param mode
     *            the connection mode.
     * @param brand
     *            the brand.
     * @param androidBufsize
     *            the android buffer size.
     */
    public BufferedBclConnection(Context context, InputStream accessoryIn, OutputStream accessoryOut,
            String mode, String brand, int androidBufsize) {
        super(context, accessoryIn, accessoryOut, mode, brand, androidBufsize);
    }

    /**
     * waits until the next buffer can be read from the queue.
     * 
     * @throws IOException
     *             in case of throwable during reading.
     */
    private void waitForNextBuffer() throws IOException {
        // The stored error is checked only while the queue is empty, so buffers already queued are
        // delivered before it is thrown.
        while (mReadQueue.isEmpty()) {

            // check for error
            if (mReadThrowable != null) {
                sLogger.d("waitForNextBuffer(): error occured, throwing");
                // mReadThrowable stays set until reset(true), so every later wait on an empty
                // queue throws too.
                throw new IOException(mReadThrowable);
            }

            // wait for the next buffer, re-checking under the lock so that no notification is missed
            synchronized (mReadQueueSync) {
                try {
                    // The worker notifies under the same lock, so a buffer added after the first
                    // isEmpty() test is either seen here or its notify arrives after wait()
                    // releases the lock.
                    if (mReadQueue.isEmpty() && mReadThrowable == null) {
                        mReadQueueSync.wait();
                    }
                    continue;
                } catch (InterruptedException e) {
                    // An interrupt does not end the wait; the loop just checks again.
                    continue;
                }
            }
        }

        // initialize for buffer to consume
        mCurrentBuf = mReadQueue.poll();
        // poll() can still return null; the length is then 0, and internalread() waits again.
        mCurrentBufLen = mCurrentBuf != null ? mCurrentBuf.length : 0;
        mCurrentBufOffset = 0;
    }

    /**
     * This thread reads the accessory input into an element that can be retrieved from the read queue.
     */
    private final Runnable mReadWorker = new Runnable() {
        public void run() {
            sLogger.d("mReadWorker mAndroidBufsize=%d", mAndroidBufsize);
            // The scratch buffer is reused, so each chunk is copied into its own array before it
            // is queued.
            byte[] buf = new byte[mAndroidBufsize];

            sLogger.d("mReadWorker -- begin");

            // The worker ends after an error has been recorded, or once reset() has interrupted it.
            while (true) {
                if (mReadThrowable != null || Thread.currentThread().isInterrupted()) {
                    sLogger.d("mReadWorker -- end");
                    return;
                }

                try {
                    int len = mAccessoryIn.read(buf);
                    // Only positive lengths are queued; the end of the stream is an error.
                    if (len > 0) {
                        byte[] read = new byte[len];
                        System.arraycopy(buf, 0, read, 0, len);
                        mReadQueue.add(read);
                    } else if (len < 0) {
                        throw new EOFException("end of accessory stream");
                    }
                } catch (IOException e) {
                    sLogger.e(e, "I/O error in accessory reader");
                    mReadThrowable = e;
                    break;
                } finally {
                    // notify thread consuming the buffer
                    synchronized (mReadQueueSync) {
                        // Notifying in finally also wakes a waiting consumer after an error, so it
                        // sees mReadThrowable.
                        mReadQueueSync.notifyAll();
                    }
                }
            }
        }
    };

    /**
     * {@inheritDoc}
     */
    @Override
    protected int internalread(byte[] retBuf, int readLen) throws IOException {
        // Returns -1 only for a null retBuf; otherwise exactly readLen bytes are copied or an
        // IOException is thrown.
        int result = -1;
        if (retBuf != null) {
            // ensure we have at least one bufer
            while (mCurrentBuf == null) {
                waitForNextBuffer();
            }

            // can we consume the packet with one read?
            if (readLen <= mCurrentBufLen) {
                System.arraycopy(mCurrentBuf, mCurrentBufOffset, retBuf, 0, readLen);
                mCurrentBufOffset += readLen;
                mCurrentBufLen -= readLen;
            } else {
                // packet is larger than a single buffer, need to iterate
                int reqLen = readLen;
                int readBufOffset = 0;
                do {
                    int cpLen = reqLen > mCurrentBufLen ? mCurrentBufLen : reqLen;

                    // copy data from the buffer
                    System.arraycopy(mCurrentBuf, mCurrentBufOffset, retBuf, readBufOffset, cpLen);
                    mCurrentBufOffset += cpLen;
                    mCurrentBufLen -= cpLen;
                    readBufOffset += cpLen;
                    reqLen -= cpLen;

                    if (reqLen > 0) {
                        // This blocks mid-packet; if it throws, retBuf is only partly filled.
                        waitForNextBuffer();
                    }
                } while (reqLen > 0);
            }
            result = readLen;

            // reset the internal buffer if we consumed everything
            if (mCurrentBufLen == 0) {
                // Dropping the spent buffer makes the next call fetch a new one.
                mCurrentBuf = null;
            }
        }
        return result;
    }

    /**
     * let's you push back the packet
     * 
     * @param packet
     *            the packet to put back into the read queue.
     */
    public void pushBackPacket(Packet packet) {
        sLogger.d("pushBackPacket() command %s", packet.mCommand != null ? packet.mCommand.toString() : "<null>");
        // A packet without a command is dropped.
        if (packet.mCommand != null) {

            // we need to encode the packet with header and crc
            byte[] buffer = Packet.encode(packet.mCommand, packet.mSrcPort, packet.mDestPort,
                    packet.mDataLen, packet.mData);

            // The encoded packet is placed in front of any rest of mCurrentBuf and of the queued
            // buffers, so it is read next.
            int restLen = mCurrentBuf != null ? mCurrentBufLen : 0;
            byte[] merged = new byte[buffer.length + restLen];
            System.arraycopy(buffer, 0, merged, 0, buffer.length);
            if (restLen > 0) {
                System.arraycopy(mCurrentBuf, mCurrentBufOffset, merged, buffer.length, restLen);
            }
            mCurrentBuf = merged;
            mCurrentBufLen = merged.length;
            mCurrentBufOffset = 0;

            // notify the thread consuming the buffer
            synchronized (mReadQueueSync) {
                mReadQueueSync.notifyAll();
            }
        }
    }

    /**
     * Only a dead accessory drops the worker thread, the queued buffers and the stored error, so
     * the next init() starts a fresh worker. Otherwise buffered data survives the reset.
     */
    @Override
    public synchronized void reset(boolean isAccessoryDead, String mode) {
        sLogger.d("reset() -- resetting connection");
        if (isAccessoryDead) {
            synchronized (mReadBufferThreadGuard) {
                if (mReadBufferThread != null) {
                    // kick the thread out of blocking reads
                    mReadBufferThread.interrupt();
                    mReadBufferThread = null;
                }
            }
            // Clearing also discards packets that were pushed back.
            mReadQueue.clear();
            mCurrentBuf = null;
            mCurrentBufLen = 0;
            mCurrentBufOffset = 0;
            mReadThrowable = null;
        }
        super.reset(isAccessoryDead, mode);
    }

    @Override
    public boolean init() throws IOException {
        sLogger.d("init() -- begin");
        // start the reading thread
        if (mReadBufferThread == null) {
            mReadBufferThread = new Thread(mReadWorker);
            mReadBufferThread.start();
        }
        return super.init();
    }
}
