/*
 * Routes the head unit's one-way messages to a BMWRemotingClient. _dispatch compares the incoming
 * Type with each head-unit-to-phone one-way type declared in ValueFactoryBMWRemoting, casts the
 * elements of the argument array by position to the matching method's parameter types, and returns
 * null. Anything unmatched falls through to StubBMWRemoting, which covers the shared types and
 * throws for the rest. Each index follows the parameter-name order given when the type was
 * declared, so the two files have to change together.
 */
package de.torvatec.idrive;

import static de.torvatec.idrive.ValueFactoryBMWRemoting.*;

import de.torvatec.idrive.BMWRemoting.*;

import java.util.Map;

import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.support.DeliveryService;

/**
 * Runs the head unit's events against the phone's client object.
 */
@SuppressWarnings("all")
public class StubBMWRemotingClient extends StubBMWRemoting<BMWRemotingClient> {

    /**
     * @param svc the connection
     * @param obj runs the messages
     */
    public StubBMWRemotingClient(DeliveryService svc, BMWRemotingClient obj) {
        super(svc, obj);
    }

    @Override
    protected Object _dispatch(Type type, Object[] a) throws Exception {
        // Declared as handle, ident, actionId, args, so a[0] is the handle, a[1] the ident String,
        // a[2] the action id and a[3] the args Map.
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_onActionEvent) {
            _obj.rhmi_onActionEvent((Integer) a[0], (String) a[1], (Integer) a[2], (Map<?, ?>) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_onHmiEvent) {
            // Five arguments with componentId in a[2] and eventId in a[3]; both are Integer, so a
            // swap in the declared order would pass the casts and reach the method unnoticed.
            _obj.rhmi_onHmiEvent((Integer) a[0], (String) a[1], (Integer) a[2], (Integer) a[3], (Map<?, ?>) a[4]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_onAppEvent) {
            // a[2] is the appId String and a[3] the event as an AMEvent, one of the enum classes
            // registered by the value factory.
            _obj.am_onAppEvent((Integer) a[0], (String) a[1], (String) a[2], (AMEvent) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedEvent) {
            _obj.cds_onPropertyChangedEvent((Integer) a[0], (String) a[1], (String) a[2], (String) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedBinaryEvent) {
            // a[3] is the text propertyValue and a[4] the propertyBinaryValue bytes; a null
            // element passes any cast unchanged and reaches the method as null.
            _obj.cds_onPropertyChangedBinaryEvent((Integer) a[0], (String) a[1], (String) a[2], (String) a[3], (byte[]) a[4]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_connectionDenied) {
            _obj.av_connectionDenied((Integer) a[0], (AVConnectionType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_requestPlayerState) {
            // The only av event with three arguments: a[1] is the connection type and a[2] the
            // player state.
            _obj.av_requestPlayerState((Integer) a[0], (AVConnectionType) a[1], (AVPlayerState) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_connectionGranted) {
            _obj.av_connectionGranted((Integer) a[0], (AVConnectionType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_connectionDeactivated) {
            _obj.av_connectionDeactivated((Integer) a[0], (AVConnectionType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_multimediaButtonEvent) {
            _obj.av_multimediaButtonEvent((Integer) a[0], (AVButtonEvent) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_voice_sessionStateChanged) {
            _obj.voice_sessionStateChanged((Integer) a[0], (VoiceSessionStateType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_onEvent) {
            _obj.pia_onEvent((Integer) a[0], (PIAEvent) a[1], (byte[]) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_onEvent) {
            _obj.map_onEvent((Integer) a[0], (Integer) a[1], (MapEvent) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vds_diagnosticHandler) {
            // a[1] is the VDSDiagnosticsType declared under the parameter name "type", and a[2]
            // the byte payload.
            _obj.vds_diagnosticHandler((Integer) a[0], (VDSDiagnosticsType) a[1], (byte[]) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_lockEvent) {
            _obj.rcs_lockEvent((Integer) a[0], (LockEvent) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_control) {
            // The two Booleans arrive in the order accelOn, reset and are told apart only by
            // position.
            _obj.rcs_control((Integer) a[0], (Boolean) a[1], (Boolean) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_muteEvent) {
            _obj.rcs_muteEvent((Integer) a[0], (Boolean) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_entListEvent) {
            // Order is handle, entId, entName, playable, upnp; the server's rcs_entSourceControl
            // uses the same layout.
            _obj.rcs_entListEvent((Integer) a[0], (Integer) a[1], (String) a[2], (Boolean) a[3], (Boolean) a[4]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceEvent) {
            _obj.rcs_entSourceEvent((Integer) a[0], (Integer) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_entPlaylistEvent) {
            // titles must arrive as a String[]; an element of any other runtime type throws
            // ClassCastException here, before the client method runs.
            _obj.rcs_entPlaylistEvent((Integer) a[0], (Integer) a[1], (Integer) a[2], (String[]) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_playbackEvent) {
            _obj.rcs_playbackEvent((Integer) a[0], (PlaybackState) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneEvent) {
            _obj.rcs_headphoneEvent((Integer) a[0], (Boolean) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vrs_onEvent) {
            // seq sits between event and data, so the Integer is a[2] and the byte payload a[3].
            _obj.vrs_onEvent((Integer) a[0], (VRSEvent) a[1], (Integer) a[2], (byte[]) a[3]);
            return null;
        }
        // Types not matched above, such as ver_getVersion, diag_perf_oneway and map_abortImport,
        // are handled by the base stub.
        return super._dispatch(type, a);
    }
}
