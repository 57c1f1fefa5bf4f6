package com.sysalio.connected.util.threadpool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads images on a pool of threads and decodes them into bitmaps.
 */
public class ImageDownloadThreadPool extends AsyncDownloadThreadPool<Bitmap> {

    /**
     * @throws IOException when the data is no image
     */
    @Override
    protected Bitmap getContent(InputStream is, String contentType) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) {
            throw new IOException("no image of type " + contentType);
        }
        return bitmap;
    }
}
