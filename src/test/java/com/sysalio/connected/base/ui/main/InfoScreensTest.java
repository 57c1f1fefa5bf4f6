/*
 * Drives the Info menu under Robolectric by clicking its rows and reading the intent each click
 * starts. Each target activity is then built from that same intent, so its content is checked as
 * it would actually be launched. A second test walks the feedback row through its confirmation
 * dialog to the share chooser. A third checks the up caret's exact intent flags and that the menu
 * finishes.
 */
package com.sysalio.connected.base.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.popups.FeedbackPopup;
import com.sysalio.connected.internal.util.VersionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The Info menu and the screens its rows open: terms, about, privacy disclosure, imprint and the
 * feedback mail; its action bar's up caret leads back to the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InfoScreensTest {

    /**
     * Clicks one row and returns the next intent queued on the application's shadow. Each call
     * consumes one queued start, so a row that starts nothing yields null.
     */
    private static Intent clickRow(Activity info, int rowId) {
        info.findViewById(rowId).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsOpenTheirScreensWithTheirTexts() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);

        Intent tutorial = clickRow(info, R.id.connected_info_tutorial);
        assertEquals(InfoTutorialActivity.class.getName(), tutorial.getComponent().getClassName());
        // With this extra set, the tutorial takes its Info path: cancelling only finishes it, as
        // the tutorial test shows, instead of returning to the dashboard.
        assertTrue(tutorial.getBooleanExtra("accessedFromInfoSection", false));
        assertEquals(InfoFAQActivity.class.getName(),
                clickRow(info, R.id.connected_info_faq).getComponent().getClassName());

        // The terms and about rows open the same InfoAboutActivity class, so the intent from each
        // row decides which content appears.
        Activity terms = Robolectric.buildActivity(InfoAboutActivity.class,
                clickRow(info, R.id.connected_info_agb)).setup().get();
        assertTrue(text(terms, R.id.content).contains("The driver remains responsible"));

        Activity about = Robolectric.buildActivity(InfoAboutActivity.class,
                clickRow(info, R.id.connected_info_about)).setup().get();
        // The version line is built from the runtime version name, so the check holds for any
        // build's version.
        assertEquals("Version " + VersionHelper.getVersionName(about), text(about, R.id.version_info_text));
        assertTrue(text(about, R.id.text_software_licenses_content).contains("Apache License 2.0"));

        Activity privacy = Robolectric.buildActivity(InfoPrivacyDisclosureActivity.class,
                clickRow(info, R.id.connected_info_privacy_disclosure)).setup().get();
        String disclosure = text(privacy, R.id.info_content);
        assertTrue(disclosure.contains("does not send vehicle data"));
        // A leftover "^1" would mean a template placeholder in the disclosure text was never
        // replaced by its argument.
        assertFalse(disclosure.contains("^1"));

        Activity imprint = Robolectric.buildActivity(InfoImprintActivity.class,
                clickRow(info, R.id.connected_info_imprint)).setup().get();
        assertTrue(text(imprint, R.id.info_content).startsWith("Sysalio"));
    }

    @Test
    public void feedbackConfirmOpensAMailWithDeviceDetails() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        // The feedback row does not start the mail directly: it first shows a FeedbackPopup,
        // fetched here as the latest dialog, and only its OK button starts the chooser.
        info.findViewById(R.id.connected_info_feedback).performClick();
        FeedbackPopup popup = (FeedbackPopup) ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.popup_btn_ok).performClick();

        // The chooser is read from the menu activity's shadow, and the mail intent travels wrapped
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertEquals("feedback@sysalio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback on the Connected app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body must end with the API level and default locale. For example, on API 23 with an
        // en_US locale it ends " / API23 / Locale en_US\n". Both values are taken from the
        // runtime, so the check holds on any configured SDK.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(" / API"
                + android.os.Build.VERSION.SDK_INT + " / Locale " + Locale.getDefault() + "\n"));
        // Confirming must also dismiss the popup, not leave it over the menu.
        assertFalse(popup.isShowing());
    }

    @Test
    public void upCaretOpensTheDashboardAndClosesTheScreen() {
        InfoActivity info = Robolectric.setupActivity(InfoActivity.class);
        info.findViewById(R.id.up_caret).performClick();

        Intent up = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        // The flags are compared for equality, not inclusion, so any extra or missing flag on the
        // dashboard intent fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags());
        // After starting the dashboard, the menu must close itself.
        assertTrue(info.isFinishing());
    }
}
