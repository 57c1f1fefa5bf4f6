package com.sysalio.connected.car.util;

import java.io.IOException;

/**
 * Decodes the AES-encoded certificate containers that third-party car applications place on the
 * external storage.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    /**
     * Decodes an AES-encoded certificate container.
     *
     * @param data the encoded container
     * @return the decoded container
     * @throws IOException always in this build: the AES key of third-party containers is not part
     *             of it, so such containers cannot be decoded and are not used
     */
    public static byte[] decodeWithAes(byte[] data) throws IOException {
        throw new IOException("No AES key for third-party certificate containers in this build");
    }
}
