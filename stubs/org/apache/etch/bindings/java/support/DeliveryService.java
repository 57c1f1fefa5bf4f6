// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.Type;

/**
 * Sends messages over a connection and pairs calls with their replies.
 */
public interface DeliveryService {

    /**
     * Sends a call.
     *
     * @return the mailbox its reply will arrive in
     */
    Mailbox begincall(Message msg);

    /**
     * Waits for the reply (at most the reply type's timeout).
     *
     * @return the result; an exception the peer reported is thrown
     * @throws org.apache.etch.util.TimeoutException if no reply came
     */
    Object endcall(Mailbox mb, Type responseType);

    /** Sends a one-way message (or a reply). */
    void transportMessage(Message msg);

    /** Opens the connection and waits until it is up. */
    void startAndWaitUp(int maxDelay) throws Exception;

    /** Closes the connection and waits until it is down. */
    void stopAndWaitDown(int maxDelay) throws Exception;
}
