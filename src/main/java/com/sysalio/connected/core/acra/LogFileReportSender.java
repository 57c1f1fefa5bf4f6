/*
 * Formats a crash report as text and writes it to a timestamped file on external storage. send
 * reads the report fields listed in the ACRA configuration's custom report content and builds one
 * "FIELD=value" line for each. It hands that text to writeLogFile, which writes only when storage
 * is mounted and writable. Write failures are logged and do not propagate to the caller.
 */
package com.sysalio.connected.core.acra;

import android.os.Environment;

import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class LogFileReportSender implements ReportSender {

    protected static final Logger sLogger = Logger
            .getLogger("connected.core");

    @Override
    public void send(CrashReportData errorData)
            throws ReportSenderException {

        StringBuilder buffer = new StringBuilder();
        ReportField[] reportFields = ACRA.getConfig()
                .customReportContent();

        // With no configured fields, the file holds only this notice instead of being empty.
        if (reportFields.length == 0) {
            buffer.append("No custom report fields set!");
        }

        for (ReportField f : reportFields) {
            buffer.append(f.toString()).append("=");
            // A null value is appended by StringBuilder as the text "null", so absent fields still
            // produce a line.
            buffer.append(errorData.get(f));
            buffer.append("\n");
        }
        // Produces a file named like yyyy_MM_dd_HH_mm_crash_report.txt under connected_app/log.
        writeLogFile("crash_report", buffer.toString());

    }

    protected void writeLogFile(String prefix, String content) {

        if (checkMediaAvailability()) {

            try {
                File sdCard = Environment.getExternalStorageDirectory();
                if (sdCard.canWrite()) {
                    // The timestamp has minute precision, so two reports in the same minute share
                    // one file name, and FileWriter(File) truncates an existing file rather than
                    // appending to it.
                    SimpleDateFormat s = new SimpleDateFormat(
                            "yyyy_MM_dd_HH_mm_");
                    String format = s.format(new Date());
                    File log_dir = new File(sdCard, "connected_app/log");

                    if (!log_dir.exists()) {
                        // mkdirs also creates any missing parent directories.
                        log_dir.mkdirs();
                    }
                    File log = new File(log_dir, format.toString()
                            + prefix + ".txt");
                    FileWriter filewriter = new FileWriter(log);
                    BufferedWriter out = new BufferedWriter(filewriter);
                    try {
                        out.write(content);
                    } finally {
                        // Closing in finally flushes the buffer and releases the file even when
                        // write throws.
                        out.close();
                    }
                }
            } catch (IOException e) {
                // The exception is swallowed after logging, so send never turns a write failure
                // into a ReportSenderException.
                sLogger.e(e, "ACRA: Could not write file");
            }
        }
    }

    /**
     * Checks if media is available
     * 
     * @return boolean true if media is available, false otherwise
     */
    private boolean checkMediaAvailability() {
        // Only the fully mounted state counts, so read-only or removed storage yields false.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }

}
