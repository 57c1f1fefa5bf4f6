package com.sysalio.connected.util.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads one image and decodes it into a bitmap.
 */
public class ImageDownload extends AsyncDownload<Bitmap> {

    /**
     * @param context the context of the caller
     * @param url     the URL of the image
     * @param handler receives the bitmap on the main thread
     */
    public ImageDownload(Context context, String url, AsyncDownloadHandler<Bitmap> handler) {
        super(url, handler);
    }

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
