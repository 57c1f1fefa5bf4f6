/*
 * Drives the about screen under Robolectric. A click on an entry of AboutActivity must start
 * AboutSubActivity; the test then builds that activity from the recorded intent and idles the main
 * looper so that queued work fills the page. openPage joins the page title and the version text
 * view with "|", so one string can be checked with startsWith and contains. The welcome page is
 * checked on its own, because its text is gathered from all views under fmContainer through
 * SocialSettingsTexts.all.
 */
package com.sysalio.connected.social.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.sysalio.connected.social.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The about screen opens its pages with their texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AboutPagesTest {

    private static String openPage(int entryId) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(entryId).performClick();
        // Robolectric only records the started intent and does not launch it, so the page activity
        // is built by hand from that intent.
        Intent next = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(AboutSubActivity.class.getName(), next.getComponent().getClassName());
        AboutSubActivity page = Robolectric.buildActivity(AboutSubActivity.class, next).setup().get();
        // Runs the tasks posted to the main looper, so text set after setup is in the views before
        // they are read.
        ShadowLooper.idleMainLooper();
        // With the title first and then "|", startsWith("About Social|") checks the whole title
        // while contains checks the body text.
        return page.getTitle() + "|"
                + ((TextView) page.findViewById(R.id.id_tv_about_sub_version_content)).getText();
    }

    @Test
    public void socialPageShowsTheAppVersion() {
        String page = openPage(R.id.id_tv_about_social);
        assertTrue(page, page.startsWith("About Social|"));
        assertTrue(page, page.contains("App version: 1.0"));
    }

    @Test
    public void termsPrivacyAndImprintPagesShowTheirAssets() {
        // The terms and imprint pages are matched on text from their assets; the privacy page is
        // matched on its title alone.
        assertTrue(openPage(R.id.id_tv_about_terms).contains("Signing in to QQ or Weibo"));
        assertTrue(openPage(R.id.id_tv_about_privacy).startsWith("Privacy|"));
        assertTrue(openPage(R.id.id_tv_about_version).contains("Publisher of the Social app."));
    }

    @Test
    public void welcomePageShowsTheIntroduction() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.id_tv_about_welcome).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        AboutSubActivity page = Robolectric.buildActivity(AboutSubActivity.class, next).setup().get();
        // Without idling, the welcome text posted after setup would not yet be in fmContainer.
        ShadowLooper.idleMainLooper();
        assertEquals("Welcome", page.getTitle().toString());
        assertTrue(SocialSettingsTexts.all(page.findViewById(R.id.fmContainer))
                .contains("Receive QQ messages in the car and answer them with a template or your voice."));
    }
}
