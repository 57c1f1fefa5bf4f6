package com.sysalio.connected.util.threadpool;

import android.util.Base64;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.concurrent.BaseThread;
import com.sysalio.connected.util.net.AsyncDownloadHandler;
import com.sysalio.connected.util.net.HttpStatusCodeClass;
import com.sysalio.connected.util.net.HttpURLConnectionFactory;
import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous download of contents from a single URL using the HTTP GET
 * method.
 * 
 * @param <T> The type of contents being downloaded
 * 
 */
public abstract class AsyncDownloadThreadPool<T> {

    /** The interval for establishing a connection */
    public static final int DEFAULT_CONNECT_TIMEOUT = 30000;

    /** The interval waiting for data */
    public static final int DEFAULT_READ_TIMEOUT = 30000;

    /** The logger instance of this class */
    private static final Logger sLogger = Logger.getLogger("connected.util.net");

    /** user agent header */
    private static final String USER_AGENT_HEADER = "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.6) Gecko/20100625 Firefox/3.6.6";

    /**
     * At most 5 downloads run at once. Further submissions wait in the executor's unbounded queue.
     */
    private static final int NUM_FIXED_THREADPOOL = 5;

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

    private HttpURLConnectionFactory mConnectionFactory = new HttpURLConnectionFactory();

    /**
     * One executor per instance, created with the instance. Its threads stay alive until cancel()
     * or shutdownNow().
     */
    private ExecutorService mExecutorService = Executors
            .newFixedThreadPool(NUM_FIXED_THREADPOOL);

    /**
     * Converts the contents of a download read from an InputStream.
     * 
     * @param is the InputStream containing the contents.
     * @param contentType the content type of the body data.
     * @return the converted contents.
     */
    protected abstract T getContent(InputStream is, String contentType)
            throws IOException;

    /**
     * Executes this download.
     * 
     * @param url the url for content to be download.
     * @param handler the handler will be used when the download completes.
     */
    public void execute(final String url, final AsyncDownloadHandler<T> handler) {
        // The URL is parsed in the DownloadThread constructor on the caller's thread, so
        // NullPointerException and IllegalArgumentException are thrown from here. After shutdown,
        // submit throws RejectedExecutionException. Any exception thrown later by run() is held in
        // the discarded Future. Unlike AsyncDownload, the same URL submitted twice is downloaded
        // twice.
        mExecutorService.submit(new DownloadThread(url, handler));
    }

    /**
     * Shuts down the executor so that no further downloads are accepted.
     * 
     * @return {@code true} if an executor was present otherwise {@code false}.
     */
    public boolean cancel() {
        boolean canceled;
        // mExecutorService is never reassigned in this class, so this branch always runs and
        // cancel() returns true.
        if (mExecutorService != null) {
            // shutdown() only refuses new submissions. Queued and running downloads still complete
            // and notify their handlers.
            mExecutorService.shutdown();
            canceled = true;
        } else {
            canceled = false;
        }
        return canceled;
    }
    
    /**
     * Shuts down the executor and attempts to stop the running downloads.
     */
    public void shutdownNow() {
        if (mExecutorService != null) {
            // Queued downloads are dropped without their handlers ever being called. Running
            // threads are interrupted.
            mExecutorService.shutdownNow();
        }
    }

    /**
     * Specifies a header that will be sent during the HTTP request.
     * 
     * @param name not empty string defining the name of the header to send.
     * @param value not empty string defining the value of the header to send.
     * @return this instance.
     * @throws NullPointerException if name or value is null.
     */
    public AsyncDownloadThreadPool<T> withHeader(final String name,
            final String value) {
        Preconditions.checkNotNull(name, "name may not be null.");
        Preconditions.checkNotNull(value, "value may not be null.");
        // HashMultimap drops an identical name and value pair. The headers apply to every later
        // download from this pool, including ones already queued.
        synchronized (mHeaders) {
            mHeaders.put(name, value);
        }
        return this;
    }

    /**
     * Specifies the connect timeout value in milliseconds.
     * 
     * @param timeout the connect timeout value in milliseconds.
     * @return this instance.
     * @see URLConnection#setConnectTimeout(int)
     */
    public AsyncDownloadThreadPool<T> withConnectTimeout(final int timeout) {
        // The value is read when each download starts. 0 means no timeout. The default of 30000 is
        // 30 seconds.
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
    public AsyncDownloadThreadPool<T> withReadTimeout(final int timeout) {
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
     *            authentication.
     * @return this instance.
     * @throws NullPointerException if userName or password is null.
     */
    public AsyncDownloadThreadPool<T> withBasicAuthentication(
            final String userName, final String password) {
        Preconditions.checkNotNull(userName, "userName may not be null.");
        Preconditions.checkNotNull(password, "password may not be null.");
        // The credentials go with this instance's requests only.
        mAuthorization = "Basic " + Base64.encodeToString((userName + ":" + password)
                .getBytes(Charset.forName("ISO-8859-1")), Base64.NO_WRAP);
        return this;
    }

    /**
     * Unlike AsyncDownload, there is no cancelled outcome, so httpRequest() always returns one of
     * these.
     */
    private enum Result {
        SUCCEEDED, FAILED, EXCEPTION;
    }

    /**
     * {@link BaseThread} for downloading the contents.
     * 
     */
    private class DownloadThread extends BaseThread {

        /**
         * The handler for onSucceeded, onFailed and onCanceled event.
         */
        private final AsyncDownloadHandler<T> mHandler;

        /**
         * The URL used for downloading the contents.
         */
        private URL mUrl;

        /** The downloaded data or null if no data received */
        private T mData;

        /** The status code of the request */
        private int mStatusCode;

        /** The exception if something went wrong with the download */
        private IOException mException;

        /**
         * Constructs an instance of this class.
         * 
         * @param url the url for content to be download.
         * @param handler the handler will be used when the download completes.
         * @throws NullPointerException if url or handler is null.
         * @throws IllegalArgumentException if url is malformed.
         */
        public DownloadThread(final String url,
                final AsyncDownloadHandler<T> handler) {
            // Each submission gets its own DownloadThread, so mData, mStatusCode and mException
            // belong to one download.
            super();
            Preconditions.checkNotNull(url, "url may not be null");
            Preconditions.checkNotNull(handler, "handler may not be null");

            try {
                mUrl = new URL(url);
            } catch (final MalformedURLException e) {
                throw new IllegalArgumentException(e);
            }

            mHandler = handler;
        }

        protected Result httpRequest() {
            HttpURLConnection connection = null;
            InputStream is = null;
            Result result;

            try {
                sLogger.d("Sending HTTP GET request for URL '%s'", mUrl);
                connection = mConnectionFactory.openConnection(mUrl);
                connection.setConnectTimeout(mConnectTimeout);
                connection.setReadTimeout(mReadTimeout);
                synchronized (mHeaders) {
                    for (final Map.Entry<String, String> nameAndValue : mHeaders
                            .entries()) {
                        connection.addRequestProperty(nameAndValue.getKey(),
                                nameAndValue.getValue());
                    }
                }
                if (mAuthorization != null) {
                    connection.addRequestProperty("Authorization", mAuthorization);
                    // This must be set before the connection is made, which happens at
                    // getResponseCode below.
                    connection.setUseCaches(false);
                }
                connection.addRequestProperty("User-Agent",
                        USER_AGENT_HEADER);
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
            } catch (final IOException e) {
                sLogger.w(e, "Error during HTTP GET request for URL '%s'",
                        mUrl);
                mException = e;
                result = Result.EXCEPTION;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        // A close failure is only logged. It does not change the result already
                        // decided.
                        sLogger.e("Error during closing input stream %s", e);
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onError(final Exception e) {
            // Only logs. The handler is not notified from here.
            sLogger.e("Error occur when dowaload for URL: '%s', %s", mUrl,
                    e);
        }

        @Override
        public void run() {
            // Handlers are called on the pool thread, not the main thread. Callers that update UI
            // must switch threads themselves.
            Result result = httpRequest();

            switch (result) {
                case SUCCEEDED:
                    @SuppressWarnings("unchecked")
                    final T data = mData;
                    mHandler.onDownloadSucceeded(data);
                    break;
                case FAILED:
                    mHandler.onDownloadFailed(mStatusCode);
                    break;
                case EXCEPTION:
                    mHandler.onExceptionOccurred(mException);
                    break;
                default:
                    // Unreachable while Result has only these three values.
                    throw new AssertionError();
            }

        }
    }
}
