package com.sysalio.connected.internal.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a throwable with its stack trace into a log file whose name starts with the current date:
 * {@code <external storage>/connected_app/log/yyyy_MM_dd_HH_mm_<name>.log}.
 */
public final class DateLogFileWriter {

    private static final Logger sLogger = Logger.getLogger("connected.library.log");

    private DateLogFileWriter() {
    }

    /**
     * Writes the stack trace of the throwable into a new dated log file, if the external storage
     * is writable.
     *
     * @param name the name of the log file, without date and extension
     * @param throwable the throwable to write
     */
    public static void writeLogFile(String name, Throwable throwable) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        File logDir = new File(Environment.getExternalStorageDirectory(), "connected_app/log");
        logDir.mkdirs();
        String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_", Locale.US).format(new Date());
        try {
            PrintWriter out = new PrintWriter(new FileWriter(new File(logDir, date + name + ".log")));
            throwable.printStackTrace(out);
            out.close();
        } catch (IOException e) {
            sLogger.e(e, "Could not write log file %s", name);
        }
    }
}
