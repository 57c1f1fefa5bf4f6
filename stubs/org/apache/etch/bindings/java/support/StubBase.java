// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Field;
import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.Type;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the messages that arrive on a connection against a service object and answers calls
 * with their result, or with the exception they threw.
 *
 * @param <T> the service
 */
public abstract class StubBase<T> {

    private static final Logger sLogger = Logger.getLogger("etch.stub");

    /** The connection. */
    protected final DeliveryService _svc;

    /** The service object the messages are run against. */
    protected final T _obj;

    /**
     * @param svc the connection
     * @param obj the service object
     */
    public StubBase(DeliveryService svc, T obj) {
        _svc = svc;
        _obj = obj;
    }

    /**
     * Runs one message.
     *
     * @param type its type
     * @param args its parameters in declared order
     * @return the result of a call (ignored for one-way messages)
     * @throws UnsupportedOperationException if the service has no such message
     */
    protected abstract Object _dispatch(Type type, Object[] args) throws Exception;

    /** Runs a message that arrived and sends the reply of a call. */
    void sessionMessage(Message msg) {
        Type type = msg.type();
        List<Field> fields = type.getFields();
        Object[] args = new Object[fields.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = msg.get(fields.get(i));
        }
        Object result;
        try {
            result = _dispatch(type, args);
        } catch (Throwable e) {
            result = e;
            if (type.getResult() == null) {
                sLogger.log(Level.WARNING, "one-way " + type + " failed", e);
            }
        }
        if (type.getResult() == null) {
            return;
        }
        if (result instanceof Throwable
                && msg.vf().getCustomStructType(result.getClass()) == null) {
            result = new PeerRuntimeException(result.toString());
        }
        Message reply = msg.reply(type.getResult());
        reply.put(DefaultValueFactory._mf_result, result);
        try {
            _svc.transportMessage(reply);
        } catch (IllegalArgumentException e) {
            // the result has no wire form: report that instead
            reply.put(DefaultValueFactory._mf_result, new PeerRuntimeException(e.toString()));
            _svc.transportMessage(reply);
        }
    }

    /** Tells the service object about its session, if it wants to hear. */
    void sessionNotify(Object event) {
        if (_obj instanceof ObjSession) {
            try {
                ((ObjSession) _obj)._sessionNotify(event);
            } catch (Exception e) {
                sLogger.log(Level.WARNING, "session notify failed", e);
            }
        }
    }
}
