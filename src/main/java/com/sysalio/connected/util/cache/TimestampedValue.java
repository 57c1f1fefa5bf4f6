package com.sysalio.connected.util.cache;

/**
 * A value together with the time it was stored.
 *
 * @param <V>
 *            the type of the value.
 */
public class TimestampedValue<V> {

    private final V mValue;
    private final long mTimestamp;

    /**
     * @param value
     *            the value.
     * @param timestamp
     *            the time in milliseconds since the epoch.
     */
    public TimestampedValue(V value, long timestamp) {
        mValue = value;
        mTimestamp = timestamp;
    }

    /**
     * @return the value.
     */
    public V getValue() {
        return mValue;
    }

    /**
     * @return the time in milliseconds since the epoch.
     */
    public long getTimestamp() {
        return mTimestamp;
    }
}
