package com.sysalio.connected.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The application's file backed cache of downloaded images, stored as PNG files; clearing it also
 * clears the pictures that the image loader keeps.
 */
@SuppressWarnings("deprecation")
public class ImageDiskCache extends FileBackedCache<Bitmap> {

    private static final String NAME = "image-cache";
    private static ImageDiskCache sInstance;

    private ImageDiskCache(Context context) {
        super(context, NAME);
    }

    /**
     * @param context
     *            any context of the application.
     * @return the single image cache of the application.
     */
    public static synchronized ImageDiskCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageDiskCache(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public Bitmap read(File cacheFile) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Cannot decode " + cacheFile);
        }
        return bitmap;
    }

    @Override
    public void write(File cacheFile, Bitmap value) throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(cacheFile));
        try {
            if (!value.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Cannot encode " + cacheFile);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Removes all cached images, also those that the image loader keeps on disk and in memory.
     */
    @Override
    public synchronized void clear() {
        super.clear();
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
        }
    }
}
