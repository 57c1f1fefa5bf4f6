/*
 * Turns each call the phone makes on the head unit into a blocking request over one connection.
 * Every method passes its method type constant, statically imported from ValueFactoryBMWRemoting,
 * and its arguments to the inherited _call. It then casts the returned value to the declared
 * result type, or drops it for void methods. The only state is the DeliveryService and
 * ValueFactory held by the base classes, so all methods of one instance share a single connection.
 * BMWRemotingHelper.newServer builds this proxy and then gives it to the client factory before the
 * stub is attached to the delivery service.
 */
package de.torvatec.idrive;

import static de.torvatec.idrive.ValueFactoryBMWRemoting.*;

import java.util.Map;

import org.apache.etch.bindings.java.msg.ValueFactory;
import org.apache.etch.bindings.java.support.DeliveryService;

/**
 * Proxy for the head unit's side of the service: each call sends its arguments in parameter
 * order and waits for the reply.
 */
@SuppressWarnings("all")
public final class RemoteBMWRemotingServer extends RemoteBMWRemoting implements BMWRemotingServer {

    /**
     * @param svc the connection
     * @param vf its value factory
     */
    public RemoteBMWRemotingServer(DeliveryService svc, ValueFactory vf) {
        // Both objects go up to RemoteBMWRemoting and RemoteBase unchanged. The method type
        // constants below come from ValueFactoryBMWRemoting, so vf should be the factory the
        // connection was built with, as newServer passes the same instance to both.
        super(svc, vf);
    }

    @Override
    public final void sas_crl(byte[] crl) {
        // The reply value is discarded, but the call still waits for it, so an exception the head
        // unit reports for this call is thrown here even though nothing is returned.
        _call(_mt_de_torvatec_idrive_BMWRemoting_sas_crl, crl);
    }

    @Override
    public final byte[] sas_certificate(byte[] cert) {
        // The cast only succeeds if the reply holds a byte array; any other type throws
        // ClassCastException inside this method, while a reply without a value gives null.
        return (byte[]) _call(_mt_de_torvatec_idrive_BMWRemoting_sas_certificate, cert);
    }

    @Override
    public final void sas_login(byte[] response, Object client) {
        // response and client go out as separate arguments in this order; a null client is passed
        // through as is.
        _call(_mt_de_torvatec_idrive_BMWRemoting_sas_login, response, client);
    }

    @Override
    public final void sas_logout(Object client) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_sas_logout, client);
    }

    @Override
    public final Integer rhmi_create(Object client, RHMIMetaData metaData) {
        // The handle comes back boxed; a caller that unboxes a null reply into an int gets a
        // NullPointerException, so check it before keeping it in a primitive.
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_create, client, metaData);
    }

    @Override
    public final void rhmi_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_dispose, handle);
    }

    @Override
    public final Boolean rhmi_checkResource(Integer handle, RHMIResourceType type, String name, Integer size, byte[] hash) {
        // All five arguments are sent unchanged and only the head unit decides the answer. For
        // example, name "images", size 2048 and a 16-byte hash yield true only if the head unit
        // matches them, and unboxing a null reply to boolean throws NullPointerException.
        return (Boolean) _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_checkResource, handle, type, name, size, hash);
    }

    @Override
    public final void rhmi_setResource(Integer handle, RHMIResourceType type, byte[] data) {
        // data is sent whole in one message, so a resource larger than the connection's largest
        // packet cannot go through this call in one piece.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_setResource, handle, type, data);
    }

    @Override
    public final void rhmi_initialize(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_initialize, handle);
    }

    @Override
    public final void rhmi_setData(Integer handle, Integer modelId, Object value) {
        // value is typed Object, so the compiler checks nothing about it; whether it can be sent
        // depends on what the value factory can encode.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_setData, handle, modelId, value);
    }

    @Override
    public final void rhmi_removeActionEventHandler(Integer handle, Integer actionId, String ident) {
        // Takes the same three arguments, in the same order, as rhmi_addActionEventHandler below.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_removeActionEventHandler, handle, actionId, ident);
    }

    @Override
    public final void rhmi_addActionEventHandler(Integer handle, Integer actionId, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_addActionEventHandler, handle, actionId, ident);
    }

    @Override
    public final void rhmi_addHmiEventHandler(Integer handle, Integer componentId, Integer eventId, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_addHmiEventHandler, handle, componentId, eventId, ident);
    }

    @Override
    public final void rhmi_removeHmiEventHandler(Integer handle, Integer componentId, Integer eventId, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_removeHmiEventHandler, handle, componentId, eventId, ident);
    }

    @Override
    public final void rhmi_setProperty(Integer handle, Integer componentId, Integer propertyId, Map<?, ?> values) {
        // The wildcard Map lets any key and value types compile; the map is handed to _call as one
        // argument rather than entry by entry.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_setProperty, handle, componentId, propertyId, values);
    }

    @Override
    public final void rhmi_ackActionEvent(Integer handle, Integer actionId, Integer confirmId, Boolean success) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_ackActionEvent, handle, actionId, confirmId, success);
    }

    @Override
    public final void rhmi_triggerEvent(Integer handle, Integer eventId, Map<?, ?> args) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_triggerEvent, handle, eventId, args);
    }

    @Override
    public final Map<?, ?> rhmi_getCapabilities(Integer handle, String component) {
        // The unchecked cast only verifies that the reply is a Map; its keys and values are not
        // checked, so a later cast of them to String can still fail.
        return (Map<?, ?>) _call(_mt_de_torvatec_idrive_BMWRemoting_rhmi_getCapabilities, handle, component);
    }

    @Override
    public final Integer am_create(String deviceId, byte[] bluetoothAddress) {
        // Unlike most methods here, this one takes no handle; the Integer it returns is the handle
        // the other am_ calls expect.
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_am_create, deviceId, bluetoothAddress);
    }

    @Override
    public final void am_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_dispose, handle);
    }

    @Override
    public final void am_registerApp(Integer handle, String appId, Map<?, ?> values) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_registerApp, handle, appId, values);
    }

    @Override
    public final void am_showLoadingHint(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_showLoadingHint, handle);
    }

    @Override
    public final void am_showLoadedSuccessHint(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_showLoadedSuccessHint, handle);
    }

    @Override
    public final void am_showLoadingFailHint(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_showLoadingFailHint, handle);
    }

    @Override
    public final void am_addAppEventHandler(Integer handle, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_addAppEventHandler, handle, ident);
    }

    @Override
    public final void am_removeAppEventHandler(Integer handle, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_am_removeAppEventHandler, handle, ident);
    }

    /**
     * Another creation call whose returned Integer is the handle for the following cds_ calls.
     */
    @Override
    public final Integer cds_create(Object client) {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_cds_create, client);
    }

    @Override
    public final void cds_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_dispose, handle);
    }

    @Override
    public final void cds_getPropertyAsync(Integer handle, String propertyName, String ident) {
        // Returns once the head unit replies to the request itself; the property value is not the
        // result of this call.
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_getPropertyAsync, handle, propertyName, ident);
    }

    @Override
    public final void cds_setPropertyAsync(Integer handle, String propertyName, String ident, String propertyValue) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyAsync, handle, propertyName, ident, propertyValue);
    }

    @Override
    public final void cds_addPropertyChangedEventHandler(Integer handle, String propertyName, String ident, Integer intervalLimit) {
        // intervalLimit is a boxed Integer, so null is passed through as is.
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_addPropertyChangedEventHandler, handle, propertyName, ident, intervalLimit);
    }

    @Override
    public final void cds_removePropertyChangedEventHandler(Integer handle, String propertyName, String ident) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_removePropertyChangedEventHandler, handle, propertyName, ident);
    }

    @Override
    public final void cds_setPropertyBinaryAsync(Integer handle, String propertyName, String ident, String propertyValue, byte[] propertyBinaryValue) {
        // propertyValue and propertyBinaryValue are both sent; either may be null as far as this
        // method is concerned.
        _call(_mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyBinaryAsync, handle, propertyName, ident, propertyValue, propertyBinaryValue);
    }

    @Override
    public final Integer av_create(Object client, Integer instanceId, String id) {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_av_create, client, instanceId, id);
    }

    @Override
    public final void av_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_av_dispose, handle);
    }

    @Override
    public final void av_requestConnection(Integer handle, AVConnectionType connectionType) {
        // Returns nothing; whether the connection is granted is not this method's result.
        _call(_mt_de_torvatec_idrive_BMWRemoting_av_requestConnection, handle, connectionType);
    }

    @Override
    public final void av_playerStateChanged(Integer handle, AVConnectionType connectionType, AVPlayerState playerState) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_av_playerStateChanged, handle, connectionType, playerState);
    }

    @Override
    public final void av_closeConnection(Integer handle, AVConnectionType connectionType) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_av_closeConnection, handle, connectionType);
    }

    @Override
    public final void voice_stopSession(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_voice_stopSession, handle);
    }

    @Override
    public final void voice_requestSession(Integer handle, VoicePriorityType priority, Map<?, ?> filterHint) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_voice_requestSession, handle, priority, filterHint);
    }

    @Override
    public final void voice_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_voice_dispose, handle);
    }

    /**
     * cert is sent as raw bytes here, while pia_create below takes its cert as a String.
     */
    @Override
    public final Integer voice_create(String appId, byte[] cert) {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_voice_create, appId, cert);
    }

    @Override
    public final void pia_request(Integer handle, byte[] token) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_pia_request, handle, token);
    }

    @Override
    public final void pia_exportResult(Integer handle, Boolean success) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_pia_exportResult, handle, success);
    }

    @Override
    public final void pia_import(Integer handle, byte[] token) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_pia_import, handle, token);
    }

    @Override
    public final void pia_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_pia_dispose, handle);
    }

    @Override
    public final Integer pia_create(String appId, String cert) {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_pia_create, appId, cert);
    }

    /**
     * overlayId is a Short here but a String in map_remove, map_highlight and map_hideOverlay, so
     * the same overlay may need two representations.
     */
    @Override
    public final void map_showOverlay(Integer handle, String position, Short overlayId) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_showOverlay, handle, position, overlayId);
    }

    @Override
    public final void map_setMode(Integer handle, MapMode mode) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_setMode, handle, mode);
    }

    @Override
    public final void map_remove(Integer handle, String overlayId) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_remove, handle, overlayId);
    }

    @Override
    public final Integer map_initializeImport(Integer handle, Integer transferId, String id, Integer size) {
        // The returned Integer is the block size for the transfer. For example, a size of 10000
        // with a block size of 4096 would need three map_importData calls, since 4096 + 4096 +
        // 1808 = 10000.
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_map_initializeImport, handle, transferId, id, size);
    }

    @Override
    public final void map_importData(Integer handle, Integer transferId, Integer seq, byte[] data) {
        // transferId ties each block to the transfer opened by map_initializeImport; seq and data
        // are sent exactly as given.
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_importData, handle, transferId, seq, data);
    }

    @Override
    public final void map_highlight(Integer handle, String overlayId, Short categoryId, String symbol) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_highlight, handle, overlayId, categoryId, symbol);
    }

    @Override
    public final void map_hideOverlay(Integer handle, String overlayId, Short categoryId) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_hideOverlay, handle, overlayId, categoryId);
    }

    @Override
    public final void map_finalizeImport(Integer handle, Integer transferId) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_finalizeImport, handle, transferId);
    }

    @Override
    public final void map_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_map_dispose, handle);
    }

    @Override
    public final Integer map_create() {
        // Takes no arguments, so only the method type goes out; the Integer reply is the handle
        // for the other map_ calls.
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_map_create);
    }

    @Override
    public final void vds_respond(Integer handle, VDSDiagnosticsType type, byte[] data) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_vds_respond, handle, type, data);
    }

    @Override
    public final void vds_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_vds_dispose, handle);
    }

    @Override
    public final Integer vds_create() {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_vds_create);
    }

    @Override
    public final void rcs_coords(Integer handle, Integer eventId1, Integer x1, Integer y1, Integer eventId2, Integer x2, Integer y2, Integer time) {
        // All eight arguments are Integer, so swapping x and y, or the two touch points, still
        // compiles; only the argument order tells them apart.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_coords, handle, eventId1, x1, y1, eventId2, x2, y2, time);
    }

    @Override
    public final Integer rcs_create() {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_create);
    }

    @Override
    public final void rcs_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_dispose, handle);
    }

    @Override
    public final void rcs_lock(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_lock, handle);
    }

    @Override
    public final void rcs_rotary(Integer handle, Integer pos, Boolean overflow, Boolean underflow, RotaryTilt tilt, ButtonState push) {
        // pos, the two flags, tilt and push all go in one message, so a single call reports the
        // controller's whole state.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_rotary, handle, pos, overflow, underflow, tilt, push);
    }

    @Override
    public final void rcs_button(Integer handle, ButtonState button1, ButtonState button2, ButtonState button3, ButtonState button4, ButtonState button5, ButtonState button6, ButtonState button7) {
        // The seven ButtonState arguments have the same type, so the compiler cannot catch them
        // being passed in the wrong order.
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_button, handle, button1, button2, button3, button4, button5, button6, button7);
    }

    @Override
    public final void rcs_volume(Integer handle, VolumeState volumeState) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_volume, handle, volumeState);
    }

    @Override
    public final void rcs_skip(Integer handle, SkipState skipState) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_skip, handle, skipState);
    }

    @Override
    public final void rcs_mute(Integer handle, Boolean mute) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_mute, handle, mute);
    }

    @Override
    public final void rcs_entSourceControl(Integer handle, Integer entId, String entName, Boolean playable, Boolean upnp) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceControl, handle, entId, entName, playable, upnp);
    }

    @Override
    public final void rcs_playlistControl(Integer handle, PlaylistCommand command, Integer index) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_playlistControl, handle, command, index);
    }

    @Override
    public final void rcs_playbackControl(Integer handle, PlaybackState playbackState) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_playbackControl, handle, playbackState);
    }

    @Override
    public final void rcs_headphoneControl(Integer handle, Boolean headphoneOn) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneControl, handle, headphoneOn);
    }

    @Override
    public final Integer vrs_create() {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_vrs_create);
    }

    @Override
    public final void vrs_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_vrs_dispose, handle);
    }

    @Override
    public final void vrs_exportResult(Integer handle, Integer seq, Boolean success) {
        // seq and success are sent as given; nothing in this method keeps track of which sequence
        // numbers were confirmed.
        _call(_mt_de_torvatec_idrive_BMWRemoting_vrs_exportResult, handle, seq, success);
    }

    @Override
    public final Object diag_echo(Object data, Integer mode, Integer parameter) {
        // The cast to Object changes nothing; the caller gets whatever type the value factory
        // decoded from the reply.
        return (Object) _call(_mt_de_torvatec_idrive_BMWRemoting_diag_echo, data, mode, parameter);
    }

    @Override
    public final String rm_getSummary(Integer handle) {
        // The cast checks only that the reply is a String; the JSON text inside it is not parsed
        // here.
        return (String) _call(_mt_de_torvatec_idrive_BMWRemoting_rm_getSummary, handle);
    }

    @Override
    public final void rm_dispose(Integer handle) {
        _call(_mt_de_torvatec_idrive_BMWRemoting_rm_dispose, handle);
    }

    @Override
    public final Integer rm_create() {
        return (Integer) _call(_mt_de_torvatec_idrive_BMWRemoting_rm_create);
    }

    @Override
    public final void persist_setResource(PersistentResourceType type, Integer slot, byte[] data) {
        // type, slot and data are sent in this order; a null slot is passed through unboxed.
        _call(_mt_de_torvatec_idrive_BMWRemoting_persist_setResource, type, slot, data);
    }

    @Override
    public final Map<?, ?> persist_checkPresistentResources(PersistentResourceType type) {
        // As with rhmi_getCapabilities, the cast checks only that the reply is a Map, not the
        // types of its keys and values.
        return (Map<?, ?>) _call(_mt_de_torvatec_idrive_BMWRemoting_persist_checkPresistentResources, type);
    }
}
