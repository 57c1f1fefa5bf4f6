package com.sysalio.connected.core.acra;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A crash that ACRA reports through the log file sender ends up as a report file on the external
 * storage, holding the configured report fields.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LogFileReportSenderTest.CrashReportingApp.class)
public class LogFileReportSenderTest {

    /** An application that reports its crashes with ACRA. */
    @ReportsCrashes(formKey = "",
            customReportContent = {ReportField.PACKAGE_NAME, ReportField.STACK_TRACE})
    public static class CrashReportingApp extends Application {
    }

    @Test
    public void crashReportIsWrittenToTheLogFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(Environment.getExternalStorageDirectory(), "connected_app/log");
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            ACRA.init(RuntimeEnvironment.getApplication());
            ACRA.getErrorReporter().setReportSender(new LogFileReportSender());
            ACRA.getErrorReporter().handleSilentException(
                    new IllegalStateException("car thread crashed"));

            // The sender works on ACRA's sending thread.
            String report = "";
            for (int i = 0; i < 200 && !report.contains("car thread crashed"); i++) {
                Thread.sleep(50);
                File[] reports = logDir.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        return name.endsWith("_crash_report.txt");
                    }
                });
                if (reports != null && reports.length == 1) {
                    report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
                }
            }
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            assertTrue(report, report.startsWith("PACKAGE_NAME=" + pkg + "\n"
                    + "STACK_TRACE=java.lang.IllegalStateException: car thread crashed"));
        } finally {
            // ACRA made itself the handler of uncaught exceptions, which would end the test JVM.
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
