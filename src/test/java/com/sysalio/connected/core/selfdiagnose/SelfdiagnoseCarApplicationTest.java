/*
 * Drives the self-diagnosis car application end to end under Robolectric, with a CarAppRunner
 * hosting the car side. A receiver collects the app's progress and HMI-version broadcasts in
 * arrival order. The audio manager app is connected before the self-diagnosis app so that the
 * sound's audio can be granted. After the four reports, the test builds the sound service by hand,
 * since Robolectric's startService only records the intent. It then checks that the service's
 * MediaPlayer plays until a force-stop broadcast stops the service and closes the car's audio
 * connection.
 */
package com.sysalio.connected.core.selfdiagnose;

import static com.sysalio.connected.core.av.CarAppRunner.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.sysalio.connected.core.av.AudioManagerCarApplication;
import com.sysalio.connected.core.av.CarAppRunner;
import com.sysalio.connected.core.services.selfdiagnose.DiagnoseSoundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The self-diagnosis car application against the car (stand-in): it reports its progress and the
 * car's HMI version, and plays the test sound once the car grants the audio, until the phone
 * screen stops the diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class SelfdiagnoseCarApplicationTest {

    /**
     * Robolectric's application; its package name is reused as the identity and security service
     * prefix of both car applications.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    private CarAppRunner mRunner;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own runner, which tearDown stops again.
        mRunner = new CarAppRunner(mApp);
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    @Test
    public void reportsProgressAndVersionAndPlaysTheSoundUntilForceStop() throws Exception {
        // A synchronized list, so the receiver's adds and the runUntil condition's size reads need
        // no locking of their own.
        final List<Object> reports = Collections.synchronizedList(new ArrayList<Object>());
        mRunner.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // States and the version come as separate broadcasts; ints and strings go into one
                // list in arrival order, so a single mixed expected list can check both content
                // and order.
                if (intent.hasExtra("EXTRA_DIAGNOSE_STATE")) {
                    reports.add(intent.getIntExtra("EXTRA_DIAGNOSE_STATE", 0));
                } else if (intent.hasExtra("EXTRA_HMI_VERSION_INFO")) {
                    reports.add(intent.getStringExtra("EXTRA_HMI_VERSION_INFO"));
                }
            }
        }, "com.sysalio.connected.app.ACTION_DIAGNOSE_STATE",
                "com.sysalio.connected.app.ACTION_HMI_VERSION_INFO");
        String pkg = mApp.getPackageName();
        // The audio manager connects first, on the car's port, so that the self-diagnosis app's
        // later audio request can be granted.
        mRunner.connect(new AudioManagerCarApplication("audiomanager", pkg,
                pkg + ".SECURITY_SERVICE", mApp, "127.0.0.1", mRunner.car().getPort(), 0));

        mRunner.connect(new SelfdiagnoseCarApplication("selfdiagnose", pkg,
                pkg + ".SECURITY_SERVICE", mApp));
        // Waits for four reports; the next check then demands state 20, version 4.1.0, state 60
        // and state 100 in exactly that order.
        assertTrue(runUntil(() -> reports.size() == 4));
        assertEquals(Arrays.asList(20, "4.1.0", 60, 100), reports);
        assertEquals("loaded", mRunner.car().getAmHint());
        // getNextStartedService pops one recorded start per poll, so earlier intents such as the
        // security service's are consumed until the sound service's turns up.
        assertTrue(runUntil(() -> isSoundService(shadowOf(mApp).getNextStartedService())));

        // the started service plays the sound logo until it is stopped
        final AtomicReference<MediaPlayer> player = new AtomicReference<MediaPlayer>();
        // Without media info for the data source the shadow player can't prepare; the create
        // listener captures the player the service makes, so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player.set(created));
        final AtomicReference<ServiceController<DiagnoseSoundService>> sound =
                new AtomicReference<ServiceController<DiagnoseSoundService>>();
        // The service is created and started on the main thread; startCommand(0, 1) passes no
        // flags and start id 1.
        mRunner.onMain(() -> sound.set(Robolectric.buildService(DiagnoseSoundService.class,
                new Intent(mApp, DiagnoseSoundService.class)).create().startCommand(0, 1)));
        // The captured player must already be playing once startCommand has returned.
        assertTrue(player.get().isPlaying());

        // the phone screen ends the diagnosis: the sound stops and the car audio is given back
        mRunner.onMain(() -> mApp.sendBroadcast(
                new Intent("com.sysalio.connected.app.ACTION_DIAGNOSE_FORCE_STOP")));
        // Stopping shows up as a recorded stop of the sound service, popped the same way as the
        // starts.
        assertTrue(runUntil(() -> isSoundService(shadowOf(mApp).getNextStoppedService())));
        // The car must see av_closeConnection within 10 s, which is the audio being given back.
        assertTrue(mRunner.car().awaitCall("av_closeConnection", 10000));
        // stopService only records the stop, so the hand-built service is destroyed here; its
        // player must then no longer play.
        mRunner.onMain(() -> sound.get().destroy());
        assertFalse(player.get().isPlaying());
    }

    /** Started and stopped services are listed in order; the security service's bind comes too. */
    private static boolean isSoundService(Intent intent) {
        // A null intent means the recorded list is exhausted; an intent without a component is not
        // the sound service.
        return intent != null && intent.getComponent() != null && DiagnoseSoundService.class
                .getName().equals(intent.getComponent().getClassName());
    }
}
