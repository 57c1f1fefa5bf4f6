/*
 * Tests, under Robolectric, the requests a car sends to a CarApplication over a local CarStub
 * connection: voice recordings delivered to a VoiceRecorder listener, and diagnostics requests
 * answered through a VehicleDiagnosticsManager. Each test starts a fresh CarStub and binds the
 * CarSecurityService into the shadow application. It then packs a one-entry APK holding the UI
 * description and connects the CarApplication from a dedicated "car" HandlerThread. Every call
 * into the application goes through onCar, which reuses CarServicesTest's helper to run it on that
 * thread and wait for its result. Listener callbacks are logged as strings in a synchronized list,
 * so a test can compare the exact order of events.
 */
package com.sysalio.connected;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.HandlerThread;

import com.sysalio.connected.core.services.security.CarSecurityService;
import com.sysalio.connected.internal.vds.VehicleDiagnosticsManager;
import com.sysalio.connected.voice.recorder.VoiceRecorder;
import com.sysalio.connected.voice.recorder.VoiceRecorderListener;

import carstub.CarStub;

import de.torvatec.idrive.BMWRemoting.VDSDiagnosticsType;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the car (stand-in) asks of a connected car application: a voice recording made with the
 * car's microphone reaches the {@link VoiceRecorder} (or is aborted), and a diagnostics request
 * is answered through the {@link VehicleDiagnosticsManager}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarRequestsTest {

    /** A car application's UI description with a record action. */
    private static final String DESCRIPTION = "<pluginApp><models><raListModel id='2'/></models>"
            + "<actions><linkAction id='3' actionType='record' linkModel='2'/></actions>"
            + "<events><actionEvent id='4' linkAction='3'/></events></pluginApp>";

    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();

    private final Application mAndroidApp = RuntimeEnvironment.getApplication();

    private CarStub mCar;

    private HandlerThread mCarThread;

    private CarApplication mApp;

    private final List<String> mCalls = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void connect() throws Exception {
        // Port 0 is passed here, and the port actually in use is read back through getPort when
        // connecting.
        mCar = new CarStub("127.0.0.1", 0);
        mCar.start();
        CarSecurityService service = Robolectric.buildService(CarSecurityService.class).create()
                .get();
        // Robolectric hands out this binder whenever the CarSecurityService component is bound, so
        // the security service the CarApplication is pointed at below resolves inside the test
        // process.
        shadowOf(mAndroidApp).setComponentNameAndServiceForBindService(new ComponentName(
                mAndroidApp, CarSecurityService.class), service.onBind(new Intent()));
        // the car application's assets: just its UI description
        File apk = mFolder.newFile("recorder.apk");
        // Only the UI description goes into the zip, under the path that the application name
        // "recorder" selects; closing the stream writes the zip's central directory, which must
        // exist before addAssetPath reads the file.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/carapplications/recorder/rhmi/ui_description.xml"));
        zip.write(DESCRIPTION.getBytes("UTF-8"));
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The wrapper returns the APK-backed AssetManager instead of the application's own assets,
        // so the CarApplication reads the description packed above.
        Context context = new ContextWrapper(mAndroidApp) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        mApp = new CarApplication("recorder", mAndroidApp.getPackageName(),
                mAndroidApp.getPackageName() + ".SECURITY_SERVICE", context);
        mCarThread = new HandlerThread("car");
        mCarThread.start();
        // Setup fails unless connect, run on the car thread, returns null.
        assertNull(onCar(() -> mApp.connect("127.0.0.1", mCar.getPort(), 0, 5000)));
    }

    @After
    public void disconnect() {
        // The thread and the CarStub are created anew for every test, so both are shut down after
        // each one.
        mCarThread.quit();
        mCar.stop();
    }

    private <T> T onCar(final Callable<T> call) throws Exception {
        return CarServicesTest.onCar(mCarThread, call);
    }

    /** Starts a recording of at most 5 s and waits until its transfer ends. */
    private VoiceRecorder record() throws Exception {
        // The recorder is fetched on the car thread, like every other call into the application.
        final VoiceRecorder recorder = onCar(() -> (VoiceRecorder) mApp.getService(
                CarContext.CAR_VOICE_RECORDER_SERVICE));
        recorder.setVoiceRecorderListener(new VoiceRecorderListener() {
            @Override
            public void onPrepareRecording() {
                mCalls.add("prepare");
            }

            @Override
            public void onReadyToRecord() {
                mCalls.add("ready");
            }

            @Override
            public void onRecordingFinished() {
                mCalls.add("finished");
            }

            @Override
            public void onTransferringData(int sequence, byte[] data) {
                mCalls.add("data " + sequence);
            }

            @Override
            public void onTransferringDone(boolean success) {
                mCalls.add("done " + success);
            }
        });
        onCar(() -> {
            recorder.start(5);
            return null;
        });
        // Polls up to 1000 times at 10 ms, about 10 s, until any logged entry contains "done"; if
        // none arrives, the method returns anyway and the caller's list comparison fails.
        for (int i = 0; i < 1000 && !mCalls.toString().contains("done"); i++) {
            Thread.sleep(10);
        }
        return recorder;
    }

    /**
     * Builds 10000 bytes with the value i mod 251, so index 251 holds 0 again and index 300 holds
     * 49; each call rebuilds the same pattern, which the test uses as its expected data.
     */
    private static byte[] pcm() {
        byte[] pcm = new byte[10000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (i % 251);
        }
        return pcm;
    }

    @Test
    public void recordingArrivesInChunks() throws Exception {
        mCar.setVoiceInput(pcm());
        final VoiceRecorder recorder = record();
        // The 10000-byte input reaches the listener as three chunks numbered 0 to 2, all after
        // "finished", then a successful "done".
        assertEquals(Arrays.asList("prepare", "ready", "finished", "data 0", "data 1", "data 2",
                "done true"), mCalls);
        // readData must return the chunks joined back into exactly the input bytes.
        assertArrayEquals(pcm(), onCar(() -> recorder.readData()));
        assertTrue(mCar.awaitCall("vrs_dispose", 1000));
    }

    @Test
    public void abortedExportEndsTheTransferUnsuccessfully() throws Exception {
        mCar.setVoiceInput(pcm());
        // With the export aborted, only chunk 0 is delivered before the transfer ends with "done
        // false"; the car still has to see vrs_dispose.
        mCar.abortVoiceExport();
        record();
        assertEquals(Arrays.asList("prepare", "ready", "finished", "data 0", "done false"),
                mCalls);
        assertTrue(mCar.awaitCall("vrs_dispose", 1000));
    }

    @Test
    public void diagnosticsRequestIsAnsweredByTheListener() throws Exception {
        onCar(() -> {
            final VehicleDiagnosticsManager vds = (VehicleDiagnosticsManager) mApp.getService(
                    CarContext.CAR_VEHICLE_DIAGNOSTICS_SERVICE);
            vds.addVehicleDiagnosticListener((type, data) -> {
                if (type == VDSDiagnosticsType.VDS_REQUEST) {
                    // Cloning leaves the byte array received from the car untouched; adding 0x40
                    // to the first byte turns the request 0x22 into 0x62 and keeps the rest, which
                    // is the response asserted below.
                    byte[] answer = data.clone();
                    answer[0] += 0x40;
                    vds.respond(VDSDiagnosticsType.VDS_RESPONSE, answer);
                }
            });
            return null;
        });
        mCar.sendDiagnosticsRequest(new byte[] {0x22, (byte) 0xf1, (byte) 0x90});
        // Waits up to 500 times 10 ms for the CarStub to record the first response.
        for (int i = 0; i < 500 && mCar.getDiagnosticsResponses().isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertArrayEquals(new byte[] {0x62, (byte) 0xf1, (byte) 0x90},
                mCar.getDiagnosticsResponses().get(0));
    }
}
