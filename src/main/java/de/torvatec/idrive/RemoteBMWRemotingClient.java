/*
 * Forwards each client event to a remote peer as an Apache Etch message instead of handling it
 * locally. Every event method takes the same path. It asks the inherited _newMessage for a Message
 * built from the type constant that matches the method, then puts each argument under its field
 * key. It then passes the message to the inherited _send. Nothing is returned to the caller.
 * Checked failures from sending come back as unchecked exceptions, so callers of this interface
 * need no throws clauses. The only state is the DeliveryService and ValueFactory held by the
 * superclass, which every method shares.
 */
package de.torvatec.idrive;

import java.util.Map;

import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.ValueFactory;
import org.apache.etch.bindings.java.support.DeliveryService;

/**
 * Remote generated client implementation for
 * {@link de.torvatec.idrive.BMWRemotingClient}.
 */
@SuppressWarnings("all")
public final class RemoteBMWRemotingClient extends RemoteBMWRemoting implements BMWRemotingClient
{
	/**
	 * The delivery service and value factory go straight to the superclass; _newMessage and _send
	 * depend on them, so this constructor must finish before any event method runs.
	 */
	public RemoteBMWRemotingClient( DeliveryService svc, ValueFactory vf )
	{
		super( svc, vf );
	}

	/**
	 * Built once per instance; because _Async is an inner class, this instance is its enclosing
	 * object.
	 */
	public final _Async _async = new _Async();

	/**
	 * @deprecated use {@link #_async}.
	 */
	@Deprecated
	final public _Async _inner = _async;

	/**
	 * Adds nothing to the inherited async type; it exists so _async has a type specific to this
	 * class.
	 */
	public final class _Async extends RemoteBMWRemoting._Async {}


	/**
	 * Sends an action event as four fields: handle, ident, actionId and the args map. It shows the
	 * wrapping rule shared by every method here. A RuntimeException from _send is rethrown
	 * unchanged. Any other exception is wrapped, so an IOException with message "x" becomes a
	 * RuntimeException reading "unexpected exception from peer: java.io.IOException: x", with the
	 * original kept as its cause.
	 */
	public final void rhmi_onActionEvent( Integer handle, String ident, Integer actionId, Map<?,?> args )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rhmi_onActionEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_ident, ident );
		_msg.put( ValueFactoryBMWRemoting._mf_actionId, actionId );
		_msg.put( ValueFactoryBMWRemoting._mf_args, args );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Like rhmi_onActionEvent, but it identifies the source by componentId plus eventId instead of
	 * a single actionId, giving five fields in all.
	 */
	public final void rhmi_onHmiEvent( Integer handle, String ident, Integer componentId, Integer eventId, Map<?,?> args )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rhmi_onHmiEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_ident, ident );
		_msg.put( ValueFactoryBMWRemoting._mf_componentId, componentId );
		_msg.put( ValueFactoryBMWRemoting._mf_eventId, eventId );
		_msg.put( ValueFactoryBMWRemoting._mf_args, args );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Sends an application event tied to appId, with the event value carried as an enum of the
	 * remoting interface.
	 */
	public final void am_onAppEvent( Integer handle, String ident, String appId, de.torvatec.idrive.BMWRemoting.AMEvent event )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_am_onAppEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_ident, ident );
		_msg.put( ValueFactoryBMWRemoting._mf_appId, appId );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Carries a property change as a name and value pair, both plain strings.
	 */
	public final void cds_onPropertyChangedEvent( Integer handle, String ident, String propertyName, String propertyValue )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_ident, ident );
		_msg.put( ValueFactoryBMWRemoting._mf_propertyName, propertyName );
		_msg.put( ValueFactoryBMWRemoting._mf_propertyValue, propertyValue );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Extends cds_onPropertyChangedEvent with a byte array field. The array reference is handed to
	 * the message as given, so the caller should not change it until sending is done.
	 */
	public final void cds_onPropertyChangedBinaryEvent( Integer handle, String ident, String propertyName, String propertyValue, byte[] propertyBinaryValue )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_cds_onPropertyChangedBinaryEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_ident, ident );
		_msg.put( ValueFactoryBMWRemoting._mf_propertyName, propertyName );
		_msg.put( ValueFactoryBMWRemoting._mf_propertyValue, propertyValue );
		_msg.put( ValueFactoryBMWRemoting._mf_propertyBinaryValue, propertyBinaryValue );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Only handle and connectionType are sent. The same two-field shape is used by
	 * av_connectionGranted and av_connectionDeactivated, which differ from this method only in
	 * message type.
	 */
	public final void av_connectionDenied( Integer handle, de.torvatec.idrive.BMWRemoting.AVConnectionType connectionType )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_av_connectionDenied );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_connectionType, connectionType );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Adds a playerState field to the handle and connectionType pair used by the other av_
	 * connection methods.
	 */
	public final void av_requestPlayerState( Integer handle, de.torvatec.idrive.BMWRemoting.AVConnectionType connectionType, de.torvatec.idrive.BMWRemoting.AVPlayerState playerState )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_av_requestPlayerState );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_connectionType, connectionType );
		_msg.put( ValueFactoryBMWRemoting._mf_playerState, playerState );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Same fields as av_connectionDenied; a receiver tells the two apart by message type alone.
	 */
	public final void av_connectionGranted( Integer handle, de.torvatec.idrive.BMWRemoting.AVConnectionType connectionType )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_av_connectionGranted );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_connectionType, connectionType );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Same fields as av_connectionDenied and av_connectionGranted, under its own message type.
	 */
	public final void av_connectionDeactivated( Integer handle, de.torvatec.idrive.BMWRemoting.AVConnectionType connectionType )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_av_connectionDeactivated );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_connectionType, connectionType );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Reuses the shared event field key, here holding a button event enum. The same key holds
	 * other enum types in am_onAppEvent, pia_onEvent, map_onEvent and rcs_lockEvent.
	 */
	public final void av_multimediaButtonEvent( Integer handle, de.torvatec.idrive.BMWRemoting.AVButtonEvent event )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_av_multimediaButtonEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Uses the state field key, which rcs_playbackEvent also uses with a different enum type.
	 */
	public final void voice_sessionStateChanged( Integer handle, de.torvatec.idrive.BMWRemoting.VoiceSessionStateType state )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_voice_sessionStateChanged );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_state, state );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Pairs an event enum with a raw byte payload under the shared data key.
	 */
	public final void pia_onEvent( Integer handle, de.torvatec.idrive.BMWRemoting.PIAEvent event, byte[] data )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_pia_onEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		_msg.put( ValueFactoryBMWRemoting._mf_data, data );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Carries transferId next to the event, so a receiver can match the event to one transfer.
	 */
	public final void map_onEvent( Integer handle, Integer transferId, de.torvatec.idrive.BMWRemoting.MapEvent event )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_map_onEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_transferId, transferId );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Uses the type key for the diagnostics kind and the shared data key for the byte payload.
	 */
	public final void vds_diagnosticHandler( Integer handle, de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType type, byte[] data )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_vds_diagnosticHandler );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_type, type );
		_msg.put( ValueFactoryBMWRemoting._mf_data, data );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Two fields only: handle and the lock event value.
	 */
	public final void rcs_lockEvent( Integer handle, de.torvatec.idrive.BMWRemoting.LockEvent event )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_lockEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Both flags are boxed Boolean, so each may be null as well as true or false; whatever is
	 * passed goes into the message as is.
	 */
	public final void rcs_control( Integer handle, Boolean accelOn, Boolean reset )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_control );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_accelOn, accelOn );
		_msg.put( ValueFactoryBMWRemoting._mf_reset, reset );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Sends the mute flag as a single Boolean field beside the handle.
	 */
	public final void rcs_muteEvent( Integer handle, Boolean mute )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_muteEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_mute, mute );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Describes one entry by id, name and two Boolean flags. A list of several entries would take
	 * one call per entry, since each message holds one entry.
	 */
	public final void rcs_entListEvent( Integer handle, Integer entId, String entName, Boolean playable, Boolean upnp )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_entListEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_entId, entId );
		_msg.put( ValueFactoryBMWRemoting._mf_entName, entName );
		_msg.put( ValueFactoryBMWRemoting._mf_playable, playable );
		_msg.put( ValueFactoryBMWRemoting._mf_upnp, upnp );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Sends only the entry id, which must match an id sent earlier through rcs_entListEvent.
	 */
	public final void rcs_entSourceEvent( Integer handle, Integer entId )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_entSourceEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_entId, entId );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Sends a slice of a playlist. index and count travel as separate fields next to the titles
	 * array, and the method does not check that the array length matches count.
	 */
	public final void rcs_entPlaylistEvent( Integer handle, Integer index, Integer count, String[] titles )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_entPlaylistEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_index, index );
		_msg.put( ValueFactoryBMWRemoting._mf_count, count );
		_msg.put( ValueFactoryBMWRemoting._mf_titles, titles );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Reuses the state key that voice_sessionStateChanged fills with another enum type; the
	 * message type tells the receiver which one it holds.
	 */
	public final void rcs_playbackEvent( Integer handle, de.torvatec.idrive.BMWRemoting.PlaybackState state )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_playbackEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_state, state );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * Sends the headphone flag beside the handle under its own field key.
	 */
	public final void rcs_headphoneEvent( Integer handle, Boolean headphoneEnabled )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_rcs_headphoneEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_headphoneEnabled, headphoneEnabled );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}
	/**
	 * seq is sent as its own field next to the byte data. The receiver can use it to order or
	 * match payloads, because this method keeps no sequence state and sends whatever value the
	 * caller gives.
	 */
	public final void vrs_onEvent( Integer handle, de.torvatec.idrive.BMWRemoting.VRSEvent event, Integer seq, byte[] data )
	{
        final Message _msg = _newMessage( ValueFactoryBMWRemoting._mt_de_torvatec_idrive_BMWRemoting_vrs_onEvent );
		_msg.put( ValueFactoryBMWRemoting._mf_handle, handle );
		_msg.put( ValueFactoryBMWRemoting._mf_event, event );
		_msg.put( ValueFactoryBMWRemoting._mf_seq, seq );
		_msg.put( ValueFactoryBMWRemoting._mf_data, data );
		try
		{
			_send(_msg);
		}
		catch ( Exception _x )
		{
			if ( _x instanceof RuntimeException )
				throw (RuntimeException) _x;
			throw new RuntimeException(
				"unexpected exception from peer: "+_x, _x );
		}
	}

}
