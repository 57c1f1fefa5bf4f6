package com.sysalio.connected.util.cache;

import java.io.File;
import java.io.IOException;

/**
 * Reads and writes values of one type from and to files.
 *
 * @param <V>
 *            the type of the values.
 */
public interface FileReaderWriter<V> {

    /**
     * Reads a value from the file.
     *
     * @param file
     *            the file to read.
     * @return the value read.
     * @throws IOException
     *             if the file cannot be read.
     */
    V read(File file) throws IOException;

    /**
     * Writes the value to the file.
     *
     * @param file
     *            the file to write.
     * @param value
     *            the value to write.
     * @throws IOException
     *             if the file cannot be written.
     */
    void write(File file, V value) throws IOException;
}
