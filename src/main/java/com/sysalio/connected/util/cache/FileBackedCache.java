package com.sysalio.connected.util.cache;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Maps.newHashMap;
import static com.google.common.collect.Sets.newHashSet;

import android.content.Context;
import android.os.Environment;

import com.sysalio.connected.internal.util.Logger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A standard implementation of the {@link Cache}-interface which uses a single
 * directory to store cache values.<br />
 * An additional policy determines if cache values expire and therefore should
 * be invalidated. <br />
 * Please take care to invoke {@link #sanitize()} from time to time to remove
 * all obsolete cache files from the file system. <br />
 * <br />
 * Example usage:
 * 
 * <pre>
 * FileBackedCache<Bitmap> bitmapCache = new FileBackedCache<Bitmap>(context, &quot;bitmap-cache&quot;, 60)
 * {
 *     public Bitmap read(File cacheFile) throws IOException
 *     {
 *         Bitmap bitmap = // Read the bitmap from the cache file.
 *         return bitmap;
 *     }
 * 
 *     public void write(File cacheFile, Bitmap object) throws IOException
 *     {
 *         // Write the bitmap to the cache file.
 *     }
 * };
 * 
 * bitmapCache.put(&quot;picture-1&quot;, bitmap1);
 * bitmapCache.put(&quot;picture-2&quot;, bitmap2);
 * 
 * Bitmap bitmap = bitmapCache.get(&quot;picture-1&quot;);
 * 
 * // From time to time sanitize the cache.
 * bitmapCache.sanitize();
 * </pre>
 * 
 * @param <V>
 *            The type of the cached values.
 */
@Deprecated
public abstract class FileBackedCache<V> implements Cache<String, V>,
        FileReaderWriter<V> {

    /**
     * String of special characters which should not occur in cache keys.
     */
    public static final String SPECIAL_CHARACTERS = ".:/,%?&=";

    private final String mName;
    private final Context mContext;
    private File mCacheDirectory;
    /**
     * A key's file is only read or removed through the cache when it is listed here; it is filled
     * from the directory at startup and by put.
     */
    private final Set<File> mCacheFiles = newHashSet();
    private final boolean mUsesExpiration;
    private final int mExpirationInMinutes;
    private Cache<String, TimestampedValue<V>> mInMemoryCache = new Cache<String, TimestampedValue<V>>() {

        // Soft references let the garbage collector drop values under memory pressure, so get can
        // return null while containsKey still reports the key.
        private final Map<String, SoftReference<TimestampedValue<V>>> mCache = newHashMap();

        @Override
        public String getName() {
            return "";
        }

        @Override
        public boolean contains(String key) {
            return mCache.containsKey(key);
        }

        @Override
        public TimestampedValue<V> get(String key) {

            TimestampedValue<V> value = null;
            SoftReference<TimestampedValue<V>> valueRef = mCache.get(key);
            if (valueRef != null) {
                value = valueRef.get();
            }
            return value;
        }

        @Override
        public void put(String key, TimestampedValue<V> value) {
            mCache.put(key, new SoftReference<TimestampedValue<V>>(value));
        }

        @Override
        public boolean remove(String key) {
            return mCache.remove(key) != null;
        }

        @Override
        public void clear() {
            mCache.clear();
        }
    };
    private FileSystemAccess<V> mFileSystemAccess = new FileSystemAccess<V>() {

        @Override
        public void write(File file, V value) throws IOException {

            FileBackedCache.this.write(file, value);
        }

        @Override
        public V read(File file) throws IOException {

            return FileBackedCache.this.read(file);
        }

        @Override
        public boolean delete(File file) {

            return file.delete();
        }

        @Override
        public boolean isExpired(File file) {

            // A missing file counts as expired, so its entry is dropped rather than read.
            return !file.exists()
                    || FileBackedCache.this.isExpired(file.lastModified());
        }
    };

    private static final Logger sLogger = Logger
            .getLogger("connected.util.cache");

    private FileBackedCache(Context context, String name,
            boolean usesExpiration, int expirationInMinutes) {

        checkNotNull(context, "context may not be null.");
        checkNotNull(name, "name may not be null.");
        mContext = context;
        mName = name;
        // An expiration of zero or less disables expiry, just like the constructor without an
        // expiration.
        mUsesExpiration = usesExpiration && expirationInMinutes > 0;
        mExpirationInMinutes = expirationInMinutes;
        // The directory must be scanned before sanitize runs, because sanitize only looks at files
        // already listed in mCacheFiles.
        initCacheDirectory();
        if (!mCacheFiles.isEmpty()) {
            sanitize();
        }
    }

    /**
     * Constructor to initialize the cache.<br />
     * If the cache directory already exists, the already existing cache files
     * are added. If a cache file is expired, it is deleted during intialization
     * of the cache.
     * 
     * @param context
     *            the context.
     * @param name
     *            the name of the cache.
     * @param expirationInMinutes
     *            the expiration in minutes ({@code e <= 0 == neverExpires}).
     */
    protected FileBackedCache(Context context, String name,
            int expirationInMinutes) {

        this(context, name, true, expirationInMinutes);
    }

    /**
     * Constructor to create a cache which just saves the objects in files
     * without taking care at expiration.
     * 
     * @param context
     *            the context.
     * @param name
     *            the name of the cache.
     */
    protected FileBackedCache(Context context, String name) {

        this(context, name, false, 0);
    }

    @Override
    public String getName() {

        return mName;
    }

    @Override
    public synchronized boolean contains(String key) {

        // This goes through get, so it may load a file into memory or delete an expired entry.
        return get(key) != null;
    }

    @Override
    public synchronized V get(String key) {

        checkNotNull(key, "key may not be null.");
        V value = null;
        // Each run of non-word characters becomes one "+", e.g. "a.b/c" becomes "a+b+c". Keys that
        // differ only in such characters therefore share one entry and file.
        key = normalizeKey(key);
        // The soft reference can be cleared between this lookup and the next, which is why the
        // next result is checked for null again.
        if (mInMemoryCache.get(key) != null) {
            TimestampedValue<V> timestampedValue = mInMemoryCache.get(key);
            if (timestampedValue != null) {
                // An expired in-memory value also deletes its file, so a later get does not reload
                // it; null is returned.
                if (mUsesExpiration && isExpired(timestampedValue)) {
                    sLogger.d(
                            "Value for normalized key '%s' is expired and therefore going to be deleted.",
                            key);
                    mInMemoryCache.remove(key);
                    File cacheFile = getFileForKey(key);
                    deleteFile(cacheFile);
                } else {
                    sLogger.d(
                            "Found value for normalized key '%s' in in-memory cache.",
                            key);
                    value = timestampedValue.getValue();
                }
            } else {
                // The in-memory cache contained the value, but it has been
                // evicted. Therefore, try to load it from the cache file.
                sLogger.d(
                        "Value for normalized key '%s' was contained in in-memory cache, but has been evicted to recover memory. Trying to load it from cache file.",
                        key);
                value = loadValueForKey(key);
            }
        } else {
            // The in-memory cache does not contain the value. Therefore, try to
            // load it from the cache file.
            sLogger.d(
                    "Value for normalized key '%s' was not contained in in-memory cache. Trying to load it from cache file.",
                    key);
            value = loadValueForKey(key);
        }
        return value;
    }

    @Override
    public synchronized void put(String key, V value) {

        checkNotNull(key, "key may not be null.");
        checkNotNull(value, "value may not be null.");
        key = normalizeKey(key);
        File cacheFile = getFileForKey(key);
        sLogger.d(
                "Writing value for normalized key '%s' to cache file '%s'.",
                key, cacheFile.getAbsolutePath());
        try {
            // The file is written first; the in-memory entry and the file list change only when
            // the write succeeds. On IOException nothing changes, and the error is logged, not
            // thrown.
            mFileSystemAccess.write(cacheFile, value);
            mCacheFiles.add(cacheFile);
            TimestampedValue<V> timestampedValue = new TimestampedValue<V>(
                    value, System.currentTimeMillis());
            mInMemoryCache.put(key, timestampedValue);
        } catch (IOException e) {
            sLogger.e(e,
                    "Error writing value for normalized key '%s' to cache file '%s'.",
                    key, cacheFile.getAbsolutePath());
        }
    }

    @Override
    public synchronized boolean remove(String key) {

        checkNotNull(key, "key may not be null.");
        boolean removed = false;
        key = normalizeKey(key);
        File cacheFile = getFileForKey(key);
        // Only keys whose file is tracked are removed. The result is true if either the file or
        // the in-memory entry was removed.
        if (mCacheFiles.contains(cacheFile)) {
            removed = deleteFile(cacheFile);
            removed |= mInMemoryCache.remove(key);
        }
        return removed;
    }

    @Override
    public synchronized void clear() {

        sLogger.d("Clearing cache '%s'.", mName);
        mInMemoryCache.clear();
        // Iterate over a copy because deleteFile removes entries from mCacheFiles while the loop
        // runs.
        Set<File> cacheFiles = new HashSet<File>(mCacheFiles);
        for (File cacheFile : cacheFiles) {
            deleteFile(cacheFile);
        }
    }

    /**
     * Deletes all obsolete cache files from the file system. <br />
     * If the cache is configured to never expire, this method does nothing.
     */
    public synchronized void sanitize() {

        if (!mUsesExpiration) {
            return;
        }
        sLogger.d("Deleting all expired values of cache '%s'.", mName);
        // Iterate over a copy because deleteFile removes entries from mCacheFiles while the loop
        // runs.
        Set<File> cacheFiles = new HashSet<File>(mCacheFiles);
        for (File cacheFile : cacheFiles) {
            if (mFileSystemAccess.isExpired(cacheFile)) {
                deleteFile(cacheFile);
                // The file name equals the normalized key, because getFileForKey appends the key
                // directly to the directory.
                mInMemoryCache.remove(cacheFile.getName());
            }
        }

    }

    /**
     * Sets a custom implementation of the interface {@link FileSystemAccess} to
     * be used by the cache for file system access. This method should be only
     * used for test purposes.
     * 
     * @param fileSystemAccess
     *            the custom implementation of {@link FileSystemAccess} to set.
     */
    void setFileSystemAccessForTest(FileSystemAccess<V> fileSystemAccess) {

        assert fileSystemAccess != null;
        mFileSystemAccess = fileSystemAccess;
    }

    /**
     * Sets a custom implementation of the interface {@link Cache} to be used
     * for the in-memory cache. This method should be only used for test
     * purposes.
     * 
     * @param inMemoryCache
     *            the custom implementation of {@link Cache} to set.
     */
    void setInMemoryCacheForTest(Cache<String, TimestampedValue<V>> inMemoryCache) {

        assert inMemoryCache != null;
        mInMemoryCache = inMemoryCache;
    }

    private V loadValueForKey(String key) {

        assert key != null;
        V value = null;
        File cacheFile = getFileForKey(key);
        if (mCacheFiles.contains(cacheFile)) {
            // An expired file is deleted and null is returned, without reading the file.
            if (mUsesExpiration && mFileSystemAccess.isExpired(cacheFile)) {
                sLogger.d(
                        "Cache file for normalized key '%s' is expired and therefore going to be deleted.",
                        key);
                deleteFile(cacheFile);
            } else {
                sLogger.d(
                        "Reading value for normalized key '%s' from cache file '%s'.",
                        key, cacheFile.getAbsolutePath());
                try {
                    value = mFileSystemAccess.read(cacheFile);
                    TimestampedValue<V> timestampedValue = new TimestampedValue<V>(
                            value, cacheFile.lastModified());
                    mInMemoryCache.put(key, timestampedValue);
                } catch (IOException e) {
                    sLogger.e(
                            e,
                            "Error reading value for normalized key '%s' from cache file '%s'.",
                            key, cacheFile.getAbsolutePath());
                }
            }
        } else {
            sLogger.d("Cache file for normalized key '%s' does not exist.", key);
        }
        return value;
    }

    private File getFileForKey(String key) {

        assert key != null;
        // A normalized key holds only word characters and "+", with no separator or dot, so the
        // file always sits directly inside the cache directory.
        return new File(mCacheDirectory + File.separator + key);
    }

    private void initCacheDirectory() {

        sLogger.d("Initializing cache directory for cache '%s'.", mName);
        File cacheRootDirectory = null;
        String pathPostfix = File.separator + removeWhitespace(mName);
        // The external cache directory is preferred, then the internal cache directory, then an
        // app directory obtained from getDir.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            if (isWriteExternalStoragePermissionGranted()) {
                try {
                    cacheRootDirectory = mContext.getExternalCacheDir();
                } catch (Exception e) {
                    // Abort initialization if the cache root directory
                    // cannot be accessed.
                    sLogger.e(
                            "Failed to initialize cache root directory '%s' : '%s'.",
                            mName, e.getMessage());
                    return;
                }
            } else {
                sLogger.w("External storage is mounted, but permission WRITE_EXTERNAL_STORAGE is not granted. Please declare this permission in your AndroidManifest.xml if you would like to write the cache files to the external storage.");
            }
        } else {
            sLogger.i("External storage is not mounted.");
        }
        if (cacheRootDirectory != null) {
            sLogger.d("Using external cache directory.");
            mCacheDirectory = new File(cacheRootDirectory.getAbsolutePath()
                    + pathPostfix);
        } else {
            cacheRootDirectory = mContext.getCacheDir();
            if (cacheRootDirectory != null) {
                sLogger.d("Using internal cache directory.");
                mCacheDirectory = new File(cacheRootDirectory.getAbsolutePath()
                        + pathPostfix);
            } else {
                cacheRootDirectory = mContext.getDir("cache" + removeWhitespace(mName),
                        Context.MODE_PRIVATE);
                if (cacheRootDirectory == null) {
                    throw new RuntimeException(
                            "Unable to access cache directory.");
                }
                sLogger.d("Using application directory.");
                mCacheDirectory = cacheRootDirectory;
            }
        }
        // Files left from earlier runs are registered here, so their values are served again after
        // a restart.
        if (mCacheDirectory.exists() && mCacheDirectory.isDirectory()) {
            sLogger.d("Cache directory %s already exists.", mCacheDirectory);
            File[] cacheFiles = mCacheDirectory.listFiles();
            if (cacheFiles != null) {
                mCacheFiles.addAll(Arrays.asList(cacheFiles));
            }
            if (!mCacheFiles.isEmpty()) {
                sLogger.d("Found already existing cache files: %s", mCacheFiles);
            } else {
                sLogger.d("No existing cache files found.");
            }
        } else {
            // No cache directory exists yet.
            sLogger.d("Cache directory %s does not exist. Creating it.",
                    mCacheDirectory);
            // The constructor fails with a RuntimeException when the directory cannot be created.
            if (!mCacheDirectory.mkdirs()) {
                throw new RuntimeException(
                        "Unable to create cache directory.");
            }
        }
        sLogger.d("Cache directory '%s' initialized.", mCacheDirectory);
    }

    private boolean isExpired(long timestamp) {

        // Callers pass a put time or a file modification time; File.lastModified returns 0 only
        // for a missing file, and that case is caught before this call.
        assert timestamp > 0;
        long now = System.currentTimeMillis();
        // Integer division truncates, so with 60 minutes a value aged 59m59s counts as 59 and is
        // kept, while one aged exactly 60 minutes expires.
        long ageInMinutes = (now - timestamp) / (1000 * 60);
        return ageInMinutes >= mExpirationInMinutes;
    }

    private boolean isExpired(TimestampedValue<V> value) {

        return isExpired(value.getTimestamp());
    }

    private boolean deleteFile(File cacheFile) {

        assert cacheFile != null;
        boolean deleted = true;
        sLogger.d("Deleting cache file '%s'.", cacheFile.getAbsolutePath());
        // When deletion fails, the file stays listed, so a later sanitize or clear tries to delete
        // it again.
        if (mFileSystemAccess.delete(cacheFile)) {
            mCacheFiles.remove(cacheFile);
        } else {
            sLogger.e("Error deleting cache file %s.",
                    cacheFile.getAbsolutePath());
            deleted = false;
        }
        return deleted;
    }

    private String removeWhitespace(String name) {

        assert name != null;
        // For example "bitmap cache" becomes the directory name "bitmapcache".
        return name.replaceAll("\\s", "");
    }

    private String normalizeKey(String key) {

        assert key != null;
        // The possessive quantifier matches each run of non-word characters in full, without
        // backtracking.
        return key.replaceAll("\\W++", "+");
    }

    private boolean isWriteExternalStoragePermissionGranted() {

        // 0 is PackageManager.PERMISSION_GRANTED.
        return mContext.checkCallingOrSelfPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE") == 0;
    }
}
