/*
 * Plays a local voice file through one shared MediaPlayer, but only once the car audio manager
 * calls back onPlay on the focus listener. play(String) stores the path and posts a focus request
 * on the car thread. The listener's onPlay then runs the protected play(), which opens the stored
 * file, prepares and starts it. When playback ends it abandons focus, notifies the registered
 * completion listener and releases the player; if setup throws, it releases the player and
 * abandons focus. filePath and mPlayer are shared between the request and that later callback, on
 * a lazily created static instance.
 */
package com.sysalio.connected.social.qq.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.media.CarAudioManager.AudioFocus;
import com.sysalio.connected.media.CarAudioManager.OnAudioFocusChangeListener;
import com.sysalio.connected.media.CarAudioManager.StreamType;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.internal.util.Logger;

import java.io.File;
import java.io.FileInputStream;

public class IMMsgPlayer {
	private static final Logger sLogger = Logger.getLogger("MsgPlayer");
	private MediaPlayer mPlayer = null;
	private static IMMsgPlayer mInstance = null;
	private String filePath = null;
	private CarAudioManager carAudioManager;
	private static int streamType = AudioManager.STREAM_MUSIC;
	
	/**
	 * Must be set before a playback finishes, since onCompletion calls it without a null check.
	 */
	private IPlayerOnCompletionListener mIPlayerOnCompletionListener;
	
	public static int getStreamType() {
		return streamType;
	}

	public static void setStreamType(int streamType) {
		IMMsgPlayer.streamType = streamType;
	}

	/**
	 * Looks up the car audio service once here, so reqAudioFocus and abandonFocus both use the
	 * same manager.
	 */
	private IMMsgPlayer() {
		if(carAudioManager == null){
			carAudioManager = (CarAudioManager) SocialCarApplication.getInstance().getService("CAR_AUDIO_SERVICE");
		}
		mPlayer = null;
	}

	private IMMsgPlayer(Context context) {
		if(carAudioManager == null){
			carAudioManager = (CarAudioManager) SocialCarApplication.getInstance().getService("CAR_AUDIO_SERVICE");
		}
		mPlayer = null;
	}

	/**
	 * Creates the instance on the first call and returns it unchanged afterwards; the context
	 * argument is not passed to the constructor.
	 */
	public static IMMsgPlayer getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new IMMsgPlayer();
		}
		return mInstance;
	}
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false; 
	}
	

	/**
	 * Posts the request onto the car thread with the same listener object that abandonFocus later
	 * passes, so playback begins only when that listener's onPlay is called.
	 */
	public void reqAudioFocus() {
		SocialCarApplication.getInstance().runOnCarThread(new Runnable() {			
			@Override
			public void run() {
				sLogger.d("================================== reqAudioFocus 1");
				carAudioManager.requestAudioFocus(
						SocialCarApplication.getInstance().getApplicationName(),
						onAudioFocusChangeListener, StreamType.INTERRUPT);
			}
		});
	}
	/**
	 * A null or empty path is ignored and no focus is requested; a valid path is only remembered
	 * here, not played.
	 */
	public void play(String filePath) {
		if(filePath != null && !filePath.equals("")) {
			this.filePath = filePath;
			this.reqAudioFocus();
		}
	}
	
	public void setmIPlayerOnCompletionListener(
			IPlayerOnCompletionListener mIPlayerOnCompletionListener) {
		this.mIPlayerOnCompletionListener = mIPlayerOnCompletionListener;
	}

	/**
	 * Does nothing if a clip is already playing, so a second request arriving mid-playback is
	 * dropped; filePath is read now, so the latest play(String) before this callback wins.
	 */
	protected void play() {
		if(!isPlaying()) {
			try {
				mPlayer = new MediaPlayer();
				// The stream is closed in the finally right after setDataSource, whether or not
				// that call succeeds.
				FileInputStream fis = new FileInputStream(new File(filePath));
				try {
					mPlayer.setDataSource(fis.getFD());
				} finally {
					fis.close();
				}
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// Focus is abandoned and the listener notified before the player is
						// stopped and released, all on completion of a normal playback.
						IMMsgPlayer.this.abandonFocus();
						mIPlayerOnCompletionListener.playerOnCompletion();
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
					}
				});
				mPlayer.prepare();
				mPlayer.start();
				sLogger.e(" mPlayer.start() ");
			} catch (Exception e) {
				mPlayer.release();
				mPlayer = null;
				abandonFocus();
			}
		}
	}
	
	/**
	 * Unlike the completion path, this releases the player without abandoning focus or calling the
	 * completion listener.
	 */
	public void stop() {
		sLogger.e("stop and release MediaPlayer");
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Only onPlay triggers playback; focus changes, pause and stop callbacks change no state here.
	 */
	private final OnAudioFocusChangeListener onAudioFocusChangeListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(AudioFocus focusStatus) {
		}

		@Override
		public void onPlay() {
			sLogger.e("onPlay");
			IMMsgPlayer.this.play();
		}

		@Override
		public void onPause() {
		}

		@Override
		public void onStop() {
			sLogger.e("onStop");
		}
	};


	public void abandonFocus() {
		SocialCarApplication.getInstance().runOnCarThread(new Runnable() {			
			@Override
			public void run() {
				carAudioManager.abandonAudioFocus(SocialCarApplication.getInstance().getApplicationName(),
					onAudioFocusChangeListener, StreamType.INTERRUPT);
			}
		});
	}
	
	/**
	 * Drops the static reference without stopping or releasing mPlayer; the next getInstance
	 * builds a new instance.
	 */
	public static void release() {
		if (mInstance != null) {
			mInstance = null;
		}
	}
	
	public interface IPlayerOnCompletionListener {
		void playerOnCompletion();
	}
}
