package com.sysalio.connected.social.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Shows images from URLs with Universal Image Loader, cached in memory and on disk. The shared
 * loader is set up by {@link CheckImageLoaderConfiguration} on first use.
 */
public class UniversalImageLoadTool {

    /**
     * @return true if the shared image loader is set up.
     */
    public static boolean checkImageLoader() {
        return ImageLoader.getInstance().isInited();
    }

    /**
     * Shows the image of the URL in the view, scaled down to fit its size; the default image shows
     * while loading and when the URL is empty or fails.
     *
     * @param url
     *            the image URL.
     * @param imageView
     *            the view.
     * @param defaultRes
     *            the default drawable.
     */
    public static void disPlay(String url, ImageView imageView, int defaultRes) {
        display(url, imageView, defaultRes, ImageScaleType.IN_SAMPLE_POWER_OF_2);
    }

    /**
     * Like {@link #disPlay(String, ImageView, int)}, but decodes the image exactly to the size of
     * the view.
     *
     * @param url
     *            the image URL.
     * @param imageView
     *            the view.
     * @param defaultRes
     *            the default drawable.
     */
    public static void disPlayScaleType(String url, ImageView imageView, int defaultRes) {
        display(url, imageView, defaultRes, ImageScaleType.EXACTLY);
    }

    private static void display(String url, ImageView imageView, int defaultRes,
            ImageScaleType scaleType) {
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(imageView.getContext()
                .getApplicationContext());
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(scaleType).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
