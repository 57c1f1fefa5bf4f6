package com.sysalio.connected.util.cache;

import java.io.File;

/**
 * The file system operations a file backed cache needs.
 *
 * @param <V>
 *            the type of the cached values.
 */
public interface FileSystemAccess<V> extends FileReaderWriter<V> {

    /**
     * Deletes the file.
     *
     * @param file
     *            the file to delete.
     * @return true if the file was deleted.
     */
    boolean delete(File file);

    /**
     * @param file
     *            the cache file.
     * @return true if the file's value is expired.
     */
    boolean isExpired(File file);
}
