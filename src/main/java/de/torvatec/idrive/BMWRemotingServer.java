package de.torvatec.idrive;

import java.util.Map;

/**
 * The calls the phone makes on the head unit. Every call waits for the head unit's reply; a call
 * that gets none in time throws {@link org.apache.etch.util.TimeoutException}. The head unit
 * reports failures with the service's unchecked exceptions ({@link BMWRemoting.SecurityException}
 * and so on). The client arguments are placeholders the phone always passes as null.
 */
@SuppressWarnings("all")
public interface BMWRemotingServer extends BMWRemoting {

    // security (app authentication)

    /** Hands a certificate revocation list to the head unit. */
    void sas_crl(byte[] crl);

    /** Presents the app's certificates; returns the challenge to sign. */
    byte[] sas_certificate(byte[] cert);

    /** Answers the challenge; throws SecurityException when the head unit refuses. */
    void sas_login(byte[] response, Object client);

    /** Ends the authenticated session. */
    void sas_logout(Object client);

    // RHMI (UI on the head unit)

    /** Creates an RHMI application; returns its handle. */
    Integer rhmi_create(Object client, RHMIMetaData metaData);

    /** Disposes an RHMI application. */
    void rhmi_dispose(Integer handle);

    /** Returns true if a resource of this size and MD5 hash is already loaded. */
    Boolean rhmi_checkResource(Integer handle, RHMIResourceType type, String name, Integer size,
            byte[] hash);

    /** Uploads a resource (description, text or image database). */
    void rhmi_setResource(Integer handle, RHMIResourceType type, byte[] data);

    /** Starts the RHMI application after its resources are loaded. */
    void rhmi_initialize(Integer handle);

    /** Sets the value of a model. */
    void rhmi_setData(Integer handle, Integer modelId, Object value);

    /** Stops action events of an action (-1: all) for the handler. */
    void rhmi_removeActionEventHandler(Integer handle, Integer actionId, String ident);

    /** Subscribes the handler to action events of an action (-1: all). */
    void rhmi_addActionEventHandler(Integer handle, Integer actionId, String ident);

    /** Subscribes the handler to HMI events (-1: all components / events). */
    void rhmi_addHmiEventHandler(Integer handle, Integer componentId, Integer eventId,
            String ident);

    /** Stops HMI events for the handler. */
    void rhmi_removeHmiEventHandler(Integer handle, Integer componentId, Integer eventId,
            String ident);

    /** Sets a property of a component. */
    void rhmi_setProperty(Integer handle, Integer componentId, Integer propertyId,
            Map<?, ?> values);

    /** Confirms an asynchronous action. */
    void rhmi_ackActionEvent(Integer handle, Integer actionId, Integer confirmId, Boolean success);

    /** Triggers an event (focus, popup ...) on the head unit. */
    void rhmi_triggerEvent(Integer handle, Integer eventId, Map<?, ?> args);

    /** Returns the head unit's capabilities (name to value, both strings). */
    Map<?, ?> rhmi_getCapabilities(Integer handle, String component);

    // application manager (entries in the head unit's app menu)

    /** Creates an application manager handle. */
    Integer am_create(String deviceId, byte[] bluetoothAddress);

    /** Disposes an application manager handle. */
    void am_dispose(Integer handle);

    /** Registers (or updates) an application entry. */
    void am_registerApp(Integer handle, String appId, Map<?, ?> values);

    /** Shows the loading hint. */
    void am_showLoadingHint(Integer handle);

    /** Shows that loading succeeded. */
    void am_showLoadedSuccessHint(Integer handle);

    /** Shows that loading failed. */
    void am_showLoadingFailHint(Integer handle);

    /** Subscribes the handler to application events. */
    void am_addAppEventHandler(Integer handle, String ident);

    /** Stops application events for the handler. */
    void am_removeAppEventHandler(Integer handle, String ident);

    // CDS (car data)

    /** Creates a CDS handle. */
    Integer cds_create(Object client);

    /** Disposes a CDS handle. */
    void cds_dispose(Integer handle);

    /** Requests a value; it comes back as cds_onPropertyChangedEvent with the same ident. */
    void cds_getPropertyAsync(Integer handle, String propertyName, String ident);

    /** Writes a value. */
    void cds_setPropertyAsync(Integer handle, String propertyName, String ident,
            String propertyValue);

    /** Subscribes to changes of a property. */
    void cds_addPropertyChangedEventHandler(Integer handle, String propertyName, String ident,
            Integer intervalLimit);

    /** Ends a subscription. */
    void cds_removePropertyChangedEventHandler(Integer handle, String propertyName, String ident);

    /** Writes a value with binary data. */
    void cds_setPropertyBinaryAsync(Integer handle, String propertyName, String ident,
            String propertyValue, byte[] propertyBinaryValue);

    // audio

    /** Creates an audio handle. */
    Integer av_create(Object client, Integer instanceId, String id);

    /** Disposes an audio handle. */
    void av_dispose(Integer handle);

    /** Asks for an audio connection; answered by av_connectionGranted or av_connectionDenied. */
    void av_requestConnection(Integer handle, AVConnectionType connectionType);

    /** Reports the player state. */
    void av_playerStateChanged(Integer handle, AVConnectionType connectionType,
            AVPlayerState playerState);

    /** Ends an audio connection. */
    void av_closeConnection(Integer handle, AVConnectionType connectionType);

    // voice

    /** Ends a voice session. */
    void voice_stopSession(Integer handle);

    /** Requests a voice session. */
    void voice_requestSession(Integer handle, VoicePriorityType priority, Map<?, ?> filterHint);

    /** Disposes a voice handle. */
    void voice_dispose(Integer handle);

    /** Creates a voice handle. */
    Integer voice_create(String appId, byte[] cert);

    // personal information access

    /** Requests data. */
    void pia_request(Integer handle, byte[] token);

    /** Reports the export result. */
    void pia_exportResult(Integer handle, Boolean success);

    /** Imports data. */
    void pia_import(Integer handle, byte[] token);

    /** Disposes a PIA handle. */
    void pia_dispose(Integer handle);

    /** Creates a PIA handle. */
    Integer pia_create(String appId, String cert);

    // map

    /** Shows an overlay. */
    void map_showOverlay(Integer handle, String position, Short overlayId);

    /** Sets the map mode. */
    void map_setMode(Integer handle, MapMode mode);

    /** Removes an overlay. */
    void map_remove(Integer handle, String overlayId);

    /** Starts an import; returns the block size. */
    Integer map_initializeImport(Integer handle, Integer transferId, String id, Integer size);

    /** Sends a block of an import. */
    void map_importData(Integer handle, Integer transferId, Integer seq, byte[] data);

    /** Highlights an overlay. */
    void map_highlight(Integer handle, String overlayId, Short categoryId, String symbol);

    /** Hides an overlay. */
    void map_hideOverlay(Integer handle, String overlayId, Short categoryId);

    /** Ends an import. */
    void map_finalizeImport(Integer handle, Integer transferId);

    /** Disposes a map handle. */
    void map_dispose(Integer handle);

    /** Creates a map handle. */
    Integer map_create();

    // vehicle diagnostics

    /** Answers a diagnostics request. */
    void vds_respond(Integer handle, VDSDiagnosticsType type, byte[] data);

    /** Disposes a diagnostics handle. */
    void vds_dispose(Integer handle);

    /** Creates a diagnostics handle. */
    Integer vds_create();

    // remote control

    /** Sends touch coordinates. */
    void rcs_coords(Integer handle, Integer eventId1, Integer x1, Integer y1, Integer eventId2,
            Integer x2, Integer y2, Integer time);

    /** Creates a remote control handle. */
    Integer rcs_create();

    /** Disposes a remote control handle. */
    void rcs_dispose(Integer handle);

    /** Asks for the remote control lock. */
    void rcs_lock(Integer handle);

    /** Sends a rotary controller state. */
    void rcs_rotary(Integer handle, Integer pos, Boolean overflow, Boolean underflow,
            RotaryTilt tilt, ButtonState push);

    /** Sends button states. */
    void rcs_button(Integer handle, ButtonState button1, ButtonState button2,
            ButtonState button3, ButtonState button4, ButtonState button5, ButtonState button6,
            ButtonState button7);

    /** Changes the volume. */
    void rcs_volume(Integer handle, VolumeState volumeState);

    /** Skips. */
    void rcs_skip(Integer handle, SkipState skipState);

    /** Mutes or unmutes. */
    void rcs_mute(Integer handle, Boolean mute);

    /** Selects an entertainment source. */
    void rcs_entSourceControl(Integer handle, Integer entId, String entName, Boolean playable,
            Boolean upnp);

    /** Controls the playlist. */
    void rcs_playlistControl(Integer handle, PlaylistCommand command, Integer index);

    /** Controls playback. */
    void rcs_playbackControl(Integer handle, PlaybackState playbackState);

    /** Switches headphones. */
    void rcs_headphoneControl(Integer handle, Boolean headphoneOn);

    // voice recording

    /** Creates a voice recording handle. */
    Integer vrs_create();

    /** Disposes a voice recording handle. */
    void vrs_dispose(Integer handle);

    /** Confirms a received block. */
    void vrs_exportResult(Integer handle, Integer seq, Boolean success);

    // diagnosis, resource monitor, persistence

    /** Echoes data back (connection test). */
    Object diag_echo(Object data, Integer mode, Integer parameter);

    /** Returns the resource summary as JSON. */
    String rm_getSummary(Integer handle);

    /** Disposes a resource monitor handle. */
    void rm_dispose(Integer handle);

    /** Creates a resource monitor handle. */
    Integer rm_create();

    /** Stores a persistent resource in a slot. */
    void persist_setResource(PersistentResourceType type, Integer slot, byte[] data);

    /** Returns the slots that miss a resource of this type. */
    Map<?, ?> persist_checkPresistentResources(PersistentResourceType type);
}
