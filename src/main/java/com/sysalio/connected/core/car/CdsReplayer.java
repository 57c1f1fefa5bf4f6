package com.sysalio.connected.core.car;

import android.os.Environment;
import android.os.Handler;

import com.sysalio.connected.internal.remoting.CdsAdapterCallback;
import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/** This class manages reading and replaying of CDS recordings. */
public class CdsReplayer {
	private static final String CDS_RECORDINGS_FILENAME = "recording.cds";

    private static final String CDS_REPLAYER_STATUS_ON = "{\"replaying\":1}";

	private static final Logger sLogger = Logger.getLogger("connected.library.cds");

	private final CdsAdapterCallback mCdsAdapterCallback;

	private Handler mHandler;
	private boolean mIsRunning;
	private CdsFileReader mFileReader;
	private CdsRecording mRecording;
	private boolean mFoundRecording;

	/**
	 * Constructs a new CdsReplayer that will replay events via the given callback.
	 * 
	 * @param callback The instance that will receive CDS recording events.
	 */
	public CdsReplayer(CdsAdapterCallback callback) {
		mCdsAdapterCallback = callback;
	}

	/**
	 * Starts replaying the CDS recording.
	 * <p>
	 * If there is no CDS recording to be replayed, this method will immediately return false and no replay will be
	 * scheduled.
	 * </p>
	 * 
	 * @return True if the CDS replayer was started and a recording with the file name
	 *         {@link CdsReplayer#CDS_RECORDINGS_FILENAME} was found; false otherwise.
	 */
	public boolean startReplaying() {
		sLogger.d("startReplaying()");
		mFoundRecording = false;
		mFileReader = new CdsFileReader();

		mIsRunning = mFileReader.init();
		if (mIsRunning) {
			sLogger.d("startReplaying() ### CDS REPLAYER IS BEING STARTED");
		} else {
			sLogger.d("startReplaying() ### cds replayer is NOT being started");
		}

		if (mIsRunning) {
		    sendValue(0, CDS_REPLAYER_STATUS_ON);
			mHandler = new Handler();
			mHandler.post(mReplayRunnable);
		}

		return mIsRunning;
	}

	/** Stops the replaying of the CDS recording. */
	public void stopReplaying() {
		sLogger.d("stopReplaying() ### CDS REPLAYER IS BEING STARTED; mIsRunning=%b", mIsRunning);
		if (mHandler != null) {
			mHandler.removeCallbacks(mReplayRunnable);
		}
		if (mFileReader != null) {
			mFileReader.close();
		}
		mIsRunning = false;
	}

	/** Returns true if this CdsReplayer is currently running. */
	public boolean isRunning() {
		return mIsRunning;
	}

	private class CdsFileReader {
		private String mCdsFolder;
		private File mCdsFile;
		private BufferedReader mReader;

		public boolean init() {
			sLogger.d("init()");

			boolean success = false;
			if (mCdsFolder == null) {
				if (Environment.getExternalStorageDirectory() != null) {
					if (Environment.getExternalStorageDirectory().canRead()) {
						mCdsFolder = Environment.getExternalStorageDirectory() + "/connected_app/cds/";
						File f = new File(mCdsFolder);
						if (!f.exists()) {
							mCdsFolder = null;
						}
					}
				}
			}
			if (mCdsFolder != null) {
				mCdsFile = new File(mCdsFolder + CDS_RECORDINGS_FILENAME);
				if (mCdsFile.exists()) {
					try {
						mReader = new BufferedReader(new FileReader(mCdsFile));
						success = true;
					} catch (FileNotFoundException e) {
						sLogger.e(e, "FNFE during cds replay");
					}
				}
			}
			return success;
		}

		public String readNextLine() {
			String line = null;
			try {
				line = mReader.readLine();
			} catch (IOException e) {
				sLogger.e(e, "IOE during cds replay (readline)");
			}
			return line;
		}

		public void close() {
			if (mReader != null) {
				try {
					mReader.close();
				} catch (IOException e) {
					sLogger.e(e, "IOE during cds replay (close)");
				}
			}
		}
	}

	private final Runnable mReplayRunnable = new Runnable() {

		@Override
		public void run() {
			sLogger.d("mReplayRunnable: run()");
			if (mRecording != null) {
			    if (mRecording.info != null) {
			        sLogger.d("Posting property type %d value %s with info: %s",
                                    mRecording.propertyType,
                                    mRecording.propertyValue,
                                    mRecording.info);
			    }
				sendValue(mRecording.propertyType, mRecording.propertyValue);
			}

			String line = mFileReader.readNextLine();
			while (line != null) {
				mRecording = CdsRecording.fromJson(line);

				if (mRecording != null) {
					break;
				}

				line = mFileReader.readNextLine();
			}

			if (line != null) {
				sLogger.d("mHandler.postAtTime(%d)", mRecording.delta);
				mFoundRecording = true;
				mHandler.postDelayed(this, mRecording.delta);
			} else {
				stopReplaying();
				if (mFoundRecording) {
					startReplaying(); // restart from the beginning of the recording
				}
			}
		}
	};

	private void sendValue(int propertyType, String value) {
		mCdsAdapterCallback.onPropertyChanged(0, String.valueOf(propertyType), null, value);
	}
}
