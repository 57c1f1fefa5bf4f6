package com.sysalio.connected.internal.remoting;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.Version;
import com.sysalio.connected.internal.remoting.etch.EtchCarConnection;

/**
 * This class establishes a connection to the remote car and provides access
 * to the remote adapters.
 */
public abstract class CarConnection {

    /** constant for capability adapter. */
    public static final String CAPABILITY_ADAPTER = "CAPABILITY_ADAPTER";
    /** constant for persistence adapter. */
    public static final String PERSIST_ADAPTER = "PERSIST_ADAPTER";
    /** constant for diagnostic adapter. */
    public static final String DIAGNOSE_ADAPTER = "DIAGNOSE_ADAPTER";
    /** constant for audio adapter. */
    public static final String AUDIO_ADAPTER = "AUDIO_ADAPTER";
    /** constant for rhmi adapter. */
    public static final String RHMI_ADAPTER = "RHMI_ADAPTER";
    /** constant for cds adapter. */
    public static final String CDS_ADAPTER = "CDS_ADAPTER";
    /** constant for pia adapter. */
    public static final String PIA_ADAPTER = "PIA_ADAPTER";
    /** constant for am adapter. */
    public static final String AM_ADAPTER = "AM_ADAPTER";
    /** constant for sas adapter. */
    public static final String SAS_ADAPTER = "SAS_ADAPTER";
    /** constant for vehicle diagnostics adapter. */
    public static final String VEHICLE_DIAGNOSTICS_ADAPTER = "VEHICLE_DIAGNOSTICS_ADAPTER";
    /** constant for limitation adapter. */
    public static final String LIMITATION_ADAPTER = "LIMITATION_ADAPTER";
    /** constant for voice recording adapter. */
    public static final String VOICE_RECORDING_ADAPTER = "VOICE_RECORDING_ADAPTER";
    /** constant for remote control adapter. */
    public static final String REMOTE_CONTROL_ADAPTER = "REMOTE_CONTROL_ADAPTER";
    /** constant for map adapter. */
    public static final String MAP_ADAPTER = "MAP_ADAPTER";
    /** constant for voice adapter. */
    public static final String VOICE_ADAPTER = "VOICE_ADAPTER";

    /**
     * Creates and returns a new instance of CarConnection. The instance
     * shouldn't be used before it has been connected via
     * {@link #connect(int)}.
     *
     * @param carContext the context which creates this connection.
     * @param server the server name or IP address.
     * @param port the server port.
     * @param portId the server connections port id.
     * @return a new disconnected car connection instance
     */
    public static CarConnection createCarConnection(CarContext carContext, String server, int port, int portId) {
        // The factory always builds an EtchCarConnection, and callers only ever see the abstract
        // type. The returned instance is not connected yet. Call connect(int) before getService or
        // getVersion, since the adapters behind the name constants are set up during connect.
        return new EtchCarConnection(carContext, server, port, portId);
    }

    /**
     * Constructor.
     */
    protected CarConnection() {
    }

    /**
     * Returns the typed adapter service by the given name.
     *
     * @param adapterName
     *            the adapter name (see constants for details).
     * @return the typed adapter service.
     */
    public abstract Object getService(String adapterName);


    /**
     * Returns the active Version of the remote the CarConnection protocol.
     *
     * @return The remote Version of the carconnection protocol.
     */
    public abstract Version getVersion();

    /**
     * This method initializes the connection to the server (car) and the used
     * adapters. This method returns after the connection is established and all
     * remote adapters are initialized.
     * <p>
     * On this connection all service methods could be called
     *
     * @param authenticationResultCode
     *            the authentication result code.
     * @throws ConnectionException
     *             if the connection couldn't be established.
     */
    public abstract void connect(int authenticationResultCode) throws ConnectionException;

    /**
     * This method closes the connection (if not yet already done) to the car
     * and raises the appropriate reason code.
     *
     * @param reason
     *            is the reason code of the disconnection
     * @throws ConnectionException
     *             if the disconnection couldn't be executed.
     */
    public abstract void disconnect(int reason) throws ConnectionException;
}
