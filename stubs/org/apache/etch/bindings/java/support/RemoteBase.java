// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Field;
import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.msg.ValueFactory;

import java.util.List;

/**
 * Base of a proxy for the service on the other side of a connection.
 */
public class RemoteBase {

    /** The connection. */
    protected final DeliveryService _svc;

    /** The value factory of the connection. */
    protected final ValueFactory _vf;

    /**
     * @param svc the connection
     * @param vf its value factory
     */
    public RemoteBase(DeliveryService svc, ValueFactory vf) {
        _svc = svc;
        _vf = vf;
    }

    /** @return a new message of the type */
    public final Message _newMessage(Type type) {
        return new Message(type, _vf);
    }

    /** Sends a one-way message. */
    public final void _send(Message msg) {
        _svc.transportMessage(msg);
    }

    /**
     * Opens the connection.
     *
     * @param maxDelay longest wait in ms
     */
    public void _startAndWaitUp(int maxDelay) throws Exception {
        _svc.startAndWaitUp(maxDelay);
    }

    /**
     * Closes the connection.
     *
     * @param maxDelay longest wait in ms
     */
    public void _stopAndWaitDown(int maxDelay) throws Exception {
        _svc.stopAndWaitDown(maxDelay);
    }

    /**
     * A call with the arguments in the type's parameter order; waits for the reply.
     *
     * @return the result; an exception the peer reported is thrown
     */
    protected final Object _call(Type type, Object... args) {
        return _svc.endcall(_svc.begincall(_message(type, args)), type.getResult());
    }

    /** A one-way message with the arguments in the type's parameter order. */
    protected final void _oneway(Type type, Object... args) {
        _send(_message(type, args));
    }

    private Message _message(Type type, Object[] args) {
        Message msg = _newMessage(type);
        List<Field> fields = type.getFields();
        for (int i = 0; i < args.length; i++) {
            msg.put(fields.get(i), args[i]);
        }
        return msg;
    }
}
