/*
 * Routes the phone's calls to a BMWRemotingServer. _dispatch walks a chain of identity checks
 * against the call types of ValueFactoryBMWRemoting; the first match casts the elements of the
 * argument array by position and invokes the server method. Branches whose method yields a value
 * return it from _dispatch, void branches return null, and unmatched types go on to
 * StubBMWRemoting. Every index here must follow the parameter-name order of the declared type.
 */
package de.torvatec.idrive;

import static de.torvatec.idrive.ValueFactoryBMWRemoting.*;

import de.torvatec.idrive.BMWRemoting.*;

import java.util.Map;

import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.support.DeliveryService;

/**
 * Runs the phone's calls against a head unit's server object (a car stand-in).
 */
@SuppressWarnings("all")
public class StubBMWRemotingServer extends StubBMWRemoting<BMWRemotingServer> {

    /**
     * @param svc the connection
     * @param obj runs the messages
     */
    public StubBMWRemotingServer(DeliveryService svc, BMWRemotingServer obj) {
        super(svc, obj);
    }

    @Override
    protected Object _dispatch(Type type, Object[] a) throws Exception {
        // Branches are tried top to bottom with reference comparison, and the first hit returns,
        // so the order of the branches only affects how many comparisons a message costs.
        if (type == _mt_de_torvatec_idrive_BMWRemoting_sas_crl) {
            _obj.sas_crl((byte[]) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_sas_certificate) {
            // Hands the server method's result back to the caller of _dispatch; sas_crl above
            // returns null instead.
            return _obj.sas_certificate((byte[]) a[0]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_sas_login) {
            // a[0] is the response bytes and a[1] the client, passed as an Object without a cast,
            // so its type is left to sas_login.
            _obj.sas_login((byte[]) a[0], a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_sas_logout) {
            _obj.sas_logout(a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_create) {
            // a[0], the client, goes through uncast while a[1] must be an RHMIMetaData; the
            // method's result is returned.
            return _obj.rhmi_create(a[0], (RHMIMetaData) a[1]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_dispose) {
            _obj.rhmi_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_checkResource) {
            // The declared order handle, type, name, size, hash gives a[0] Integer, a[1]
            // RHMIResourceType, a[2] String name, a[3] Integer size and a[4] byte[] hash.
            return _obj.rhmi_checkResource((Integer) a[0], (RHMIResourceType) a[1], (String) a[2], (Integer) a[3], (byte[]) a[4]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_setResource) {
            _obj.rhmi_setResource((Integer) a[0], (RHMIResourceType) a[1], (byte[]) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_initialize) {
            _obj.rhmi_initialize((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_setData) {
            // a[1] is the modelId, and the value in a[2] is forwarded as an Object, so whatever
            // value type arrived reaches rhmi_setData unchanged.
            _obj.rhmi_setData((Integer) a[0], (Integer) a[1], a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_removeActionEventHandler) {
            // Removing and adding an action handler take the same three arguments: handle,
            // actionId, ident.
            _obj.rhmi_removeActionEventHandler((Integer) a[0], (Integer) a[1], (String) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_addActionEventHandler) {
            _obj.rhmi_addActionEventHandler((Integer) a[0], (Integer) a[1], (String) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_addHmiEventHandler) {
            // componentId in a[1] and eventId in a[2] are both Integer, so a mistake in their
            // order would not be caught by the casts.
            _obj.rhmi_addHmiEventHandler((Integer) a[0], (Integer) a[1], (Integer) a[2], (String) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_removeHmiEventHandler) {
            _obj.rhmi_removeHmiEventHandler((Integer) a[0], (Integer) a[1], (Integer) a[2], (String) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_setProperty) {
            // a[2] is the propertyId and a[3] the values Map.
            _obj.rhmi_setProperty((Integer) a[0], (Integer) a[1], (Integer) a[2], (Map<?, ?>) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_ackActionEvent) {
            // a[1] is the actionId, a[2] the confirmId and a[3] the success flag.
            _obj.rhmi_ackActionEvent((Integer) a[0], (Integer) a[1], (Integer) a[2], (Boolean) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_triggerEvent) {
            _obj.rhmi_triggerEvent((Integer) a[0], (Integer) a[1], (Map<?, ?>) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rhmi_getCapabilities) {
            return _obj.rhmi_getCapabilities((Integer) a[0], (String) a[1]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_create) {
            // am_create has no handle: a[0] is the deviceId and a[1] the bluetoothAddress bytes.
            return _obj.am_create((String) a[0], (byte[]) a[1]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_dispose) {
            _obj.am_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_registerApp) {
            _obj.am_registerApp((Integer) a[0], (String) a[1], (Map<?, ?>) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_showLoadingHint) {
            _obj.am_showLoadingHint((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_showLoadedSuccessHint) {
            _obj.am_showLoadedSuccessHint((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_showLoadingFailHint) {
            _obj.am_showLoadingFailHint((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_addAppEventHandler) {
            _obj.am_addAppEventHandler((Integer) a[0], (String) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_am_removeAppEventHandler) {
            _obj.am_removeAppEventHandler((Integer) a[0], (String) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_create) {
            // cds_create takes only the client, uncast, and returns the method's result.
            return _obj.cds_create(a[0]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_dispose) {
            _obj.cds_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_getPropertyAsync) {
            _obj.cds_getPropertyAsync((Integer) a[0], (String) a[1], (String) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyAsync) {
            _obj.cds_setPropertyAsync((Integer) a[0], (String) a[1], (String) a[2], (String) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_addPropertyChangedEventHandler) {
            // a[3] is the Integer intervalLimit, declared after propertyName and ident.
            _obj.cds_addPropertyChangedEventHandler((Integer) a[0], (String) a[1], (String) a[2], (Integer) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_removePropertyChangedEventHandler) {
            _obj.cds_removePropertyChangedEventHandler((Integer) a[0], (String) a[1], (String) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyBinaryAsync) {
            // Here a[1] is propertyName and a[2] ident, the reverse of the client's cds events,
            // which send ident first; both are String, so only the declared order keeps them
            // apart.
            _obj.cds_setPropertyBinaryAsync((Integer) a[0], (String) a[1], (String) a[2], (String) a[3], (byte[]) a[4]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_create) {
            // a[0] is the client, uncast, a[1] the instanceId and a[2] the id.
            return _obj.av_create(a[0], (Integer) a[1], (String) a[2]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_dispose) {
            _obj.av_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_requestConnection) {
            _obj.av_requestConnection((Integer) a[0], (AVConnectionType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_playerStateChanged) {
            _obj.av_playerStateChanged((Integer) a[0], (AVConnectionType) a[1], (AVPlayerState) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_av_closeConnection) {
            _obj.av_closeConnection((Integer) a[0], (AVConnectionType) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_voice_stopSession) {
            _obj.voice_stopSession((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_voice_requestSession) {
            // a[1] is the VoicePriorityType priority and a[2] the filterHint Map.
            _obj.voice_requestSession((Integer) a[0], (VoicePriorityType) a[1], (Map<?, ?>) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_voice_dispose) {
            _obj.voice_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_voice_create) {
            // voice_create and pia_create both take an appId first, but the second argument, named
            // cert in both declarations, is cast to byte[] here and to String for pia_create.
            return _obj.voice_create((String) a[0], (byte[]) a[1]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_request) {
            _obj.pia_request((Integer) a[0], (byte[]) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_exportResult) {
            _obj.pia_exportResult((Integer) a[0], (Boolean) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_import) {
            _obj.pia_import((Integer) a[0], (byte[]) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_dispose) {
            _obj.pia_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_pia_create) {
            return _obj.pia_create((String) a[0], (String) a[1]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_showOverlay) {
            // The declared order handle, position, overlayId puts the String position in a[1] and
            // the Short overlayId in a[2].
            _obj.map_showOverlay((Integer) a[0], (String) a[1], (Short) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_setMode) {
            _obj.map_setMode((Integer) a[0], (MapMode) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_remove) {
            _obj.map_remove((Integer) a[0], (String) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_initializeImport) {
            // The map import branches share handle in a[0] and transferId in a[1]; this one adds
            // id and size and returns the method's result, importData adds seq and data,
            // finalizeImport stops at the transferId.
            return _obj.map_initializeImport((Integer) a[0], (Integer) a[1], (String) a[2], (Integer) a[3]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_importData) {
            _obj.map_importData((Integer) a[0], (Integer) a[1], (Integer) a[2], (byte[]) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_highlight) {
            // a[1] is the overlayId String, a[2] the Short categoryId and a[3] the symbol.
            _obj.map_highlight((Integer) a[0], (String) a[1], (Short) a[2], (String) a[3]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_hideOverlay) {
            _obj.map_hideOverlay((Integer) a[0], (String) a[1], (Short) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_finalizeImport) {
            _obj.map_finalizeImport((Integer) a[0], (Integer) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_dispose) {
            _obj.map_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_map_create) {
            // No parameters are declared for map_create, so the argument array is not read.
            return _obj.map_create();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vds_respond) {
            _obj.vds_respond((Integer) a[0], (VDSDiagnosticsType) a[1], (byte[]) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vds_dispose) {
            _obj.vds_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vds_create) {
            return _obj.vds_create();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_coords) {
            // Eight Integers in the order handle, eventId1, x1, y1, eventId2, x2, y2, time; for
            // example a[4] is eventId2 and a[7] the time.
            _obj.rcs_coords((Integer) a[0], (Integer) a[1], (Integer) a[2], (Integer) a[3], (Integer) a[4], (Integer) a[5], (Integer) a[6], (Integer) a[7]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_create) {
            return _obj.rcs_create();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_dispose) {
            _obj.rcs_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_lock) {
            _obj.rcs_lock((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_rotary) {
            // a[1] is pos, a[2] overflow, a[3] underflow, a[4] the RotaryTilt and a[5] the push
            // ButtonState.
            _obj.rcs_rotary((Integer) a[0], (Integer) a[1], (Boolean) a[2], (Boolean) a[3], (RotaryTilt) a[4], (ButtonState) a[5]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_button) {
            // a[0] is the handle, and a[1] through a[7] are button1 to button7.
            _obj.rcs_button((Integer) a[0], (ButtonState) a[1], (ButtonState) a[2], (ButtonState) a[3], (ButtonState) a[4], (ButtonState) a[5], (ButtonState) a[6], (ButtonState) a[7]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_volume) {
            _obj.rcs_volume((Integer) a[0], (VolumeState) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_skip) {
            _obj.rcs_skip((Integer) a[0], (SkipState) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_mute) {
            _obj.rcs_mute((Integer) a[0], (Boolean) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceControl) {
            // Same layout as the client's rcs_entListEvent: handle, entId, entName, playable,
            // upnp.
            _obj.rcs_entSourceControl((Integer) a[0], (Integer) a[1], (String) a[2], (Boolean) a[3], (Boolean) a[4]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_playlistControl) {
            // a[1] is the PlaylistCommand and a[2] the index.
            _obj.rcs_playlistControl((Integer) a[0], (PlaylistCommand) a[1], (Integer) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_playbackControl) {
            _obj.rcs_playbackControl((Integer) a[0], (PlaybackState) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneControl) {
            _obj.rcs_headphoneControl((Integer) a[0], (Boolean) a[1]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vrs_create) {
            return _obj.vrs_create();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vrs_dispose) {
            _obj.vrs_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_vrs_exportResult) {
            // a[1] is seq and a[2] the success flag.
            _obj.vrs_exportResult((Integer) a[0], (Integer) a[1], (Boolean) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_diag_echo) {
            // diag_echo has no handle: a[0] is the data, forwarded uncast, a[1] the mode and a[2]
            // the parameter.
            return _obj.diag_echo(a[0], (Integer) a[1], (Integer) a[2]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rm_getSummary) {
            return _obj.rm_getSummary((Integer) a[0]);
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rm_dispose) {
            _obj.rm_dispose((Integer) a[0]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_rm_create) {
            return _obj.rm_create();
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_persist_setResource) {
            // Unlike most server calls, no handle comes first: a[0] is the PersistentResourceType,
            // a[1] the slot and a[2] the data.
            _obj.persist_setResource((PersistentResourceType) a[0], (Integer) a[1], (byte[]) a[2]);
            return null;
        }
        if (type == _mt_de_torvatec_idrive_BMWRemoting_persist_checkPresistentResources) {
            // The method and the constant keep the spelling checkPresistentResources, matching the
            // name string declared in ValueFactoryBMWRemoting.
            return _obj.persist_checkPresistentResources((PersistentResourceType) a[0]);
        }
        // Unmatched types, such as ver_getVersion or map_abortImport, go to the base stub, which
        // throws for anything it does not know either.
        return super._dispatch(type, a);
    }
}
