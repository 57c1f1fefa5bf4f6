package com.sysalio.connected.social.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A provider listener that records every callback, for the provider tests.
 */
public class RecordingListener<T> implements IRequestListener<T> {

    private static final long TIMEOUT_SECONDS = 30;

    /** "success", "failed" or "serverError", in call order. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private volatile List<T> mResult;

    @Override
    public synchronized void onSuccess(List<T> entities) {
        mResult = entities;
        calls.add("success");
        notifyAll();
    }

    @Override
    public synchronized void onFailed() {
        calls.add("failed");
        notifyAll();
    }

    @Override
    public synchronized void onServerError() {
        calls.add("serverError");
        notifyAll();
    }

    /** Waits for the first callback and returns its name. */
    public synchronized String awaitCall() throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(TIMEOUT_SECONDS);
        while (calls.isEmpty() && System.nanoTime() < end) {
            wait(TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime()) + 1);
        }
        assertTrue("no callback", !calls.isEmpty());
        return calls.get(0);
    }

    /** Waits for the first callback, which must be a success, and returns its list. */
    public List<T> awaitSuccess() throws InterruptedException {
        assertEquals("success", awaitCall());
        return mResult;
    }
}
