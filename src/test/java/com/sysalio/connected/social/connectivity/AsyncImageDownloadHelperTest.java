/*
 * Drives AsyncImageDownloadHelper against a WebStub server started once for the class. Two list
 * images are queued by index and type, and the Recorder listener collects the bitmaps; await
 * blocks on its monitor until each index arrives. The detail download is then checked separately
 * by polling, since its callback only sets volatile fields. The checks cover bitmap sizes, the
 * type handed back per index, and that the detail callback returns the very CarImage passed in.
 */
package com.sysalio.connected.social.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.ui.widget.CarImage;
import com.velmeto.api.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import webstub.WebStub;

/**
 * The images of the car screens (venue photos, static maps, detail pictures) download from the web
 * (web-API stand-in) into bitmaps for the listener.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = Application.class)
public class AsyncImageDownloadHelperTest {

    /**
     * Upper bound shared by Recorder.await and the detail polling loop, so a lost callback fails
     * the test instead of hanging it.
     */
    private static final long TIMEOUT_MS = 30000;
    private static WebStub sWebStub;

    /**
     * Static, so one server serves every test of the class and is stopped after the last one.
     */
    @BeforeClass
    public static void startWebStub() throws Exception {
        sWebStub = WebStub.start();
    }

    @AfterClass
    public static void stopWebStub() {
        sWebStub.stop();
    }

    @Test
    public void deliversListAndDetailImagesAsBitmaps() throws Exception {
        Recorder recorder = new Recorder();
        AsyncImageDownloadHelper helper = new AsyncImageDownloadHelper();
        // Index 3 and type 0 come back unchanged in the callback and are asserted below.
        helper.loadImage("http://i1.dpfile.com/pc/10001.jpg", 3, 0, recorder);
        // The map URL is built while the default locale is German, whose decimal separator is a
        // comma; the finally restores the saved locale even if GenerateMapUrl throws, so later
        // tests keep the usual default.
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        String map;
        try {
            map = AbsBaseProvider.GenerateMapUrl(new LatLng(39.9150, 116.4110), new LatLng(39.9137, 116.4105), 15);
        } finally {
            Locale.setDefault(saved);
        }
        helper.loadImage(map, 5, 1, recorder);

        // Blocks until index 3 has been recorded or TIMEOUT_MS passes; the two downloads may
        // finish in either order, since each is awaited by its own index.
        Bitmap photo = recorder.await(3);
        assertEquals(160, photo.getWidth());
        assertEquals(0, (int) recorder.types.get(3));
        Bitmap staticMap = recorder.await(5);
        assertEquals(462, staticMap.getWidth());
        assertEquals(430, staticMap.getHeight());
        assertEquals(1, (int) recorder.types.get(5));
        // The pool is stopped only after both list bitmaps have arrived, before the detail
        // download starts.
        helper.stopThreadPool();

        CarImage image = new CarImage.Builder().id(270).model(271).build();
        helper.loadImageForDetail(RuntimeEnvironment.getApplication(), image,
                "http://ww1.sinaimg.cn/bmiddle/3900000000000001.jpg", recorder);
        // onPostDetailImageDownloadFinished does not notify, so the test polls every 20 ms, idling
        // the main looper so tasks posted to it run, until detail is set or the deadline passes.
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (recorder.detail == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(recorder.detail);
        // assertSame, not assertEquals: the listener must receive the same CarImage object that
        // was passed to loadImageForDetail.
        assertSame(image, recorder.detailImage);
    }

    /** Records the bitmaps by list index. */
    private static class Recorder implements OTGManager.ImageDownloadListener {
        final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
        final Map<Integer, Integer> types = new HashMap<Integer, Integer>();
        volatile Bitmap detail;
        volatile CarImage detailImage;

        @Override
        public synchronized void onImageDownloadFinished(int index, int type, Bitmap bmp) {
            bitmaps.put(index, bmp);
            types.put(index, type);
            notifyAll();
        }

        @Override
        public void onPostDetailImageDownloadFinished(CarImage carImage, Bitmap bmp) {
            detailImage = carImage;
            detail = bmp;
        }

        @Override
        public void onNotifyAllImageDownloaded() {
        }

        /**
         * The loop rechecks after each wake, so spurious wakeups and bitmaps for other indexes are
         * handled. Math.max(1, …) keeps the wait positive: with 0 ms left, wait(0) would wait
         * without limit instead of ending.
         */
        synchronized Bitmap await(int index) throws InterruptedException {
            long end = System.currentTimeMillis() + TIMEOUT_MS;
            while (!bitmaps.containsKey(index) && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
            // On timeout the map has no entry, get returns null, and the message names the missing
            // index.
            assertNotNull("no image " + index, bitmaps.get(index));
            return bitmaps.get(index);
        }
    }
}
