package com.sysalio.connected.internal.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts MAC addresses.
 */
public final class MacAddressHelper {

    private MacAddressHelper() {
    }

    /**
     * Converts a MAC address such as "00:1A:7D:DA:71:13" into the 64-bit number it stands for, as
     * 8 bytes in the given byte order.
     *
     * @param mac the MAC address, six hexadecimal bytes separated by ':' or '-'
     * @param order the byte order of the result
     * @return the 8 bytes, or null if mac is null
     */
    public static byte[] macToUInt64AsByteArray(String mac, ByteOrder order) {
        if (mac == null) {
            return null;
        }
        long value = Long.parseLong(mac.replaceAll("[:-]", ""), 16);
        return ByteBuffer.allocate(8).order(order).putLong(value).array();
    }
}
