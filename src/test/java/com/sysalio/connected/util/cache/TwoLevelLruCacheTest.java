/*
 * Tests TwoLevelLruCacheSerializable by building a new cache object with the same name, which acts
 * as a restart. The first test shows that flushed values, a String and a Date, can be read back
 * while the third constructor argument stays 1, and are gone when it is 2. The second test writes
 * three equal values to a cache with a limit of 250 and finds only the two newest after reopening.
 */
package com.sysalio.connected.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * Cached values outlive the cache object (an app restart) and the in-memory limit, until the
 * version of the stored data changes or the byte limit drops the least recently used ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwoLevelLruCacheTest {

    @Test
    public void valuesSurviveARestartUntilTheVersionChanges() {
        Context context = RuntimeEnvironment.getApplication();
        // Reopening with the same name and the same third argument reaches the same stored data;
        // changing only that argument to 2 below loses it.
        TwoLevelLruCacheSerializable cache = new TwoLevelLruCacheSerializable(context, "c", 1, 1, 4096);
        cache.put("CDS_VALUE_1", "42");
        cache.put("date", new Date(1000L));
        // flush writes the values out, so a new cache object with the same name can read them.
        cache.flush();

        TwoLevelLruCacheSerializable restarted = new TwoLevelLruCacheSerializable(context, "c", 1, 1, 4096);
        assertEquals("42", restarted.get("CDS_VALUE_1"));
        assertEquals(new Date(1000L), restarted.get("date"));

        TwoLevelLruCacheSerializable newVersion = new TwoLevelLruCacheSerializable(context, "c", 2, 1, 4096);
        assertNull(newVersion.get("CDS_VALUE_1"));
    }

    @Test
    public void theByteLimitDropsTheLeastRecentlyUsedValues() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A 100-character string of zeros; the assertions show that three of them do not fit under
        // the limit of 250, while two do.
        String value = String.format("%0100d", 0);
        TwoLevelLruCacheSerializable cache = new TwoLevelLruCacheSerializable(context, "small", 1, 1, 250);
        cache.put("old", value);
        // Sleeps of just over a second give the three writes distinct times even at one-second
        // granularity, so their least-recent order is clear.
        Thread.sleep(1100);
        cache.put("new", value);
        Thread.sleep(1100);
        cache.put("newest", value);

        // No flush is called; after reopening, the oldest entry is gone and the two later entries
        // remain.
        TwoLevelLruCacheSerializable restarted = new TwoLevelLruCacheSerializable(context, "small", 1, 1, 250);
        assertNull(restarted.get("old"));
        assertEquals(value, restarted.get("new"));
        assertEquals(value, restarted.get("newest"));
    }
}
