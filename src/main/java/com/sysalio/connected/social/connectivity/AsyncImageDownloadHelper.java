/*
 * Downloads images asynchronously and hands the bitmaps to an OTGManager.ImageDownloadListener. A
 * single post-detail image goes through one ImageDownload held in mImageDownloader; starting a new
 * one cancels the one before. List images go through a lazily created shared
 * ImageDownloadThreadPool. Each list handler carries the entry's position and view type back to
 * the listener. A cancelled or failed list download asks OTGManager to broadcast that all images
 * are downloaded. Both stop methods drop the pool, so the next loadImage builds a fresh one.
 */
package com.sysalio.connected.social.connectivity;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.hmi.manager.OTGManager;
import com.sysalio.connected.ui.widget.CarImage;
import com.sysalio.connected.util.net.AsyncDownloadHandler;
import com.sysalio.connected.util.net.DefaultDownloadHandler;
import com.sysalio.connected.util.net.ImageDownload;
import com.sysalio.connected.util.threadpool.ImageDownloadThreadPool;

import java.io.IOException;
import java.util.List;

/**
 * This is util class help you to download image by asynchronous method with thread pool. The
 * downloaded bitmaps are passed to an {@link OTGManager.ImageDownloadListener}.
 */
public class AsyncImageDownloadHelper {

    private static final Logger sLogger = Logger.getLogger("AsyncImageDownloadHelper");

    private ImageDownloadThreadPool mImageDownloadThreadPool;

    /**
     * Final and set to 0 in the only constructor, so the check in notifyAllMissingImageDownloaded
     * passes on every call.
     */
    private final int mNumMissingProfileImages;

    private ImageDownload mImageDownloader;

    public AsyncImageDownloadHelper() {
        mNumMissingProfileImages = 0;
    }

    public void loadImageForDetail(Context context, CarImage statusImage, String imgUrl,
            OTGManager.ImageDownloadListener listener) {
        // Only checked when JVM assertions are enabled; otherwise a null image reaches the handler
        // unchecked.
        assert statusImage != null;
        AsyncDownloadHandler<Bitmap> handler = new PostDetailImageDownloadHandler(
                statusImage, listener);
        // Cancels any running detail download first, so only the newest request is tracked and can
        // be cancelled later.
        if (mImageDownloader != null) {
            cancelLoadStatusimageForDetailPage();
            mImageDownloader = null;
        }
        mImageDownloader = new ImageDownload(context, imgUrl, handler);
        mImageDownloader.execute();
    }


    /**
     * Does not clear mImageDownloader; the next loadImageForDetail cancels it once more before
     * replacing it.
     */
    public void cancelLoadStatusimageForDetailPage() {
        if (mImageDownloader != null) {
            mImageDownloader.cancel();
        }
    }

    /**
     * Uses the pool's cancel, while stopThreadPoolNow uses shutdownNow. Both null the field so a
     * later loadImage starts a new pool.
     */
    public void stopThreadPool() {
        if (mImageDownloadThreadPool != null) {
            mImageDownloadThreadPool.cancel();
            mImageDownloadThreadPool = null;
        }
    }

    public void stopThreadPoolNow() {
        if (mImageDownloadThreadPool != null) {
            mImageDownloadThreadPool.shutdownNow();
            mImageDownloadThreadPool = null;
        }
    }

    /**
     * Starts downloading the images of all venues in the list that are not gas stations.
     *
     * @param list
     * @param listener
     */
    public void updateList(List<CommonVenue> list, OTGManager.ImageDownloadListener listener) {
        if (null == list) {
            return;
        }
        // Blocks the calling thread for 100 ms before queuing. An interrupt is only printed, and
        // loading continues.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        int size = list.size();
        // The list index is passed as the position and 0 as the view type. Skipped gas-station
        // entries still use up their index, so positions match the list.
        for (int i = 0; i < size; i++) {
            CommonVenue ve = list.get(i);
            if (ve.getEventType() != CommonVenue.EventType.EVENT_TYPE_GAS) {
                loadImage(ve.getsImage().getUrl(), i, 0, listener);
            }
        }
    }

    /**
     * Load image with asynchronous method, the listener is notified when download
     * finished.
     */
    public void loadImage(String url, int position, int viewType, OTGManager.ImageDownloadListener listener) {
        // Created on first use and reused until a stop method discards it.
        if (mImageDownloadThreadPool == null) {
            mImageDownloadThreadPool = new ImageDownloadThreadPool();
        }

        AsyncDownloadHandler<Bitmap> handler = new SocialImageDownloadHandler(
                position, viewType, listener);
        mImageDownloadThreadPool.execute(url, handler);
    }

    /**
     * Synchronized on the helper instance, so notifications from concurrent handler callbacks run
     * one at a time.
     */
    private synchronized void notifyAllMissingImageDownloaded() {
        if (mNumMissingProfileImages <= 0) {
            com.sysalio.connected.social.hmi.manager.OTGManager.INSTANCE.notifyAllImageDownloaded();
            sLogger.e("Notify All Missing Image Downloaded!");
        }
    }

    /**
     * {@link AsyncDownloadHandler} that handles the image downloaded for the post detail
     */
    class PostDetailImageDownloadHandler extends DefaultDownloadHandler<Bitmap> {

        private final CarImage mCarImage;
        private final OTGManager.ImageDownloadListener mListener;

        public PostDetailImageDownloadHandler(CarImage carImage, OTGManager.ImageDownloadListener listener) {
            assert carImage != null;
            this.mCarImage = carImage;
            this.mListener = listener;
        }

        @Override
        public void onDownloadSucceeded(Bitmap result) {
            // With a null listener the bitmap is dropped, but success is still logged.
            if (mListener != null) {
                mListener.onPostDetailImageDownloadFinished(mCarImage, result);
            }
            sLogger.d("Post detail image download successfully!");
        }

        @Override
        public void onDownloadCancelled() {
            super.onDownloadCancelled();
        }

        @Override
        public void onDownloadFailed(int statusCode) {
            // The status code is not included in the log line.
            sLogger.e("Unable to download image");
        }

        @Override
        public void onExceptionOccurred(IOException ioException) {
            // Log the exception
            sLogger.e(ioException, "Error downloading image for user");
        }
    }

    /**
     * {@link AsyncDownloadHandler} that handles an image downloaded for a list entry
     */
    class SocialImageDownloadHandler extends DefaultDownloadHandler<Bitmap> {

        private final int mIndex;
        /**
         * Holds the viewType given to loadImage and returns it unchanged to
         * onImageDownloadFinished.
         */
        private final int arg;
        private final com.sysalio.connected.social.hmi.manager.OTGManager.ImageDownloadListener mListener;

        public SocialImageDownloadHandler(int index, int arg, com.sysalio.connected.social.hmi.manager.OTGManager.ImageDownloadListener listener) {
            this.mIndex = index;
            this.arg = arg;
            this.mListener = listener;
        }

        /**
         * Success never triggers the all-downloaded notification; only cancellation and failure
         * do.
         */
        @Override
        public void onDownloadSucceeded(Bitmap result) {
            if (mListener != null) {
                mListener.onImageDownloadFinished(mIndex, arg, result);
            }
        }

        @Override
        public void onDownloadCancelled() {
            super.onDownloadCancelled();
            notifyAllMissingImageDownloaded();
        }

        @Override
        public void onDownloadFailed(int statusCode) {
            // The empty string fills the user slot of the format.
            sLogger.e("Unable to download image for user %s. Status code was %d", "", statusCode);
            notifyAllMissingImageDownloaded();
        }

        /**
         * An IOException is logged only and does not trigger the all-downloaded notification.
         */
        @Override
        public void onExceptionOccurred(IOException ioException) {
            // Log the exception
            sLogger.e(ioException, "Error downloading image for user %s", "");
        }
    }
}
