package com.sysalio.connected.util.net;

import android.os.AsyncTask;
import android.util.Base64;

import com.sysalio.connected.internal.util.Logger;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

/**
 * Asynchronous download of contents from a single URL using the HTTP GET
 * method.
 * 
 * @param <T> The type of contents being downloaded.
 */
public abstract class AsyncDownload<T> {

    /** The interval for establishing a connection */
    public static final int DEFAULT_CONNECT_TIMEOUT = 20000;

    /** The interval waiting for data */
    public static final int DEFAULT_READ_TIMEOUT = 20000;

    /** The logger instance of this class */
    private static final Logger sLogger = Logger.getLogger("connected.util.net");

    /** binder to all callback handler */
    private static final Multimap<URL, AsyncDownloadHandler> HANDLERS = HashMultimap
            .create();

    /** user agent header */
    private static final String USER_AGENT_HEADER = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.6) Gecko/20100625 Firefox/3.6.6";

    /** The URL used for downloading the contents */
    protected URL mUrl;

    /** The handler for onSucceeded, onFailed and onCanceled event */
    protected AsyncDownloadHandler<T> mHandler;

    /**
     * The headers that will be added to the HTTP request.
     */
    private final Multimap<String, String> mHeaders = HashMultimap.create();

    /** The interval for establishing a connection */
    private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;

    /** The interval waiting for data */
    private int mReadTimeout = DEFAULT_READ_TIMEOUT;

    /**
     * The basic "Authorization" header value that is sent with each HTTP request, or null.
     */
    private String mAuthorization;

    /**
     * Stays null until execute() starts a task, and stays null for an instance that joined a
     * download already running for its URL. cancel() then returns false.
     */
    private AsyncTask<Void, Void, Result> mDownloadTask;

    /**
     * Replaced only through setHttpURLConnectionFactoryForTest.
     */
    private HttpURLConnectionFactory mConnectionFactory = new HttpURLConnectionFactory();

    /**
     * Constructs an instance of this class.
     * 
     * @param url the url for content to be download.
     * @param handler the handler will be used when the download completes.
     * @throws NullPointerException if url or handler is null.
     * @throws IllegalArgumentException if url is malformed.
     */
    public AsyncDownload(final String url, final AsyncDownloadHandler<T> handler) {
        // Nulls fail fast with NullPointerException before any parsing, as the Javadoc promises.
        Preconditions.checkNotNull(url, "url may not be null");
        Preconditions.checkNotNull(handler, "handler may not be null");
        try {
            mUrl = new URL(url);
        } catch (final MalformedURLException e) {
            // MalformedURLException is checked, so it is rethrown unchecked to keep the
            // constructor free of a throws clause.
            throw new IllegalArgumentException(e);
        }
        mHandler = handler;
    }

    /**
     * Constructs an instance of this class.
     * 
     * @param url the {@link URI} for content to be download.
     * @param handler the handler will be used when the download completes.
     * @throws NullPointerException if url or handler is null.
     * @throws IllegalArgumentException if url cannot be converted to a URL.
     */
    public AsyncDownload(final URI url, final AsyncDownloadHandler<T> handler) {
        Preconditions.checkNotNull(url, "url may not be null");
        Preconditions.checkNotNull(handler, "handler may not be null");
        try {
            // URI.toURL also fails for a URI that is not absolute, and that case surfaces here as
            // IllegalArgumentException too.
            mUrl = url.toURL();
        } catch (final MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
        mHandler = handler;
    }

    /**
     * Converts the contents of this download read from an InputStream.
     * 
     * @param is the InputStream containing the contents.
     * @param contentType the content type of the body data.
     * @return the converted contents.
     */
    protected abstract T getContent(InputStream is, String contentType)
            throws IOException;

    /**
     * Executes this download.
     */
    public void execute() {
        sLogger.v("execute()");

        // Only start the task if there isn't already one running for this URL,
        // else let the currently running task notify us when the download is
        // finished.

        final boolean downloadAlreadyRunning;
        // The check and the put happen under one lock, so exactly one of several concurrent
        // callers for the same URL sees no entry and starts the task. HashMultimap keeps a handler
        // only once per URL, so the same handler registered twice is called once.
        synchronized (HANDLERS) {
            downloadAlreadyRunning = HANDLERS.containsKey(mUrl);
            HANDLERS.put(mUrl, mHandler);
        }

        // A caller that joins a running download gets its result from the first instance's task,
        // which uses that instance's headers, timeouts, credentials and getContent.
        if (!downloadAlreadyRunning) {
            mDownloadTask = new DownloadTask();
            // THREAD_POOL_EXECUTOR lets downloads of different URLs run in parallel rather than
            // one after another on the serial executor.
            mDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Cancels the download.
     * 
     * @return {@code true} if successful otherwise {@code false}.
     */
    public boolean cancel() {
        sLogger.v("cancel()");

        final boolean canceled;
        if (mDownloadTask != null) {
            // Cancelling with interruption makes onCancelled run instead of onPostExecute. That
            // notifies every handler registered for the URL, including those from other instances
            // that joined this download.
            canceled = mDownloadTask.cancel(true);
        } else {
            canceled = false;
        }
        return canceled;
    }

    /**
     * Specifies a header that will be sent during the HTTP request.
     * 
     * @param name not empty string defining the name of the header to send.
     * @param value not empty string defining the value of the header to send.
     * @return this instance.
     * @throws NullPointerException if name or value is null.
     */
    public AsyncDownload<T> withHeader(final String name, final String value) {
        Preconditions.checkNotNull(name, "name may not be null.");
        Preconditions.checkNotNull(value, "value may not be null.");
        // HashMultimap drops an identical name and value pair. Distinct values under one name are
        // all sent, in no fixed order.
        mHeaders.put(name, value);
        return this;
    }

    /**
     * Specifies that the cache should be bypassed if possible.
     * 
     * @return this instance.
     */
    public AsyncDownload<T> withCacheBypassed() {
        disableCache();
        return this;
    }

    /**
     * Specifies the connect timeout value in milliseconds.
     * 
     * @param timeout the connect timeout value in milliseconds.
     * @return this instance.
     * @see URLConnection#setConnectTimeout(int)
     */
    public AsyncDownload<T> withConnectTimeout(final int timeout) {
        // The value is handed to URLConnection when the download starts. 0 means no timeout. The
        // default of 20000 is 20 seconds.
        mConnectTimeout = timeout;
        return this;
    }

    /**
     * Specifies the read timeout to a specified timeout, in milliseconds.
     * 
     * @param timeout the read timeout in milliseconds.
     * @return this instance.
     * @see URLConnection#setReadTimeout(int)
     */
    public AsyncDownload<T> withReadTimeout(final int timeout) {
        mReadTimeout = timeout;
        return this;
    }

    /**
     * Configures this download to use basic authentication using the specified
     * username and password.
     * 
     * @param userName the userName which will be used during the basic
     *            authorization.
     * @param password the password which will be used during the basic
     *            authorization.
     * @return this instance.
     * @throws NullPointerException if userName or password is null.
     */
    public AsyncDownload<T> withBasicAuthentication(final String userName,
            final String password) {
        Preconditions.checkNotNull(userName, "userName may not be null.");
        Preconditions.checkNotNull(password, "password may not be null.");
        // The credentials go with this download's request only.
        mAuthorization = "Basic " + Base64.encodeToString((userName + ":" + password)
                .getBytes(Charset.forName("ISO-8859-1")), Base64.NO_WRAP);
        return this;
    }

    /**
     * Ensures that the response cache will be bypassed by setting the
     * {@code "Cache-Control"} header to {@code "no-cache"}.
     */
    private void disableCache() {
        mHeaders.put("Cache-Control", "no-cache");
    }

    /**
     * @hide visible for testing.
     */
    void setHttpURLConnectionFactoryForTest(
            final HttpURLConnectionFactory connectionFactory) {
        mConnectionFactory = connectionFactory;
    }

    /**
     * doInBackground returns null instead of a Result when the task was cancelled before the body
     * was read.
     */
    private enum Result {
        SUCCEEDED, FAILED, EXCEPTION;
    }

    /**
     * {@link AsyncTask} for downloading the contents.
     */
    private class DownloadTask extends AsyncTask<Void, Void, Result> {
        /** The downloaded data or null if no data received */
        private T mData;

        /** The status code of the request */
        private int mStatusCode;

        /** The exception if something went wrong with the download */
        private IOException mException;

        @Override
        protected Result doInBackground(final Void... nothing) {
            HttpURLConnection connection = null;
            InputStream is = null;
            Result result;

            try {
                sLogger.d("Sending HTTP GET request for URL '%s'", mUrl);
                connection = mConnectionFactory.openConnection(mUrl);
                connection.setConnectTimeout(mConnectTimeout);
                connection.setReadTimeout(mReadTimeout);
                if (mAuthorization != null) {
                    disableCache();
                }
                for (final Map.Entry<String, String> nameAndValue : mHeaders
                        .entries()) {
                    connection.addRequestProperty(nameAndValue.getKey(),
                            nameAndValue.getValue());
                }
                if (mAuthorization != null) {
                    connection.addRequestProperty("Authorization", mAuthorization);
                }
                connection.addRequestProperty("User-Agent",
                        USER_AGENT_HEADER);
                // After cancellation the body is not converted, and null is returned. AsyncTask
                // delivers that null to onCancelled only, never to onPostExecute.
                if (!isCancelled()) {
                    mStatusCode = connection.getResponseCode();
                    sLogger.d("Received response with status code %d",
                            mStatusCode);
                    if (HttpStatusCodeClass.isSuccess(mStatusCode)) {
                        is = new BufferedInputStream(connection.getInputStream());
                        final String contentType = connection.getContentType();
                        mData = getContent(is, contentType);
                        result = Result.SUCCEEDED;
                    } else {
                        result = Result.FAILED;
                    }
                } else {
                    result = null;
                }
            } catch (final IOException e) {
                sLogger.w(e, "Error during HTTP GET request for URL '%s'",
                        mUrl);
                mException = e;
                result = Result.EXCEPTION;
            } finally {
                // The stream is closed before the connection is disconnected. A failure while
                // closing does not change the result already decided.
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        // ignore
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onCancelled(final Result result) {
            sLogger.v("DownloadTask.onCancelled()");
            final Collection<AsyncDownloadHandler> handlers;
            synchronized (HANDLERS) {
                // removeAll detaches the handlers under the lock, and they are called outside it
                // on the main thread. A later execute() for this URL then starts a fresh task.
                handlers = HANDLERS.removeAll(mUrl);
            }
            for (final AsyncDownloadHandler<T> handler : handlers) {
                handler.onDownloadCancelled();
            }
        }

        @Override
        protected void onPostExecute(final Result result) {
            sLogger.v("DownloadTask.onPostExecute() with result: %s", result);

            // Grab a copy of the handlers at this point in time as it is
            // possible that more handlers have been added while waiting for
            // this task to finish.
            final Collection<AsyncDownloadHandler> handlers;
            synchronized (HANDLERS) {
                // Removing the URL here ends the coalescing window. Any execute() after this point
                // starts a new download instead of joining this one.
                handlers = HANDLERS.removeAll(mUrl);
            }
            for (final AsyncDownloadHandler<T> handler : handlers) {
                // result is never null here, because a cancelled task goes to onCancelled instead.
                switch (result) {
                case SUCCEEDED:
                    @SuppressWarnings("unchecked")
                    final T data = mData;
                    handler.onDownloadSucceeded(data);
                    break;
                case FAILED:
                    handler.onDownloadFailed(mStatusCode);
                    break;
                case EXCEPTION:
                    handler.onExceptionOccurred(mException);
                    break;
                default:
                    // Unreachable while Result has only these three values.
                    throw new AssertionError();
                }
            }
        }
    }
}
