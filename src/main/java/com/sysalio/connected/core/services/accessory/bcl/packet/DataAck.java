/*
 * Reads the accepted-byte count as a big-endian int from the first four bytes of a DATAACK
 * payload; wrap throws on a shorter array.
 */
package com.sysalio.connected.core.services.accessory.bcl.packet;

import java.nio.ByteBuffer;

public class DataAck {

    private static int BYTES_ACCEPTED_OFFSET = 0;

    public static final int decodeAcceptedBytes(byte[] data) {
        ByteBuffer bb = ByteBuffer.wrap(data, BYTES_ACCEPTED_OFFSET, Packet.INT_LEN);
        return bb.getInt();
    }

}
