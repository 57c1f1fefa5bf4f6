/*
 * Plays a short audio clip from the app's assets through one shared MediaPlayer, started only when
 * the car audio manager calls back onPlay. play(String) stores the asset name and posts a focus
 * request on the car thread, where the audio manager is also looked up. The listener's onPlay then
 * runs the protected play(), which opens the asset, prepares and starts it. On completion it
 * abandons focus and releases the player; if setup throws, it releases any player created and
 * abandons focus. filePath, mPlayer and carAudioManager are shared across these steps, and
 * abandonFocus depends on a request having run first.
 */
package com.sysalio.connected.social.qq.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.media.CarAudioManager.AudioFocus;
import com.sysalio.connected.media.CarAudioManager.OnAudioFocusChangeListener;
import com.sysalio.connected.media.CarAudioManager.StreamType;
import com.sysalio.connected.social.SocialCarApplication;
import com.sysalio.connected.internal.util.Logger;

public class MsgPlayer {

	private static final Logger sLogger = Logger.getLogger("MsgPlayer");
	private MediaPlayer mPlayer = null;
	private static MsgPlayer mInstance = null;
	private String filePath = null;

	/**
	 * Assigned only inside reqAudioFocus's runnable, so abandonFocus before any focus request
	 * would find it null.
	 */
	private CarAudioManager carAudioManager;
	private final Context mContext;
	
	private static int streamType = AudioManager.STREAM_MUSIC;
	
	public static int getStreamType() {
		return streamType;
	}

	public static void setStreamType(int streamType) {
		MsgPlayer.streamType = streamType;
	}

	private MsgPlayer(Context context) {
		mContext = context;
		mPlayer = null;
	}

	/**
	 * 获取实例
	 * 
	 * @param context
	 * @return
	 */
	public static MsgPlayer getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MsgPlayer(context);
		}
		return mInstance;
	}

	/**
	 * 是否正在播放
	 * 
	 * @return
	 */
	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false; 
	}
	

	/**
	 * The audio service is fetched on the car thread on every request, refreshing the field before
	 * requestAudioFocus uses it.
	 */
	public void reqAudioFocus() {
		SocialCarApplication.getInstance().runOnCarThread(new Runnable() {			
			@Override
			public void run() {
				carAudioManager = (CarAudioManager) SocialCarApplication.getInstance().getService("CAR_AUDIO_SERVICE");
				sLogger.d("Start request Audio Focus");
				carAudioManager.requestAudioFocus(SocialCarApplication.getInstance().getApplicationName(),
						onAudioFocusChangeListener, StreamType.INTERRUPT);
				  sLogger.e("end request Audio Focus");
			}
		});
	}
	/**
	 * 播放Asset中的音频文件
	 * 
	 * @param filePath
	 */
	public void play(String filePath) {
		sLogger.e("Try to play:"+filePath);
		Log.e("AudioFocus", "try to play "+filePath);
		if(filePath != null && !filePath.equals("")) {
			this.filePath = filePath;
			this.reqAudioFocus();
		}
	}

	/**
	 * description:播放Asset中的音频文件
	 */
	protected void play() {
		sLogger.e(" play()-----> ");
		if(!isPlaying()) {
			try {
				sLogger.e(" play()-----> "+filePath);
				AssetManager amAssetManager = SocialCarApplication.mContext.getAssets();
				AssetFileDescriptor fd = amAssetManager.openFd(filePath);
				mPlayer = new MediaPlayer();
				// An asset descriptor covers a region of a larger file, so the start offset and
				// length are needed to select just this clip.
				mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						MsgPlayer.this.abandonFocus();
						if (mPlayer != null) {
							mPlayer.stop();
							mPlayer.release();
							mPlayer = null;
						}
					}
				});
				mPlayer.prepare();
				sLogger.e(" mPlayer.prepare() ");
				mPlayer.start();
				sLogger.e(" mPlayer.start() ");
			} catch (Exception e) {
				sLogger.e(e,"Exception player", e.toString());
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
				abandonFocus();
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Only onPlay triggers playback; the other callbacks only log or do nothing.
	 */
	private final OnAudioFocusChangeListener onAudioFocusChangeListener = new OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(AudioFocus focusStatus) {
		}

		@Override
		public void onPlay() {
			sLogger.e("onPlay");
			MsgPlayer.this.play();
		}

		@Override
		public void onPause() {
			sLogger.e("onPause");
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
				carAudioManager
				.abandonAudioFocus(SocialCarApplication.getInstance().getApplicationName(),
						onAudioFocusChangeListener,
						StreamType.INTERRUPT);
			}
		});
	}
	
	/**
	 * Drops the static reference without stopping or releasing mPlayer.
	 */
	public static void release() {
		mInstance = null;
	}
}
