/*
 * Reads the social app's assets with CarAssetManagerAndroid and parses manifest JSON with
 * ManifestJsonParser. The asset test opens the app folder by name, checks that its UI description
 * exists and looks up localized texts by id; the manifest test parses an in-memory JSON object and
 * then a malformed document.
 */
package com.sysalio.connected.internal.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The car assets of the social app: its texts read back from its text database, and the
 * manifest format.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarAssetManagerAndroidTest {

    @Test
    public void textsAreReadFromTheTextDatabase() {
        CarAssetManagerAndroid assets =
                new CarAssetManagerAndroid(RuntimeEnvironment.getApplication(), "socialapp");
        assertTrue(assets.uiDescriptionExists());
        // Text id 725 has an en-US string. Id 1 has none and yields an empty localized text, not
        // null and not an exception.
        assertEquals("My messages", assets.getLocalizedApplicationText(725).getString("en-US"));
        assertTrue(assets.getLocalizedApplicationText(1).isEmpty());
    }

    @Test
    public void manifestNamesClassesAndActions() throws IOException {
        // The JSON has no mainAction key, so getMainAction returns null; class and activity names
        // are returned as written, including any leading dot.
        ManifestJsonParser manifest = new ManifestJsonParser(new ByteArrayInputStream((
                "{\"package\":\"com.example\",\"application\":\".App\",\"activities\":"
                + "[\".A\",\"x.B\"],\"initialStatus\":\"ACTIVATED\"}").getBytes()));
        assertEquals("com.example", manifest.getPackage());
        assertEquals(".App", manifest.getApplicationClass());
        assertEquals(Arrays.asList(".A", "x.B"), manifest.getActivities());
        assertEquals("ACTIVATED", manifest.getInitialStatus());
        assertEquals(null, manifest.getMainAction());
        try {
            // A lone "[" is not valid JSON, and the constructor itself must throw IOException, so
            // the stream is parsed during construction.
            new ManifestJsonParser(new ByteArrayInputStream("[".getBytes()));
            assertTrue("not JSON", false);
        } catch (IOException expected) {
        }
    }
}
