/*
 * Uses CarAppRunner to start the car stub, bind the security service and connect an
 * AudioManagerCarApplication before each test. Each test then connects player applications that,
 * in onCreate, register a media-button listener and request INTERRUPT-stream focus, recording
 * every focus change. The car stub drives button presses, a pause, a second requester and a
 * refused connection, and the tests poll the recorded lists. tearDown stops the runner's threads
 * and the stub.
 */
package com.sysalio.connected.core.av;

import static com.sysalio.connected.core.av.CarAppRunner.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.media.CarAudioManager;
import com.sysalio.connected.media.CarAudioManager.AudioFocus;
import com.sysalio.connected.media.CarAudioManager.MultimediaButtonState;

import de.torvatec.idrive.BMWRemoting.AVButtonEvent;
import de.torvatec.idrive.BMWRemoting.AVConnectionType;
import de.torvatec.idrive.BMWRemoting.AVPlayerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Car applications ask their CarAudioManager for the car's audio; the "audiomanager" car
 * application asks the car (stand-in) for the connection and answers with the focus broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST)
public class CarAudioFocusTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private CarAppRunner mRunner;

    /**
     * Shared by every player started in a test, so button events from all of them land in one
     * list. It is synchronized because the listeners add to it on car threads while the test
     * thread reads it.
     */
    private final List<Object> mButtons = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        // The runner's constructor starts the stub and binds the security service. The audio
        // manager is connected here, before any player asks for focus.
        mRunner = new CarAppRunner(mApp);
        String pkg = mApp.getPackageName();
        mRunner.connect(new AudioManagerCarApplication("audiomanager", pkg,
                pkg + ".SECURITY_SERVICE", mApp, "127.0.0.1", mRunner.car().getPort(), 0));
    }

    @After
    public void tearDown() {
        mRunner.stop();
    }

    /** Connects a car application that asks for the interrupt audio on creation. */
    private List<AudioFocus> startPlayer(String name) {
        // Focus changes are added on the player's car thread while the test thread polls, hence
        // the synchronized list.
        final List<AudioFocus> focus = Collections.synchronizedList(new ArrayList<AudioFocus>());
        CarContext app = new CarContext() {
            @Override
            protected void onCreate() {
                CarAudioManager audio = (CarAudioManager) getService(CAR_AUDIO_SERVICE);
                audio.registerMediaButtonListener(mButtons::add);
                // Focus is requested under the application's own name on the INTERRUPT stream.
                // Only focus changes are recorded; the pause, stop and play callbacks do nothing.
                audio.requestAudioFocus(getApplicationName(),
                        new CarAudioManager.OnAudioFocusChangeListener() {
                            @Override
                            public void onAudioFocusChange(AudioFocus audioFocus) {
                                focus.add(audioFocus);
                            }

                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onStop() {
                            }

                            @Override
                            public void onPlay() {
                            }
                        }, CarAudioManager.StreamType.INTERRUPT);
            }

            @Override
            protected void onTerminate() {
            }

            @Override
            public void onTerminating() {
            }
        };
        String pkg = mApp.getPackageName();
        app.setApplicationName(name);
        app.setSecurityServiceAction(pkg + ".SECURITY_SERVICE");
        app.setSecurityServicePkgName(pkg);
        app.setAndroidContext(mApp);
        // Focus changes can arrive after connect returns, so callers poll the returned list rather
        // than reading it at once.
        mRunner.connect(app);
        return focus;
    }

    @Test
    public void grantedFocusFollowsTheCarsPlayerStatesButtonsAndNextRequester() {
        List<AudioFocus> radio = startPlayer("radio");
        assertTrue(runUntil(() -> radio.contains(AudioFocus.GAIN)));

        // A skip-up press on the interrupt connection must reach the button listener as
        // BTN_SKIP_UP.
        mRunner.car().pressMediaButton(AVConnectionType.AV_CONNECTION_TYPE_INTERRUPT,
                AVButtonEvent.AV_EVENT_SKIP_UP);
        assertTrue(runUntil(() -> !mButtons.isEmpty()));
        assertEquals(MultimediaButtonState.BTN_SKIP_UP, mButtons.get(0));

        // the car pauses the player: a transient loss, and the phone reports the state
        mRunner.car().requestPlayerState(AVConnectionType.AV_CONNECTION_TYPE_INTERRUPT,
                AVPlayerState.AV_PLAYERSTATE_PAUSE);
        // The pause must add a second focus entry, checked at the end as LOSS_TRANSIENT. The call
        // log is matched as text, so the state report's argument order must stay as written.
        assertTrue(runUntil(() -> radio.size() == 2));
        assertTrue(runUntil(() -> mRunner.car().getCallLog().toString()
                .contains("AV_CONNECTION_TYPE_INTERRUPT, AV_PLAYERSTATE_PAUSE)")));

        // the car hands the connection to the next requester: the former holder loses it
        List<AudioFocus> news = startPlayer("news");
        assertTrue(runUntil(() -> news.contains(AudioFocus.GAIN)));
        // The first player's full history must be exactly GAIN, LOSS_TRANSIENT, LOSS, in that
        // order, with no repeated entries.
        assertTrue(runUntil(() -> radio.size() == 3));
        assertEquals(Arrays.asList(AudioFocus.GAIN, AudioFocus.LOSS_TRANSIENT, AudioFocus.LOSS),
                radio);
    }

    @Test
    public void refusedConnectionEndsInLoss() {
        // Refusal is set before the player connects, so its very first focus event must be LOSS,
        // with no GAIN before it.
        mRunner.car().setRefuseAudio(true);
        List<AudioFocus> radio = startPlayer("radio");
        assertTrue(runUntil(() -> !radio.isEmpty()));
        assertEquals(AudioFocus.LOSS, radio.get(0));
    }
}
