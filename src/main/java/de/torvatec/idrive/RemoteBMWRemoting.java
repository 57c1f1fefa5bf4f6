package de.torvatec.idrive;

import static de.torvatec.idrive.ValueFactoryBMWRemoting.*;

import org.apache.etch.bindings.java.msg.ValueFactory;
import org.apache.etch.bindings.java.support.DeliveryService;
import org.apache.etch.bindings.java.support.RemoteBase;

/**
 * Proxy for the BMWRemoting service on the other side of a connection: the calls that go both
 * ways.
 */
@SuppressWarnings("all")
public class RemoteBMWRemoting extends RemoteBase implements BMWRemoting {

    /**
     * @param svc the connection
     * @param vf its value factory
     */
    public RemoteBMWRemoting(DeliveryService svc, ValueFactory vf) {
        super(svc, vf);
    }

    /**
     * Holder of asynchronous forms of the calls; the proxies extend it and add none.
     */
    public class _Async {
    }

    @Override
    public final VersionInfo ver_getVersion() {
        return (VersionInfo) _call(_mt_de_torvatec_idrive_BMWRemoting_ver_getVersion);
    }

    @Override
    public final void diag_perf_oneway(Object send) {
        _oneway(_mt_de_torvatec_idrive_BMWRemoting_diag_perf_oneway, send);
    }

    @Override
    public final void map_abortImport(Integer handle, Integer transferId, Integer errorCode) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_abortImport, handle, transferId, errorCode);
    }
}
