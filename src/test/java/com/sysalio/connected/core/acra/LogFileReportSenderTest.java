package com.sysalio.connected.core.acra;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FilenameFilter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app (its Application from the manifest) reports its crashes with ACRA through the log file
 * sender: a report ends up as a file on the external storage, holding the report's fields.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileReportSenderTest {

    @Test
    public void crashReportIsWrittenToTheLogFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File logDir = new File(Environment.getExternalStorageDirectory(), "connected_app/log");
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
        assertTrue(report, report.startsWith("PACKAGE_NAME=" + pkg + "\n"));
        assertTrue(report, report.contains(
                "\nSTACK_TRACE=java.lang.IllegalStateException: car thread crashed"));
    }
}
