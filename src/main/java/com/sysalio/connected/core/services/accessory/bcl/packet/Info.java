/*
 * Decodes an eight-byte info payload, all fields big-endian: a short version at bytes 0–1, a short
 * instance id at 2–3 and an int buffer size at 4–7. Each getter wraps the array at its own field
 * offset, and getPacketInfo combines the three into one line.
 */
package com.sysalio.connected.core.services.accessory.bcl.packet;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;

public class Info {

    private static int VERSION_OFFSET = 0;
    private static int INSTANCE_ID_OFFSET = VERSION_OFFSET + Packet.SHORT_LEN;
    private static int BUFSIZE_OFFSET = INSTANCE_ID_OFFSET + Packet.SHORT_LEN;

    public static short decodeVersion(byte[] data) {
        return ByteBuffer.wrap(data, VERSION_OFFSET, Packet.SHORT_LEN).getShort();
    }

    public static short decodeInstanceId(byte[] data) {
        return ByteBuffer.wrap(data, INSTANCE_ID_OFFSET, Packet.SHORT_LEN).getShort();
    }

    public static int decodeBuffersize(byte[] data) {
        return ByteBuffer.wrap(data, BUFSIZE_OFFSET, Packet.INT_LEN).getInt();
    }

    @SuppressLint("DefaultLocale")
    public static String getPacketInfo(byte[] data) {
        // Because "0x0" is literal, instance id 0x1A prints as 0x01A, and a negative id prints as
        // four hex digits, with -1 printed as FFFF.
        return String.format("BCL[INFO:version=%d:instanceId=0x0%X:buflen=%d]",
                decodeVersion(data),
                decodeInstanceId(data),
                decodeBuffersize(data));
    }

}
