package com.sysalio.connected.internal.util;

import android.text.TextUtils;

import com.sysalio.connected.social.common.util.HashedThrowable;

import java.util.Locale;

/**
 * Logging utility.
 */
public abstract class Logger {

    /**
     * Verbose log.
     */
    public static final int VERBOSE = android.util.Log.VERBOSE; // 2

    /**
     * Debug log.
     */
    public static final int DEBUG = android.util.Log.DEBUG; // 3

    /**
     * Info log.
     */
    public static final int INFO = android.util.Log.INFO; // 4

    /**
     * Warning log.
     */
    public static final int WARN = android.util.Log.WARN; // 5

    /**
     * Error log.
     */
    public static final int ERROR = android.util.Log.ERROR; // 6

    /**
     * Upper bound (inclusive) for the levels.
     */
    public static final int QUIET = ERROR + 1; // 7

    /**
     * The logging level.
     */
    private static int LEVEL = QUIET;

    /**
     * The name for this logger.
     */
    private final String name;

    /**
     * Create a new logging instance. Note that the name is crucial to make a
     * sense of each log line.
     *
     * @param name the name for the logger
     */
    private Logger(String name) {
        this.name = name;
    }

    /**
     * Create a new logger instance that will have the name of the requesting class. Note that this
     * call is relatively expensive, since it needs to fetch one line of the stack trace.
     * <p/>
     * If you do not want to pay runtime for fetching the class name, consider using the constructor
     * with an explicit class name.
     *
     * @param tag The tag to be used in the log. This should be the application id if multiple
     *            modules, seen as applications, live under the same application id.
     * @return the instance of logger.
     */
    public static Logger getLogger(String tag) {
        // Index 0 of the stack trace is this method, so index 1 is the class that called
        // getLogger(tag). This holds only when the call is direct, because a wrapper method would
        // be reported instead.
        String className = new RuntimeException().getStackTrace()[1].getClassName();
        // If the name has no dot, lastIndexOf gives -1 and the whole name is kept. Nested classes
        // keep their "$" part, e.g. "a.b.Outer$Inner" becomes "Outer$Inner".
        String simpleName = className.substring(className.lastIndexOf(".") + 1);
        return getLogger(tag, simpleName);
    }

    /**
     * Create a new logger instance with the given name.
     *
     * @param tag  The tag to be used in the log.
     * @param name the class whose simple name shall be used for logging.
     * @return the instance of logger.
     */
    public static Logger getLogger(String tag, Class<?> name) {
        return getLogger(tag, name.getSimpleName());
    }

    /**
     * Create a new logger instance with the given name.
     *
     * @param tag  The tag to be used in the log.
     * @param name the name that shall be used for logging.
     * @return the instance of logger.
     */
    public static Logger getLogger(String tag, String name) {
        // Every factory ends here, and each call creates a new instance; loggers are never shared
        // or cached.
        return new AndroidLogger(tag, name);
    }

    /**
     * Log a message at the {@link #VERBOSE} level.
     *
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void v(String message, Object... args) {
        log(VERBOSE, message, args);
    }

    /**
     * Log a message at the {@link #VERBOSE} level. The exception is not logged.
     *
     * @param t       the exception.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void v(Throwable t, String message, Object... args) {
        log(VERBOSE, message, args);
    }

    /**
     * Log a message at the {@link #DEBUG} level.
     *
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void d(String message, Object... args) {
        log(DEBUG, message, args);
    }

    /**
     * Log a message at the {@link #DEBUG} level. The exception is not logged.
     *
     * @param t       the exception.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void d(Throwable t, String message, Object... args) {
        log(DEBUG, message, args);
    }

    /**
     * Log a message at the {@link #INFO} level.
     *
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void i(String message, Object... args) {
        log(INFO, message, args);
    }

    /**
     * Log a message at the {@link #INFO} level. The exception is not logged.
     *
     * @param t       the exception.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void i(Throwable t, String message, Object... args) {
        log(INFO, message, args);
    }

    /**
     * Log a message at the {@link #WARN} level.
     *
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void w(String message, Object... args) {
        log(WARN, message, args);
    }

    /**
     * Log an exception with a message at the {@link #WARN} level.
     *
     * @param t       the exception for which the stack trace shall be logged.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void w(Throwable t, String message, Object... args) {
        // Only the warn and error variants pass the throwable on, so stack traces appear at these
        // two levels alone.
        log(WARN, t, message, args);
    }

    /**
     * Log a message at the {@link #ERROR} level.
     *
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void e(String message, Object... args) {
        log(ERROR, message, args);
    }

    /**
     * Log an exception with a message at the {@link #ERROR} level.
     *
     * @param t       the exception for which the stack trace shall be logged.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    public void e(Throwable t, String message, Object... args) {
        log(ERROR, t, message, args);
    }

    /**
     * Returns a {@linkplain TimingLogger} to be used for measuring the time required for logging
     *
     * @param message The label of the timing
     * @return A {@linkplain TimingLogger} to be used for measuring the time required for logging
     */
    public abstract TimingLogger startTiming(String message);

    /**
     * Returns true if this logger is loggable at the provided level, otherwise false will be
     * returned
     *
     * @param level log level to test for.
     * @return true if this logger is loggable at the provided level, otherwise false will be
     * returned
     */
    public boolean isLoggable(int level) {
        // A level passes only if it is at or above LEVEL. With LEVEL at QUIET (7), even ERROR (6)
        // is rejected.
        return level >= LEVEL;
    }

    /**
     * Format the string using the given format pattern. Also prepend thread, process, and logger
     * name for logging.
     *
     * @param message the format pattern.
     * @param args    the arguments to interpolate.
     * @return the formatted log message.
     */
    protected String format(String message, Object... args) {
        if (message != null) {
            // The platform thread id (atid) and the Java thread id (tid) are different numbering
            // schemes, so both are printed.
            int atid = myTid();
            int apid = myPid();
            long tid = Thread.currentThread().getId();
            String name = this.name;
            String sameple = "atid=%d,apid=%d,tid=%d";
            // The first pass inserts the prefix and the caller's text as plain %s values. Any % in
            // the caller's message survives into the pattern for the second pass. Example: "x=%d"
            // with {5} becomes "[atid=12,apid=34,tid=1] Foo: x=%d", then "... Foo: x=5". A % in
            // the logger name also becomes part of the pattern.
            message = String.format("[" + sameple + "] %s: %s", atid, apid, tid, name, message);
            // args is null only when a caller passes an explicit null array. A call without
            // arguments passes a zero-length array, so this replacement is skipped then.
            if (args == null) {
                message = replacePercentChars(message);
            }
            // Locale.ENGLISH keeps digits in ASCII whatever the device locale is. The prefix pass
            // above uses the default locale.
            return String.format(Locale.ENGLISH, message, args);
        } else {
            // A null message ignores args and gets no thread or process prefix.
            return name + ": No message to log";
        }
    }

    /**
     * Logger.format(X, null) is unable to differentiate between String arguments that contain
     * "%foo" and varargs tokens like "%s". This method replaces percent signs with a safe token.
     *
     * @param str string to be checked
     * @return string with percent signs replaced
     */
    private String replacePercentChars(String str) {
        final char token = '?';
        // Every percent sign becomes '?', e.g. "100%" becomes "100?", so nothing is left for
        // String.format to interpret.
        return str == null ? str : str.replace('%', token);
    }

    /**
     * Format the message like {@link #format(String, Object...)} and append the stack trace of
     * the given throwable, if there is one.
     *
     * @param t       the throwable whose stack trace shall be appended.
     * @param message the format pattern.
     * @param args    the arguments to interpolate.
     * @return the formatted log message.
     */
    protected String format(HashedThrowable t, String message, Object... args) {
        if (message != null) {
            if (t != null) {
                String stackTrace = t.getStackTraceString();
                // The trace is escaped because it joins the pattern that is formatted again with
                // args. The caller's message keeps its specifiers.
                stackTrace = replacePercentChars(stackTrace);
                // An empty trace falls back to the plain message.
                if (!TextUtils.isEmpty(stackTrace)) {
                    return format(message + "\n" + stackTrace, args);
                }
            }
            return format(message, args);
        } else {
            return name + ": No message to log";
        }
    }

    /**
     * Get tid of this app.
     * @return thread id
     */
    abstract int myTid();

    /**
     * Get pid of this app
     * @return process id
     */
    abstract int myPid();

    /**
     * Log a message at the provided {@code level}.
     *
     * @param level   the log level.
     * @param message the message format.
     * @param args    the arguments for the message.
     */
    protected abstract void log(int level, String message, Object... args);

    /**
     * Log an exception with a message at the provided {@code level}.
     *
     * @param level   the log level.
     * @param t       the exception.
     * @param message the message format.
     * @param args    the arguments.
     */
    protected abstract void log(int level, Throwable t, String message, Object... args);

    /**
     * A simple interface for timing the split operations.
     */
    public interface TimingLogger {

        /**
         * Add one split to this instance of the logger.
         *
         * @param message       The message
         * @param formatOptions The format options for the message
         */
        void addSplit(String message, Object... formatOptions);

        /**
         * End timing and dump it to the log.
         */
        void endTiming();

    }

    /**
     * Logger Implementation backed by Android's logging API.
     */
    private static class AndroidLogger extends Logger {

        /**
         * The tag for the logger. Must be at most 23 character to be compatible with logging API.
         */
        private final String mTag;

        /**
         * The name for the logger. Works similar to a class name and may be quite long.
         */
        private final String mClass;

        /**
         * @param tag  The tag to be used for the logging. Must not be longer than 23 characters.
         * @param name The name to be used for the logging.
         */
        private AndroidLogger(String tag, String name) {
            super(name);
            mTag = tag;
            mClass = name;
        }

        /**
         * Close streams if it does exist.
         */
        @Override
        protected void finalize() throws Throwable {
            // This runs whenever the garbage collector finalizes any AndroidLogger. The call is
            // not tied to this instance.
            LogFileWriter.close();
        }

        @Override
        protected void log(int level, String message, Object... args) {
            // Filtering comes before format(), so filtered messages never pay for the stack lookup
            // or the string building.
            if (isLoggable(level)) {
                message = format(message, args);
                switch (level) {
                    case VERBOSE:
                        android.util.Log.v(mTag, message);
                        break;
                    case DEBUG:
                        android.util.Log.d(mTag, message);
                        break;
                    case INFO:
                        android.util.Log.i(mTag, message);
                        break;
                    case WARN:
                        android.util.Log.w(mTag, message);
                        break;
                    case ERROR:
                        android.util.Log.e(mTag, message);
                        break;
                    default:
                        // For an unknown level, logcat gets only this warning. The formatted
                        // message is still written to the file below, under that level.
                        android.util.Log.w(mTag, "Unsupported log level: " + level);
                }
                LogFileWriter.write(level, mTag, message);
            }
        }

        @Override
        protected void log(int level, Throwable t, String message, Object... args) {
            if (isLoggable(level)) {
                if (t != null) {
                    // The throwable is wrapped so the HashedThrowable overload of format() can
                    // append its stack trace.
                    HashedThrowable ht = new HashedThrowable(t);
                    message = format(ht, message, args);
                } else {
                    message = format(message, args);
                }
                switch (level) {
                    case VERBOSE:
                        android.util.Log.v(mTag, message);
                        break;
                    case DEBUG:
                        android.util.Log.d(mTag, message);
                        break;
                    case INFO:
                        android.util.Log.i(mTag, message);
                        break;
                    case WARN:
                        android.util.Log.w(mTag, message);
                        break;
                    case ERROR:
                        android.util.Log.e(mTag, message);
                        break;
                    default:
                        android.util.Log.w(mTag, "Unsupported log level: " + level);
                        break;
                }
                LogFileWriter.write(level, mTag, message);
            }
        }

        @Override
        public TimingLogger startTiming(String message) {
            // A null label becomes "N/A". The platform timing logger prints only when its tag is
            // loggable at VERBOSE.
            android.util.TimingLogger delegate = new android.util.TimingLogger(mTag,
                    String.format("Timing: %s", message == null ? "N/A" : message));
            return new AndroidTimingLogger(delegate);
        }

        @Override
        int myTid() {
            return android.os.Process.myTid();
        }

        @Override
        int myPid() {
            return android.os.Process.myPid();
        }

    }

    /**
     * An implementation of {@linkplain TimingLogger} backed by {@linkplain android.util.TimingLogger}.
     */
    private static class AndroidTimingLogger implements TimingLogger {

        /**
         * The wrapped Android timing logger.
         */
        private final android.util.TimingLogger delegate;

        /**
         * Create a timing logger backed by the provided delegate.
         *
         * @param logger The delegate to use for logging.
         */
        private AndroidTimingLogger(android.util.TimingLogger logger) {
            this.delegate = logger;
        }

        @Override
        public void addSplit(String message, Object... formatOptions) {
            // Null options pass the message unformatted. An empty options array still runs
            // String.format, so a literal % in the message is interpreted.
            delegate.addSplit(formatOptions != null ? String.format(message, formatOptions)
                    : message);
        }

        @Override
        public void endTiming() {
            delegate.dumpToLog();
            // Resetting after the dump starts a new measurement, so the instance can be reused for
            // the next round of splits.
            delegate.reset();
        }

    }

}
