package de.torvatec.idrive;

import java.util.Map;

/**
 * The events the head unit sends to the phone (all one-way).
 */
@SuppressWarnings("all")
public interface BMWRemotingClient extends BMWRemoting {

    /** An RHMI action was triggered. */
    void rhmi_onActionEvent(Integer handle, String ident, Integer actionId, Map<?, ?> args);

    /** An RHMI HMI event (focus, visible, request data ...) happened. */
    void rhmi_onHmiEvent(Integer handle, String ident, Integer componentId, Integer eventId,
            Map<?, ?> args);

    /** The user acted on a registered application entry. */
    void am_onAppEvent(Integer handle, String ident, String appId, AMEvent event);

    /** A CDS property value (reply to a read or a change of a subscribed property). */
    void cds_onPropertyChangedEvent(Integer handle, String ident, String propertyName,
            String propertyValue);

    /** A CDS property value with binary data. */
    void cds_onPropertyChangedBinaryEvent(Integer handle, String ident, String propertyName,
            String propertyValue, byte[] propertyBinaryValue);

    /** The audio connection was refused. */
    void av_connectionDenied(Integer handle, AVConnectionType connectionType);

    /** The head unit asks for a player state. */
    void av_requestPlayerState(Integer handle, AVConnectionType connectionType,
            AVPlayerState playerState);

    /** The audio connection was granted. */
    void av_connectionGranted(Integer handle, AVConnectionType connectionType);

    /** The audio connection ended. */
    void av_connectionDeactivated(Integer handle, AVConnectionType connectionType);

    /** A multimedia button was used. */
    void av_multimediaButtonEvent(Integer handle, AVButtonEvent event);

    /** The voice session changed state. */
    void voice_sessionStateChanged(Integer handle, VoiceSessionStateType state);

    /** A personal information access event. */
    void pia_onEvent(Integer handle, PIAEvent event, byte[] data);

    /** A map import event. */
    void map_onEvent(Integer handle, Integer transferId, MapEvent event);

    /** A vehicle diagnostics message. */
    void vds_diagnosticHandler(Integer handle, VDSDiagnosticsType type, byte[] data);

    /** Remote control lock state. */
    void rcs_lockEvent(Integer handle, LockEvent event);

    /** Remote control state. */
    void rcs_control(Integer handle, Boolean accelOn, Boolean reset);

    /** Mute state. */
    void rcs_muteEvent(Integer handle, Boolean mute);

    /** An entertainment source list entry. */
    void rcs_entListEvent(Integer handle, Integer entId, String entName, Boolean playable,
            Boolean upnp);

    /** The active entertainment source. */
    void rcs_entSourceEvent(Integer handle, Integer entId);

    /** A window of the playlist. */
    void rcs_entPlaylistEvent(Integer handle, Integer index, Integer count, String[] titles);

    /** Playback state. */
    void rcs_playbackEvent(Integer handle, PlaybackState state);

    /** Headphone state. */
    void rcs_headphoneEvent(Integer handle, Boolean headphoneEnabled);

    /** A voice recording event. */
    void vrs_onEvent(Integer handle, VRSEvent event, Integer seq, byte[] data);
}
