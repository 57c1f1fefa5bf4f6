package com.sysalio.connected.util.cache;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

/**
 * A {@link TwoLevelLruCache} for {@link Serializable} values, stored with Java serialization.
 */
public class TwoLevelLruCacheSerializable extends TwoLevelLruCache<Serializable> {

    /**
     * @param context
     *            the context.
     * @param name
     *            the name of the cache, also the name of its directory.
     * @param appVersion
     *            the version of the stored data; a different stored version empties the cache.
     * @param maxMemoryEntries
     *            the number of values kept in memory.
     * @param maxDiskSize
     *            the number of bytes the directory may hold.
     */
    public TwoLevelLruCacheSerializable(Context context, String name, int appVersion,
            int maxMemoryEntries, long maxDiskSize) {
        super(context, name, appVersion, maxMemoryEntries, maxDiskSize);
    }

    @Override
    protected Serializable readValue(InputStream in) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(in);
        try {
            return (Serializable) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
    }

    @Override
    protected void writeValue(OutputStream out, Serializable value) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(value);
        oos.flush();
    }
}
