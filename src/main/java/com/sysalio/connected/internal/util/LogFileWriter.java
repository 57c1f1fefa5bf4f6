package com.sysalio.connected.internal.util;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies log lines into a file once a log file context (for example "bt") is set:
 * {@code <external storage>/sysalio/logs/<context>.log}.
 */
public final class LogFileWriter {

    private static final String LOG_DIR = Environment.getExternalStorageDirectory()
            + "/sysalio/logs/";

    private static String sContext;

    private static Writer sWriter;

    private LogFileWriter() {
    }

    /**
     * Starts writing log lines into the file of the given context.
     *
     * @param context the name of the log file, without extension
     */
    public static synchronized void setLogFileContext(String context) {
        close();
        sContext = context;
    }

    /**
     * Appends a log line to the current log file, if a context is set.
     *
     * @param level the log level
     * @param tag the log tag
     * @param message the message
     */
    public static synchronized void write(int level, String tag, String message) {
        if (sContext == null) {
            return;
        }
        try {
            if (sWriter == null) {
                File dir = new File(LOG_DIR);
                dir.mkdirs();
                sWriter = new FileWriter(new File(dir, sContext + ".log"), true);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .format(new Date());
            sWriter.write(time + " " + level + " " + tag + ": " + message + "\n");
            sWriter.flush();
        } catch (IOException e) {
            close();
            sContext = null;
        }
    }

    /**
     * Closes the current log file.
     */
    public static synchronized void close() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                // nothing left to do with a file that can't be closed
            }
            sWriter = null;
        }
    }
}
