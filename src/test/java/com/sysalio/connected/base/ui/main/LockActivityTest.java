/*
 * Runs the dashboard inside an AppHost and feeds it car accessory broadcasts, checking which
 * activity is on top after each one. A report in self-diagnose service mode leaves the dashboard
 * in place. INITIAL then GOT_HANDSHAKE bring up the lock screen at half progress with its note
 * hidden. WORKING fills the progress and shows the note, and DETACHED returns to the dashboard.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.draggrid.DragAnimationHolder;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.social.bmw.cn.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The lock screen: a car connecting while the dashboard is shown opens it, its progress follows
 * the link's states, and the car's detach closes it; a connection check keeps its own screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockActivityTest {

    /**
     * All app access goes through this host: its application, step() after each event, and top()
     * for the foreground activity.
     */
    private final AppHost mHost = new AppHost();

    /**
     * Sends one accessory-info broadcast with the given state and service mode, then steps the
     * host so the receivers, and any activity they start, run before the next assertion. A null
     * mode is passed as a null extra.
     */
    private void report(String state, String mode) {
        mHost.app().sendBroadcast(new Intent(
                "com.sysalio.connected.accessory.ACTION_CAR_ACCESSORY_INFO")
                .putExtra("EXTRA_STATE", state).putExtra("EXTRA_SERVICE_MODE", mode));
        mHost.step();
    }

    /**
     * Checks the lock screen that is on top: the exact progress value, the status text against the
     * given string resource, and the note's visibility constant.
     */
    private void assertLockShows(int progress, int status, int noteVisibility) {
        LockActivity lock = (LockActivity) mHost.top();
        assertEquals(progress,
                ((ProgressBar) lock.findViewById(R.id.connected_base_lock_progress)).getProgress());
        assertEquals(lock.getString(status), ((TextView) lock.findViewById(
                R.id.connected_base_lock_connection_status)).getText().toString());
        assertEquals(noteVisibility,
                lock.findViewById(R.id.connected_base_lock_connection_note).getVisibility());
    }

    @Test
    public void carConnectingOverTheDashboardShowsTheLockScreenUntilDetached() {
        // Static singletons survive between tests in the same JVM, so the store instance and the
        // shared drag animation are reset before the dashboard starts.
        ReflectionHelpers.setStaticField(CarApplicationStore.class, "sInstance", null);
        DragAnimationHolder.INSTANCE.finish();
        Application app = mHost.app();
        // With both tutorial flags set, the dashboard opens directly instead of redirecting to the
        // tutorial.
        ConnectedPreferences.setTutorialAbsolved(app, true);
        ConnectedPreferences.setTutorialWasHighlighted(app, true);
        app.startActivity(new Intent(app, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHost.step();
        assertTrue(mHost.top() instanceof MainActivity);

        // A WORKING state in self-diagnose mode must not take over the screen; the dashboard stays
        // on top.
        report("WORKING", "MODE_SELF_DIAGNOSE");
        assertTrue(mHost.top() instanceof MainActivity);

        report("INITIAL", null);
        report("GOT_HANDSHAKE", null);
        // After two states, progress reads 50 with the note invisible; WORKING then brings it to
        // 100 and makes the note visible.
        assertLockShows(50, R.string.SID_CE_CA_CONT_STARTUP_CONNECTING, View.INVISIBLE);
        report("WORKING", null);
        assertLockShows(100, R.string.SID_CE_CA_CONT_STARTUP_CONNECTED, View.VISIBLE);

        report("DETACHED", null);
        // On failure, the message names whatever activity is on top.
        assertTrue(String.valueOf(mHost.top()), mHost.top() instanceof MainActivity);
    }
}
