package com.sysalio.connected.social.qq.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

/**
 * Helpers of the QQ instant messaging part.
 */
public class Util {

    private static final Logger sLogger = Logger.getLogger("Util");
    private static final int TIMEOUT_MILLIS = 15000;
    private static final Random sRandom = new Random();

    /**
     * Downloads an image; blocks, so it must not run on the main thread.
     *
     * @param url
     *            the image URL.
     * @return the image, or null if it cannot be downloaded or decoded.
     */
    public static Bitmap getbitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoInput(true);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            sLogger.e(e, "Cannot load image %s", url);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * @return a new sequence id for a message this app sends: a random positive 31-bit number.
     */
    public static long getMsgSeqId() {
        synchronized (sRandom) {
            return sRandom.nextInt() & 0x7fffffffL;
        }
    }
}
