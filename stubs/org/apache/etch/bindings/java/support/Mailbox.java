// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Message;

/**
 * Waits for the reply to one call.
 */
public final class Mailbox {

    private final long mMessageId;
    private Message mReply;
    private boolean mClosed;

    /** @param messageId the id of the call */
    public Mailbox(long messageId) {
        mMessageId = messageId;
    }

    /** @return the id of the call */
    public long getMessageId() {
        return mMessageId;
    }

    /** Hands the reply over. */
    synchronized void deliver(Message reply) {
        mReply = reply;
        notifyAll();
    }

    /** No reply will come (connection down). */
    synchronized void close() {
        mClosed = true;
        notifyAll();
    }

    /** @return whether no reply can come any more */
    synchronized boolean isClosed() {
        return mClosed;
    }

    /**
     * @param timeoutMs longest wait, 0 = no limit
     * @return the reply, or null if none came in time or the mailbox was closed
     */
    synchronized Message read(int timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (mReply == null && !mClosed) {
            if (timeoutMs <= 0) {
                wait();
            } else {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                wait(left);
            }
        }
        return mReply;
    }
}
