/*
 * Records CDS value updates to a text file on external storage. startRecording sets the timing
 * base, opens the file once with a begin-time header, registers a listener for ids 1 to 113 with
 * the car data service, and registers a receiver for value-update broadcasts. Each broadcast
 * becomes one JSON line whose keys match what CdsRecording.fromJson reads. stopRecording
 * unregisters both, writes an end-time header and closes the file. mIsRunning turns true only when
 * the inner writer has opened its file.
 */
package com.sysalio.connected.core.car;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.car.CarDataEvent;
import com.sysalio.connected.car.CarDataEventListener;
import com.sysalio.connected.car.CarDataManager;
import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** This class manages logging of received CDS events to a recording file. */
@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class CdsRecorder {

	private static final Logger sLogger = Logger.getLogger("connected.library.cds");

	// With delta 250, abs 1250, type 7 and value 42, this gives {"item":{"delta":"250",
	// "date":"<date>","abs":"1250","type":"7","property":42}}. Numbers are written as quoted
	// strings, but the property value is inserted unquoted, so it must be JSON text on its own.
	private final String CDS_RECORDER_JSON_PATTERN = "{\"%s\":{\"%s\":\"%d\", \"%s\":\"%s\",\"%s\":\"%d\",\"%s\":\"%d\",\"%s\":%s}}";
	private final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm");
	private final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss");

	private final CarContext mCarContext;

	private CdsFileWriter cdsFileWriter;
	// Set by CdsFileWriter.init after the writer opens, and cleared by stopRecording.
	private boolean mIsRunning;

	// Time of the previous recorded event in epoch milliseconds. It is the base for each line's
	// delta.
	private long mLastTime = 0;
	private Date mInitDate;
	private final SimpleDateFormat mSdf;

	/**
	 * Initializes a new CDS recorder.
	 * 
	 * @param carContext
	 *            The car context in which CDS recording is being performed.
	 */
	public CdsRecorder(CarContext carContext) {
		mCarContext = carContext;
		mSdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	}

	/**
	 * Starts CDS recording.
	 * <p>
	 * After this method was called, the recorder will be listening to all CDS event broadcasts from the CDS adapter and
	 * will write all events to a temporary log file.
	 * </p>
	 */
	public void startRecording() {
		// This runs before the header is written, because the header formats mInitDate and
		// recordValue subtracts from it.
		initTimer();

		// A second start without a stop reuses the open file and skips bindAll, but the receiver
		// is still registered again below.
		if (cdsFileWriter == null) {
			cdsFileWriter = new CdsFileWriter();
			cdsFileWriter.init();

			cdsFileWriter.writeLine("# Recording begin time: " + LOG_DATE_FORMAT.format(mInitDate));

			bindAll();
		}

		mCarContext.registerReceiver(mCdsUpdateReceiver, new IntentFilter("ACTION_QUERY_CDS_VALUE_UPDATE"));
	}

	/** Ends CDS recording. */
	public void stopRecording() {
		mIsRunning = false;

		mCarContext.unregisterReceiver(mCdsUpdateReceiver);
		unbindAll();

		// The end header is written before close, while the writer is still open.
		cdsFileWriter.writeLine("# Recording end time: " + LOG_DATE_FORMAT.format(new Date()));

		if (cdsFileWriter != null) {
			try {
				cdsFileWriter.close();
				// Nulling the writer makes the next startRecording create a new file.
				cdsFileWriter = null;
			} catch (IOException e) {
				sLogger.w("Error while closing CdsFileWriter: ", e);
			}
		}
	}

	/**
	 * Determines whether this CDS recorder is currently running.
	 * 
	 * @return True if this CDS recorder is running; false otherwise.
	 */
	public boolean isRunning() {
		return mIsRunning;
	}

	private void initTimer() {
		mInitDate = new Date();
		mLastTime = mInitDate.getTime();
	}

	// The body is empty. The listener only serves as the handle passed to addListener and
	// removeListener.
	CarDataEventListener mCarDataEventListener = new CarDataEventListener() {
		@Override
		public void onCarDataChanged(CarDataEvent carDataEvent) {
		}
	};

	private void bindAll() {
		CarDataManager cdm = (CarDataManager) mCarContext.getService("CAR_DATA_SERVICE");

		// Ids 1 to 113 are covered with a 1000 interval. A failure is logged per id, so the
		// remaining ids still register.
		for (int i = 1; i < 114; i++) {
			try {
				cdm.addListener(i, 1000, mCarDataEventListener);
			} catch (Exception e) {
				sLogger.w("Failed to register cds id " + i);
			}
		}
	}

	private void unbindAll() {
		CarDataManager cdm = (CarDataManager) mCarContext.getService("CAR_DATA_SERVICE");
		for (int i = 1; i < 114; i++) {
			try {
				cdm.removeListener(i, mCarDataEventListener);
			} catch (Exception e) {
				sLogger.w("Failed to unregister cds id " + i);
			}
		}
	}

	private final BroadcastReceiver mCdsUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("ACTION_QUERY_CDS_VALUE_UPDATE")) {
				final int type = intent.getIntExtra("EXTRA_QUERY_CDS_VALUE_TYPE", 0);
				final String propertyValue = intent.getStringExtra("EXTRA_QUERY_CDS_VALUE_RESULT");
				recordValue(type, propertyValue);
			}
		}
	};

	private String recordValue(int propertyType, String value) {
		// format the value as a JSON line
		final Date now = new Date();
		// If the previous event was at 10000 ms and now is 10250 ms, delta is 250. abs is measured
		// from startRecording instead.
		long delta = now.getTime() - mLastTime;
		long absTime = now.getTime() - mInitDate.getTime();
		final String s = String.format(CDS_RECORDER_JSON_PATTERN, "item", "delta", delta, "date", mSdf.format(now),
				"abs", absTime, "type", propertyType, "property", value);

		// write the value to the log file
		if (cdsFileWriter != null) {
			cdsFileWriter.writeLine(s);
		}

		// This is updated only after writing, so the next delta counts from this event.
		mLastTime = now.getTime();

		return s;
	}

	private class CdsFileWriter {
		private String mCdsFolder;
		private File mCdsFile;
		private BufferedWriter mWriter;

		public void init() {
			if (mCdsFolder == null) {
				// If storage is missing or not writable, or mkdirs fails, the folder stays null.
				// No file is opened and writeLine drops lines.
				if (Environment.getExternalStorageDirectory() != null) {
					if (Environment.getExternalStorageDirectory().canWrite()) {
						mCdsFolder = Environment.getExternalStorageDirectory() + "/connected_app/cds/";
						File f = new File(mCdsFolder);
						if (!f.exists() && !f.mkdirs()) {
							mCdsFolder = null;
						}
					}
				}
			}
			if (mCdsFolder != null && mCdsFile == null) {
				String fileName = FILE_DATE_FORMAT.format(new Date()).toString();
				// The name is the minute-resolution start time, then the process id, then a fixed
				// suffix.
				fileName += "_" + android.os.Process.myPid() + "_BMW_A4A.cds";
				mCdsFile = new File(mCdsFolder + fileName);
				try {
					if (!mCdsFile.exists()) {
						mCdsFile.createNewFile();
					}
					// The file is opened in append mode, so a file with the same name keeps its
					// earlier lines.
					mWriter = new BufferedWriter(new FileWriter(mCdsFile, true));
					mIsRunning = true;
				} catch (FileNotFoundException e) {
					sLogger.e(e, "FNFE during cds record (init)");
				} catch (IOException e) {
					sLogger.e(e, "IOE during cds record (init)");
				}
			}
		}

		/**
		 * flush is in try and close in finally, so the stream closes even when the flush throws.
		 */
		public synchronized void close() throws IOException {
			if (mWriter != null) {
				try {
					mWriter.flush();
				} finally {
					mWriter.close();
				}
			}
		}

		public synchronized void writeLine(String line) {
			String logString = line + "\r\n";
			try {
				if (mWriter != null) {
					mWriter.write(line + "\r\n");
				}
			} catch (Exception e) {
				// reopen the recording file after a write failure
				resetStreamEnvironment();
				// After a failed write, the folder and file are recomputed and the line is retried
				// once. If init cannot reopen, mWriter is null and the retry throws, which the
				// inner catch logs.
				init();
				try {
					mWriter.write(logString);
					mWriter.flush();
				} catch (Exception e2) {
					sLogger.e(e, "Exception during cds record (writeline)");
				}
			}
		}

		private void resetStreamEnvironment() {
			// Clearing both fields forces init to rebuild the folder and the file name.
			mCdsFolder = null;
			mCdsFile = null;
			if (mWriter != null) {
				try {
					mWriter.close();
				} catch (Exception ignore) {
				}
			}
			mWriter = null;
		}
	}
}
