/*
 * Declares the message types and value types of the BMWRemoting service in a single static
 * registry, TYPES, shared by the whole JVM. Each _mt_ constant is built by TYPES.call, with a
 * reply timeout, or by TYPES.oneway, from P plus the method name and its ordered parameter names.
 * The stubs compare incoming types against these exact instances and read arguments in that order.
 * The static block then registers the enum and struct classes under the same prefix, and every
 * instance made by the constructor shares TYPES.
 */
package de.torvatec.idrive;

import de.torvatec.idrive.BMWRemoting.AMEvent;
import de.torvatec.idrive.BMWRemoting.AVButtonEvent;
import de.torvatec.idrive.BMWRemoting.AVConnectionType;
import de.torvatec.idrive.BMWRemoting.AVPlayerState;
import de.torvatec.idrive.BMWRemoting.ButtonState;
import de.torvatec.idrive.BMWRemoting.LockEvent;
import de.torvatec.idrive.BMWRemoting.MapEvent;
import de.torvatec.idrive.BMWRemoting.MapMode;
import de.torvatec.idrive.BMWRemoting.PIAEvent;
import de.torvatec.idrive.BMWRemoting.PersistentResourceType;
import de.torvatec.idrive.BMWRemoting.PlaybackState;
import de.torvatec.idrive.BMWRemoting.PlaylistCommand;
import de.torvatec.idrive.BMWRemoting.RHMIDataTable;
import de.torvatec.idrive.BMWRemoting.RHMIMetaData;
import de.torvatec.idrive.BMWRemoting.RHMIResourceData;
import de.torvatec.idrive.BMWRemoting.RHMIResourceIdentifier;
import de.torvatec.idrive.BMWRemoting.RHMIResourceType;
import de.torvatec.idrive.BMWRemoting.RotaryTilt;
import de.torvatec.idrive.BMWRemoting.SkipState;
import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;
import de.torvatec.idrive.BMWRemoting.VRSEvent;
import de.torvatec.idrive.BMWRemoting.VersionInfo;
import de.torvatec.idrive.BMWRemoting.VoicePriorityType;
import de.torvatec.idrive.BMWRemoting.VoiceSessionStateType;
import de.torvatec.idrive.BMWRemoting.VolumeState;

import org.apache.etch.bindings.java.msg.Field;
import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.support.DefaultValueFactory;

/**
 * The message types and value types of the BMWRemoting service, the same on phone and head
 * unit: a message type lists its parameters in the order of the Java method; a call's reply
 * waits at most {@link #CALL_TIMEOUT} ms (a test may change a reply type's timeout).
 */
@SuppressWarnings("all")
public class ValueFactoryBMWRemoting extends DefaultValueFactory {

    /** ms a call waits for its reply. */
    public static final int CALL_TIMEOUT = 30000;

    /**
     * Must be declared before every field that uses it: static initializers run in text order, so
     * a field placed above this line would see TYPES as null and class initialization would fail
     * with a NullPointerException.
     */
    private static final Types TYPES = new Types();

    /**
     * A compile-time constant, so its uses are inlined and its position among the fields does not
     * matter; for example P + "ver_getVersion" gives
     * "de.torvatec.idrive.BMWRemoting.ver_getVersion". Changing it renames every type registered
     * here.
     */
    private static final String P = "de.torvatec.idrive.BMWRemoting.";

    // fields named by the proxies

    /** Field handle. */
    public static final Field _mf_handle = TYPES.field("handle");

    /** Field ident. */
    public static final Field _mf_ident = TYPES.field("ident");

    /** Field actionId. */
    public static final Field _mf_actionId = TYPES.field("actionId");

    /** Field args. */
    public static final Field _mf_args = TYPES.field("args");

    /** Field componentId. */
    public static final Field _mf_componentId = TYPES.field("componentId");

    /** Field eventId. */
    public static final Field _mf_eventId = TYPES.field("eventId");

    /** Field appId. */
    public static final Field _mf_appId = TYPES.field("appId");

    /** Field event. */
    public static final Field _mf_event = TYPES.field("event");

    /** Field propertyName. */
    public static final Field _mf_propertyName = TYPES.field("propertyName");

    /** Field propertyValue. */
    public static final Field _mf_propertyValue = TYPES.field("propertyValue");

    /** Field propertyBinaryValue. */
    public static final Field _mf_propertyBinaryValue = TYPES.field("propertyBinaryValue");

    /** Field connectionType. */
    public static final Field _mf_connectionType = TYPES.field("connectionType");

    /** Field playerState. */
    public static final Field _mf_playerState = TYPES.field("playerState");

    /** Field state. */
    public static final Field _mf_state = TYPES.field("state");

    /** Field data. */
    public static final Field _mf_data = TYPES.field("data");

    /** Field transferId. */
    public static final Field _mf_transferId = TYPES.field("transferId");

    /** Field type. */
    public static final Field _mf_type = TYPES.field("type");

    /** Field accelOn. */
    public static final Field _mf_accelOn = TYPES.field("accelOn");

    /** Field reset. */
    public static final Field _mf_reset = TYPES.field("reset");

    /** Field mute. */
    public static final Field _mf_mute = TYPES.field("mute");

    /** Field entId. */
    public static final Field _mf_entId = TYPES.field("entId");

    /** Field entName. */
    public static final Field _mf_entName = TYPES.field("entName");

    /** Field playable. */
    public static final Field _mf_playable = TYPES.field("playable");

    /** Field upnp. */
    public static final Field _mf_upnp = TYPES.field("upnp");

    /** Field index. */
    public static final Field _mf_index = TYPES.field("index");

    /** Field count. */
    public static final Field _mf_count = TYPES.field("count");

    /** Field titles. */
    public static final Field _mf_titles = TYPES.field("titles");

    /** Field headphoneEnabled. */
    public static final Field _mf_headphoneEnabled = TYPES.field("headphoneEnabled");

    /** Field seq. */
    public static final Field _mf_seq = TYPES.field("seq");

    // both directions

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_ver_getVersion =
            TYPES.call(P + "ver_getVersion", CALL_TIMEOUT);

    /**
     * One-way with a single parameter named "send", which StubBMWRemoting passes on as a[0]
     * without a cast; TYPES.oneway takes no timeout argument.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_diag_perf_oneway =
            TYPES.oneway(P + "diag_perf_oneway", "send");

    /**
     * A call with three parameters, handle, transferId and errorCode, which StubBMWRemoting casts
     * to Integer at a[0], a[1] and a[2].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_abortImport =
            TYPES.call(P + "map_abortImport", CALL_TIMEOUT, "handle", "transferId", "errorCode");

    // head unit to phone (one-way)

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_onActionEvent =
            TYPES.oneway(P + "rhmi_onActionEvent", "handle", "ident", "actionId", "args");

    /**
     * The _mf_ fields above cover every parameter name of these head-unit-to-phone one-way types,
     * from handle to seq; names used only by the calls, such as "crl" or "modelId", have no field.
     * This type has five parameters, componentId before eventId.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_onHmiEvent =
            TYPES.oneway(P + "rhmi_onHmiEvent", "handle", "ident", "componentId", "eventId",
                   "args");

    /**
     * The client stub reads appId as a String at a[2] and event as an AMEvent at a[3].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_onAppEvent =
            TYPES.oneway(P + "am_onAppEvent", "handle", "ident", "appId", "event");

    /**
     * Four parameters, ident before propertyName; the phone-to-head-unit cds calls list them the
     * other way round.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedEvent =
            TYPES.oneway(P + "cds_onPropertyChangedEvent", "handle", "ident", "propertyName",
                   "propertyValue");

    /**
     * Shares its first four names with cds_onPropertyChangedEvent and adds propertyBinaryValue as
     * a fifth, read as byte[] at a[4].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedBinaryEvent =
            TYPES.oneway(P + "cds_onPropertyChangedBinaryEvent", "handle", "ident", "propertyName",
                   "propertyValue", "propertyBinaryValue");

    /**
     * The av connection events denied, granted and deactivated carry the same two parameters,
     * handle and connectionType.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_connectionDenied =
            TYPES.oneway(P + "av_connectionDenied", "handle", "connectionType");

    /**
     * The only av event with three parameters; playerState is a[2].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_requestPlayerState =
            TYPES.oneway(P + "av_requestPlayerState", "handle", "connectionType", "playerState");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_connectionGranted =
            TYPES.oneway(P + "av_connectionGranted", "handle", "connectionType");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_connectionDeactivated =
            TYPES.oneway(P + "av_connectionDeactivated", "handle", "connectionType");

    /**
     * The parameter is named "event" but is read as an AVButtonEvent, while other types use the
     * same name for AMEvent, PIAEvent, MapEvent, LockEvent and VRSEvent values.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_multimediaButtonEvent =
            TYPES.oneway(P + "av_multimediaButtonEvent", "handle", "event");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_voice_sessionStateChanged =
            TYPES.oneway(P + "voice_sessionStateChanged", "handle", "state");

    /**
     * event then data, read as PIAEvent and byte[].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_onEvent =
            TYPES.oneway(P + "pia_onEvent", "handle", "event", "data");

    /**
     * transferId comes before event here, so the MapEvent is a[2].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_onEvent =
            TYPES.oneway(P + "map_onEvent", "handle", "transferId", "event");

    /**
     * "type" here carries a VDSDiagnosticsType at a[1]; calls such as rhmi_checkResource use the
     * same name for an RHMIResourceType.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vds_diagnosticHandler =
            TYPES.oneway(P + "vds_diagnosticHandler", "handle", "type", "data");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_lockEvent =
            TYPES.oneway(P + "rcs_lockEvent", "handle", "event");

    /**
     * accelOn then reset, both Boolean.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_control =
            TYPES.oneway(P + "rcs_control", "handle", "accelOn", "reset");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_muteEvent =
            TYPES.oneway(P + "rcs_muteEvent", "handle", "mute");

    /**
     * Five parameters; rcs_entSourceControl below uses the same names in the same order.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_entListEvent =
            TYPES.oneway(P + "rcs_entListEvent", "handle", "entId", "entName", "playable", "upnp");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceEvent =
            TYPES.oneway(P + "rcs_entSourceEvent", "handle", "entId");

    /**
     * index, count then titles, read as Integer, Integer and String[].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_entPlaylistEvent =
            TYPES.oneway(P + "rcs_entPlaylistEvent", "handle", "index", "count", "titles");

    /**
     * Uses the name "state" as voice_sessionStateChanged does, but the stub casts it to
     * PlaybackState.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_playbackEvent =
            TYPES.oneway(P + "rcs_playbackEvent", "handle", "state");

    /**
     * The parameter is headphoneEnabled; the matching call rcs_headphoneControl names it
     * headphoneOn.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneEvent =
            TYPES.oneway(P + "rcs_headphoneEvent", "handle", "headphoneEnabled");

    /**
     * seq sits between event and data, so the byte payload is a[3].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vrs_onEvent =
            TYPES.oneway(P + "vrs_onEvent", "handle", "event", "seq", "data");

    // phone to head unit

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_sas_crl =
            TYPES.call(P + "sas_crl", CALL_TIMEOUT, "crl");

    /**
     * Call types pass CALL_TIMEOUT before the parameter names; sas_certificate has the single
     * parameter "cert" and its result is returned by the server stub.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_sas_certificate =
            TYPES.call(P + "sas_certificate", CALL_TIMEOUT, "cert");

    /**
     * response then client; the server stub casts only the first, to byte[].
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_sas_login =
            TYPES.call(P + "sas_login", CALL_TIMEOUT, "response", "client");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_sas_logout =
            TYPES.call(P + "sas_logout", CALL_TIMEOUT, "client");

    /**
     * client first, then metaData, which the server stub casts to RHMIMetaData, a struct type
     * registered in the static block.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_create =
            TYPES.call(P + "rhmi_create", CALL_TIMEOUT, "client", "metaData");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_dispose =
            TYPES.call(P + "rhmi_dispose", CALL_TIMEOUT, "handle");

    /**
     * Five parameters: handle, type, name, size, hash.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_checkResource =
            TYPES.call(P + "rhmi_checkResource", CALL_TIMEOUT, "handle", "type", "name", "size",
                   "hash");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_setResource =
            TYPES.call(P + "rhmi_setResource", CALL_TIMEOUT, "handle", "type", "data");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_initialize =
            TYPES.call(P + "rhmi_initialize", CALL_TIMEOUT, "handle");

    /**
     * modelId then value; the stub passes value on without a cast.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_setData =
            TYPES.call(P + "rhmi_setData", CALL_TIMEOUT, "handle", "modelId", "value");

    /**
     * The remove and add action-handler calls declare the same three names in the same order.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_removeActionEventHandler =
            TYPES.call(P + "rhmi_removeActionEventHandler", CALL_TIMEOUT, "handle", "actionId",
                   "ident");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_addActionEventHandler =
            TYPES.call(P + "rhmi_addActionEventHandler", CALL_TIMEOUT, "handle", "actionId",
                   "ident");

    /**
     * The add and remove HMI-handler calls share four names: handle, componentId, eventId, ident.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_addHmiEventHandler =
            TYPES.call(P + "rhmi_addHmiEventHandler", CALL_TIMEOUT, "handle", "componentId",
                   "eventId", "ident");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_removeHmiEventHandler =
            TYPES.call(P + "rhmi_removeHmiEventHandler", CALL_TIMEOUT, "handle", "componentId",
                   "eventId", "ident");

    /**
     * propertyId and values follow componentId; values reaches the server as a Map.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_setProperty =
            TYPES.call(P + "rhmi_setProperty", CALL_TIMEOUT, "handle", "componentId", "propertyId",
                   "values");

    /**
     * confirmId sits between actionId and success.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_ackActionEvent =
            TYPES.call(P + "rhmi_ackActionEvent", CALL_TIMEOUT, "handle", "actionId", "confirmId",
                   "success");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_triggerEvent =
            TYPES.call(P + "rhmi_triggerEvent", CALL_TIMEOUT, "handle", "eventId", "args");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rhmi_getCapabilities =
            TYPES.call(P + "rhmi_getCapabilities", CALL_TIMEOUT, "handle", "component");

    /**
     * Takes deviceId and bluetoothAddress instead of a handle.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_create =
            TYPES.call(P + "am_create", CALL_TIMEOUT, "deviceId", "bluetoothAddress");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_dispose =
            TYPES.call(P + "am_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_registerApp =
            TYPES.call(P + "am_registerApp", CALL_TIMEOUT, "handle", "appId", "values");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_showLoadingHint =
            TYPES.call(P + "am_showLoadingHint", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_showLoadedSuccessHint =
            TYPES.call(P + "am_showLoadedSuccessHint", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_showLoadingFailHint =
            TYPES.call(P + "am_showLoadingFailHint", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_addAppEventHandler =
            TYPES.call(P + "am_addAppEventHandler", CALL_TIMEOUT, "handle", "ident");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_am_removeAppEventHandler =
            TYPES.call(P + "am_removeAppEventHandler", CALL_TIMEOUT, "handle", "ident");

    /**
     * Takes only the client and no handle.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_create =
            TYPES.call(P + "cds_create", CALL_TIMEOUT, "client");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_dispose =
            TYPES.call(P + "cds_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_getPropertyAsync =
            TYPES.call(P + "cds_getPropertyAsync", CALL_TIMEOUT, "handle", "propertyName", "ident");

    /**
     * propertyName comes before ident in the phone-to-head-unit cds calls, the reverse of the
     * one-way cds events above; both are String, so the stubs depend on these lists for the order.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyAsync =
            TYPES.call(P + "cds_setPropertyAsync", CALL_TIMEOUT, "handle", "propertyName", "ident",
                   "propertyValue");

    /**
     * intervalLimit is a fourth, Integer parameter.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_addPropertyChangedEventHandler =
            TYPES.call(P + "cds_addPropertyChangedEventHandler", CALL_TIMEOUT, "handle",
                   "propertyName", "ident", "intervalLimit");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_removePropertyChangedEventHandler =
            TYPES.call(P + "cds_removePropertyChangedEventHandler", CALL_TIMEOUT, "handle",
                   "propertyName", "ident");

    /**
     * Five parameters, ending with propertyBinaryValue.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_cds_setPropertyBinaryAsync =
            TYPES.call(P + "cds_setPropertyBinaryAsync", CALL_TIMEOUT, "handle", "propertyName",
                   "ident", "propertyValue", "propertyBinaryValue");

    /**
     * client, instanceId, id; the server stub passes the client uncast.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_create =
            TYPES.call(P + "av_create", CALL_TIMEOUT, "client", "instanceId", "id");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_dispose =
            TYPES.call(P + "av_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_requestConnection =
            TYPES.call(P + "av_requestConnection", CALL_TIMEOUT, "handle", "connectionType");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_playerStateChanged =
            TYPES.call(P + "av_playerStateChanged", CALL_TIMEOUT, "handle", "connectionType",
                   "playerState");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_av_closeConnection =
            TYPES.call(P + "av_closeConnection", CALL_TIMEOUT, "handle", "connectionType");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_voice_stopSession =
            TYPES.call(P + "voice_stopSession", CALL_TIMEOUT, "handle");

    /**
     * priority then filterHint, cast to VoicePriorityType and Map.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_voice_requestSession =
            TYPES.call(P + "voice_requestSession", CALL_TIMEOUT, "handle", "priority",
                   "filterHint");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_voice_dispose =
            TYPES.call(P + "voice_dispose", CALL_TIMEOUT, "handle");

    /**
     * voice_create and pia_create both declare appId and cert, though the server stub casts cert
     * to byte[] here and to String for pia_create.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_voice_create =
            TYPES.call(P + "voice_create", CALL_TIMEOUT, "appId", "cert");

    /**
     * pia_request and pia_import both take handle and a byte token.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_request =
            TYPES.call(P + "pia_request", CALL_TIMEOUT, "handle", "token");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_exportResult =
            TYPES.call(P + "pia_exportResult", CALL_TIMEOUT, "handle", "success");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_import =
            TYPES.call(P + "pia_import", CALL_TIMEOUT, "handle", "token");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_dispose =
            TYPES.call(P + "pia_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_pia_create =
            TYPES.call(P + "pia_create", CALL_TIMEOUT, "appId", "cert");

    /**
     * position before overlayId.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_showOverlay =
            TYPES.call(P + "map_showOverlay", CALL_TIMEOUT, "handle", "position", "overlayId");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_setMode =
            TYPES.call(P + "map_setMode", CALL_TIMEOUT, "handle", "mode");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_remove =
            TYPES.call(P + "map_remove", CALL_TIMEOUT, "handle", "overlayId");

    /**
     * The map import calls share handle and transferId as their first two parameters; this one
     * adds id and size, importData adds seq and data, and finalizeImport stops there.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_initializeImport =
            TYPES.call(P + "map_initializeImport", CALL_TIMEOUT, "handle", "transferId", "id",
                   "size");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_importData =
            TYPES.call(P + "map_importData", CALL_TIMEOUT, "handle", "transferId", "seq", "data");

    /**
     * overlayId, categoryId and symbol follow the handle.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_highlight =
            TYPES.call(P + "map_highlight", CALL_TIMEOUT, "handle", "overlayId", "categoryId",
                   "symbol");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_hideOverlay =
            TYPES.call(P + "map_hideOverlay", CALL_TIMEOUT, "handle", "overlayId", "categoryId");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_finalizeImport =
            TYPES.call(P + "map_finalizeImport", CALL_TIMEOUT, "handle", "transferId");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_dispose =
            TYPES.call(P + "map_dispose", CALL_TIMEOUT, "handle");

    /**
     * Declared with a timeout and no parameter names; vds_create, rcs_create, vrs_create and
     * rm_create have the same form.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_map_create =
            TYPES.call(P + "map_create", CALL_TIMEOUT);

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vds_respond =
            TYPES.call(P + "vds_respond", CALL_TIMEOUT, "handle", "type", "data");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vds_dispose =
            TYPES.call(P + "vds_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vds_create =
            TYPES.call(P + "vds_create", CALL_TIMEOUT);

    /**
     * Eight parameters: handle plus two eventId, x, y triples and time.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_coords =
            TYPES.call(P + "rcs_coords", CALL_TIMEOUT, "handle", "eventId1", "x1", "y1",
                   "eventId2", "x2", "y2", "time");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_create =
            TYPES.call(P + "rcs_create", CALL_TIMEOUT);

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_dispose =
            TYPES.call(P + "rcs_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_lock =
            TYPES.call(P + "rcs_lock", CALL_TIMEOUT, "handle");

    /**
     * Six parameters after the name: handle, pos, overflow, underflow, tilt, push.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_rotary =
            TYPES.call(P + "rcs_rotary", CALL_TIMEOUT, "handle", "pos", "overflow", "underflow",
                   "tilt", "push");

    /**
     * Seven button parameters follow the handle, each read as a ButtonState by the stub.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_button =
            TYPES.call(P + "rcs_button", CALL_TIMEOUT, "handle", "button1", "button2", "button3",
                   "button4", "button5", "button6", "button7");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_volume =
            TYPES.call(P + "rcs_volume", CALL_TIMEOUT, "handle", "volumeState");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_skip =
            TYPES.call(P + "rcs_skip", CALL_TIMEOUT, "handle", "skipState");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_mute =
            TYPES.call(P + "rcs_mute", CALL_TIMEOUT, "handle", "mute");

    /**
     * Same five names as the one-way rcs_entListEvent above.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceControl =
            TYPES.call(P + "rcs_entSourceControl", CALL_TIMEOUT, "handle", "entId", "entName",
                   "playable", "upnp");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_playlistControl =
            TYPES.call(P + "rcs_playlistControl", CALL_TIMEOUT, "handle", "command", "index");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_playbackControl =
            TYPES.call(P + "rcs_playbackControl", CALL_TIMEOUT, "handle", "playbackState");

    /**
     * The parameter is named headphoneOn, unlike headphoneEnabled in rcs_headphoneEvent.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneControl =
            TYPES.call(P + "rcs_headphoneControl", CALL_TIMEOUT, "handle", "headphoneOn");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vrs_create =
            TYPES.call(P + "vrs_create", CALL_TIMEOUT);

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vrs_dispose =
            TYPES.call(P + "vrs_dispose", CALL_TIMEOUT, "handle");

    /**
     * seq then success after the handle.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_vrs_exportResult =
            TYPES.call(P + "vrs_exportResult", CALL_TIMEOUT, "handle", "seq", "success");

    /**
     * No handle: data, mode, parameter.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_diag_echo =
            TYPES.call(P + "diag_echo", CALL_TIMEOUT, "data", "mode", "parameter");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rm_getSummary =
            TYPES.call(P + "rm_getSummary", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rm_dispose =
            TYPES.call(P + "rm_dispose", CALL_TIMEOUT, "handle");

    public static final Type _mt_de_torvatec_idrive_BMWRemoting_rm_create =
            TYPES.call(P + "rm_create", CALL_TIMEOUT);

    /**
     * type comes first instead of handle, followed by slot and data.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_persist_setResource =
            TYPES.call(P + "persist_setResource", CALL_TIMEOUT, "type", "slot", "data");

    /**
     * The name string keeps the spelling "Presistent"; changing it changes the full type name, P
     * plus this string.
     */
    public static final Type _mt_de_torvatec_idrive_BMWRemoting_persist_checkPresistentResources =
            TYPES.call(P + "persist_checkPresistentResources", CALL_TIMEOUT, "type");

    // value types

    static {
        // Enum classes are registered under P plus their simple name, for example
        // "de.torvatec.idrive.BMWRemoting.AMEvent"; this block runs after every field above,
        // because static initializers and blocks run in text order.
        TYPES.enumType(P + "AMEvent", AMEvent.class);
        TYPES.enumType(P + "AVConnectionType", AVConnectionType.class);
        TYPES.enumType(P + "AVPlayerState", AVPlayerState.class);
        TYPES.enumType(P + "AVButtonEvent", AVButtonEvent.class);
        TYPES.enumType(P + "ButtonState", ButtonState.class);
        TYPES.enumType(P + "RotaryTilt", RotaryTilt.class);
        TYPES.enumType(P + "SkipState", SkipState.class);
        TYPES.enumType(P + "VolumeState", VolumeState.class);
        TYPES.enumType(P + "PlaylistCommand", PlaylistCommand.class);
        TYPES.enumType(P + "PlaybackState", PlaybackState.class);
        TYPES.enumType(P + "LockEvent", LockEvent.class);
        TYPES.enumType(P + "MapEvent", MapEvent.class);
        TYPES.enumType(P + "MapMode", MapMode.class);
        TYPES.enumType(P + "PIAEvent", PIAEvent.class);
        TYPES.enumType(P + "VDSDiagnosticsType", VDSDiagnosticsType.class);
        TYPES.enumType(P + "VoicePriorityType", VoicePriorityType.class);
        TYPES.enumType(P + "VoiceSessionStateType", VoiceSessionStateType.class);
        TYPES.enumType(P + "PersistentResourceType", PersistentResourceType.class);
        TYPES.enumType(P + "VRSEvent", VRSEvent.class);
        TYPES.enumType(P + "RHMIResourceType", RHMIResourceType.class);
        // The struct types follow: VersionInfo and the four RHMI types.
        TYPES.structType(P + "VersionInfo", VersionInfo.class);
        TYPES.structType(P + "RHMIMetaData", RHMIMetaData.class);
        TYPES.structType(P + "RHMIResourceIdentifier", RHMIResourceIdentifier.class);
        TYPES.structType(P + "RHMIResourceData", RHMIResourceData.class);
        TYPES.structType(P + "RHMIDataTable", RHMIDataTable.class);
        // These four are written as BMWRemoting.X because the bare names would resolve to the
        // java.lang classes, which this file does not shadow with an import.
        TYPES.structType(P + "IllegalArgumentException", BMWRemoting.IllegalArgumentException.class);
        TYPES.structType(P + "IllegalStateException", BMWRemoting.IllegalStateException.class);
        TYPES.structType(P + "SecurityException", BMWRemoting.SecurityException.class);
        TYPES.structType(P + "ServiceException", BMWRemoting.ServiceException.class);
    }

    /**
     * @param uri the address of the connection
     */
    public ValueFactoryBMWRemoting(String uri) {
        // Every instance passes the same static TYPES, so a type changed through one factory, such
        // as a reply timeout altered by a test, is seen by all of them.
        super(uri, TYPES);
    }
}
