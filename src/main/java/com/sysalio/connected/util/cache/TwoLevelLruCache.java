package com.sysalio.connected.util.cache;

import android.content.Context;
import android.util.LruCache;

import com.google.common.io.Files;
import com.sysalio.connected.internal.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A cache with two levels: a least-recently-used in-memory level holding a fixed number of entries,
 * and a least-recently-used directory level limited in bytes. Values are written through to the
 * directory on {@link #put(String, Object)}, so they outlive the process; the directory is wiped
 * when the application version given at construction differs from the stored one.
 *
 * @param <V>
 *            the type of the cached values.
 */
public abstract class TwoLevelLruCache<V> implements Cache<String, V> {

    private static final Logger sLogger = Logger.getLogger("connected.util.cache");
    private static final String VERSION_FILE = ".version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final String mName;
    private final File mDirectory;
    private final long mMaxDiskSize;
    private final LruCache<String, V> mMemory;

    /**
     * Creates the cache and its directory below the application's cache directory.
     *
     * @param context
     *            the context.
     * @param name
     *            the name of the cache, also the name of its directory.
     * @param appVersion
     *            the version of the stored data; a different stored version empties the directory.
     * @param maxMemoryEntries
     *            the number of values kept in memory.
     * @param maxDiskSize
     *            the number of bytes the directory may hold.
     */
    protected TwoLevelLruCache(Context context, String name, int appVersion, int maxMemoryEntries,
            long maxDiskSize) {
        mName = name;
        mMaxDiskSize = maxDiskSize;
        mMemory = new LruCache<String, V>(maxMemoryEntries);
        mDirectory = new File(context.getCacheDir(), name);
        initDirectory(appVersion);
    }

    /**
     * Reads one value from the stream.
     *
     * @param in
     *            the stream of a cache file.
     * @return the value.
     * @throws IOException
     *             if the value cannot be read.
     */
    protected abstract V readValue(InputStream in) throws IOException;

    /**
     * Writes one value to the stream.
     *
     * @param out
     *            the stream of a cache file.
     * @param value
     *            the value.
     * @throws IOException
     *             if the value cannot be written.
     */
    protected abstract void writeValue(OutputStream out, V value) throws IOException;

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public synchronized boolean contains(String key) {
        return mMemory.get(key) != null || fileFor(key).exists();
    }

    @Override
    public synchronized V get(String key) {
        V value = mMemory.get(key);
        if (value == null) {
            File file = fileFor(key);
            if (file.exists()) {
                try {
                    value = readFile(file);
                    file.setLastModified(System.currentTimeMillis());
                    mMemory.put(key, value);
                } catch (IOException e) {
                    sLogger.e(e, "Cannot read cache file %s; dropping it.", file);
                    file.delete();
                }
            }
        }
        return value;
    }

    @Override
    public synchronized void put(String key, V value) {
        mMemory.put(key, value);
        writeFile(key, value);
        trimDirectory();
    }

    @Override
    public synchronized boolean remove(String key) {
        boolean removed = mMemory.remove(key) != null;
        removed |= fileFor(key).delete();
        return removed;
    }

    @Override
    public synchronized void clear() {
        mMemory.evictAll();
        for (File file : listCacheFiles()) {
            file.delete();
        }
    }

    /**
     * Writes every value held in memory to the directory, also those whose files the size limit
     * has dropped since they were put.
     */
    public synchronized void flush() {
        for (java.util.Map.Entry<String, V> entry : mMemory.snapshot().entrySet()) {
            if (!fileFor(entry.getKey()).exists()) {
                writeFile(entry.getKey(), entry.getValue());
            }
        }
        trimDirectory();
    }

    private void initDirectory(int appVersion) {
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            sLogger.e("Cannot create cache directory %s.", mDirectory);
            return;
        }
        File versionFile = new File(mDirectory, VERSION_FILE);
        byte[] version = String.valueOf(appVersion).getBytes(StandardCharsets.UTF_8);
        try {
            if (!versionFile.exists()
                    || !Arrays.equals(version, Files.toByteArray(versionFile))) {
                for (File file : listCacheFiles()) {
                    file.delete();
                }
                Files.write(version, versionFile);
            }
        } catch (IOException e) {
            sLogger.e(e, "Cannot check the version of cache %s.", mName);
        }
    }

    private V readFile(File file) throws IOException {
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            return readValue(in);
        } finally {
            in.close();
        }
    }

    private void writeFile(String key, V value) {
        File file = fileFor(key);
        File temp = new File(mDirectory, file.getName() + TEMP_SUFFIX);
        try {
            OutputStream out = new BufferedOutputStream(new FileOutputStream(temp));
            try {
                writeValue(out, value);
            } finally {
                out.close();
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot rename " + temp + " to " + file);
            }
        } catch (IOException e) {
            sLogger.e(e, "Cannot write cache file for key '%s'.", key);
            temp.delete();
        }
    }

    /** Deletes the least recently used files until the directory fits its size limit. */
    private void trimDirectory() {
        File[] files = listCacheFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= mMaxDiskSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && size > mMaxDiskSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    private File[] listCacheFiles() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return new File[0];
        }
        int n = 0;
        for (File file : files) {
            if (!VERSION_FILE.equals(file.getName())) {
                files[n++] = file;
            }
        }
        return Arrays.copyOf(files, n);
    }

    private File fileFor(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return new File(mDirectory, sb.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
