package com.sysalio.connected.util.net;

import java.io.IOException;

/**
 * Receives the outcome of a download: exactly one of the four methods is called.
 *
 * @param <T> the type of the downloaded contents
 */
public interface AsyncDownloadHandler<T> {

    /**
     * The server answered with a success status; the contents are converted.
     */
    void onDownloadSucceeded(T result);

    /**
     * The server answered with another status.
     */
    void onDownloadFailed(int statusCode);

    /**
     * The request or the conversion of the contents failed.
     */
    void onExceptionOccurred(IOException ioException);

    /**
     * The download was cancelled.
     */
    void onDownloadCancelled();
}
