package com.sysalio.connected.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files that come with a car application.
 */
public interface CarAssetManager {

    /**
     * @param fileName the file's name, relative to the car application's folder
     * @return a stream of the file
     * @throws IOException if the file can't be opened
     */
    InputStream open(String fileName) throws IOException;
}
