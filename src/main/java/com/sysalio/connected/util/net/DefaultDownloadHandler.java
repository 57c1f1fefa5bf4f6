package com.sysalio.connected.util.net;

import com.sysalio.connected.internal.util.Logger;

import java.io.IOException;

/**
 * A download handler that only logs; subclasses override the outcomes they care for.
 *
 * @param <T> the type of the downloaded contents
 */
public class DefaultDownloadHandler<T> implements AsyncDownloadHandler<T> {

    private static final Logger sLogger = Logger.getLogger("connected.util.net");

    @Override
    public void onDownloadSucceeded(T result) {
        sLogger.d("Download succeeded");
    }

    @Override
    public void onDownloadFailed(int statusCode) {
        sLogger.w("Download failed with status code %d", statusCode);
    }

    @Override
    public void onExceptionOccurred(IOException ioException) {
        sLogger.w(ioException, "Download failed");
    }

    @Override
    public void onDownloadCancelled() {
        sLogger.d("Download cancelled");
    }
}
