/*
 * Starts the dashboard with the tutorial already absolved and clicks its settings icon. The
 * settings class is resolved by reflection from the started intent and built from that intent.
 * Setting up the settings screen must start UsbService, and its connection row must open
 * CheckConnectionActivity.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.core.services.accessory.UsbService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dashboard's settings icon opens the settings, whose row opens the connection check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {

    @Test
    public void settingsFromTheDashboardOpenTheConnectionCheck() {
        Application app = RuntimeEnvironment.getApplication();
        // Both tutorial flags are set so the dashboard shows itself instead of starting the
        // tutorial.
        ConnectedPreferences.setTutorialAbsolved(app, true);
        ConnectedPreferences.setTutorialWasHighlighted(app, true);
        MainActivity dashboard = Robolectric.setupActivity(MainActivity.class);
        dashboard.findViewById(R.id.image_right1).performClick();
        Intent settingsIntent = shadowOf(app).getNextStartedActivity();
        // The class comes from the intent, so the test follows whichever activity the icon
        // targets. The checked ClassNotFoundException is rethrown as an AssertionError, so it
        // reports as a test failure.
        Class<? extends Activity> settingsClass;
        try {
            settingsClass = Class.forName(settingsIntent.getComponent().getClassName())
                    .asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }

        Activity settings = Robolectric.buildActivity(settingsClass, settingsIntent).setup().get();
        // Queued service starts are consumed in order, so any earlier service start, including one
        // made during the dashboard's setup, would make this check fail.
        assertEquals(UsbService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Reads the activity started by the row; this must be the next start queued after the
        // settings screen's own intent was taken.
        settings.findViewById(R.id.list_item_connection).performClick();
        assertEquals(CheckConnectionActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
