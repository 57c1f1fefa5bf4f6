/*
 * Dispatches an incoming message to the wrapped object by matching its Type against the three
 * types shared by both directions and casting the argument array by position. Subclasses check
 * their own types first and pass anything else here. A type that matches nothing ends in
 * UnsupportedOperationException.
 */
package de.torvatec.idrive;

import static de.torvatec.idrive.ValueFactoryBMWRemoting.*;

import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.support.DeliveryService;
import org.apache.etch.bindings.java.support.StubBase;

/**
 * Runs the messages that go both ways against a BMWRemoting object.
 */
@SuppressWarnings("all")
public class StubBMWRemoting<T extends BMWRemoting> extends StubBase<T> {

    /**
     * @param svc the connection
     * @param obj runs the messages
     */
    public StubBMWRemoting(DeliveryService svc, T obj) {
        super(svc, obj);
    }

    @Override
    protected Object _dispatch(Type type, Object[] a) throws Exception {
        // The checks use ==, so a message matches only if it carries the very static Type instance
        // imported from ValueFactoryBMWRemoting; an equal but separate Type object falls through.
        if (type == _mt_de_torvatec_idrive_BMWRemoting_ver_getVersion) {
            return _obj.ver_getVersion();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_diag_perf_oneway) {
            _obj.diag_perf_oneway(a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_abortImport) {
            _obj.map_abortImport((Integer) a[0], (Integer) a[1], (Integer) a[2]);
            return null;
        }
        // A type reaches this line when neither a subclass nor this class matched it, so a new
        // message type needs a branch in one of the stubs.
        throw new UnsupportedOperationException("no handler for " + type);
    }
}
