package com.sysalio.connected.util.concurrent;

/**
 * A thread that hands an exception escaping its run method to {@link #onError(Exception)} instead
 * of the default handler. Errors other than exceptions go to the default handler as usual.
 */
public abstract class BaseThread extends Thread {

    /**
     * Creates the thread with its exception handler.
     */
    public BaseThread() {
        super();
        setUncaughtExceptionHandler(new UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                if (e instanceof Exception) {
                    onError((Exception) e);
                } else if (getDefaultUncaughtExceptionHandler() != null) {
                    getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
                }
            }
        });
    }

    /**
     * Called on this thread with the exception that ended its run method.
     */
    protected abstract void onError(Exception e);
}
