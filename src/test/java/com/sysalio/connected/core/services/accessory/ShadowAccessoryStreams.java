package com.sysalio.connected.core.services.accessory;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host fix for the streams of a USB accessory. Robolectric's accessory is a plain file, which
 * can't carry the car's bytes to the phone while the phone writes to it: the input stream reads
 * what the car sends ({@link #sFromCar}); what the phone writes still goes to the file. Closing
 * the streams leaves the file descriptor alone (Robolectric can't close it without access to
 * java.io that this build doesn't open).
 */
public final class ShadowAccessoryStreams {

    /** The bytes the car sends to the phone. */
    static volatile InputStream sFromCar;

    private ShadowAccessoryStreams() {
    }

    /** The accessory's input stream. */
    @Implements(ParcelFileDescriptor.AutoCloseInputStream.class)
    public static class Input {

        @Implementation
        protected int read() throws IOException {
            return sFromCar.read();
        }

        @Implementation
        protected int read(byte[] b) throws IOException {
            return sFromCar.read(b, 0, b.length);
        }

        @Implementation
        protected int read(byte[] b, int off, int len) throws IOException {
            return sFromCar.read(b, off, len);
        }

        @Implementation
        protected void close() {
        }
    }

    /** The accessory's output stream. */
    @Implements(ParcelFileDescriptor.AutoCloseOutputStream.class)
    public static class Output {

        @Implementation
        protected void close() {
        }
    }
}
