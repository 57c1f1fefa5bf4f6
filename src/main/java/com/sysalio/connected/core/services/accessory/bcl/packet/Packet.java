/*
 * Builds and parses packet headers made of four big-endian shorts: command, source port,
 * destination port and payload length, eight bytes in all. Each decoder calls decodeSopOffset
 * first, so a header may start with the four-byte SOP marker, which shifts every field by four, or
 * start directly with the command. encode never writes the marker.
 */
package com.sysalio.connected.core.services.accessory.bcl.packet;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;

public final class Packet {

    private final static int SOP = 0xCAFEC0DE;
    public final static int HDR_SIZE = 8;
    static final int INT_LEN = 4;
    public static final int SHORT_LEN = 2;

    private static final int COMMAND_OFFSET = 0;
    private static final int SRCPORT_OFFSET = COMMAND_OFFSET + SHORT_LEN;
    private static final int DESTPORT_OFFSET = SRCPORT_OFFSET + SHORT_LEN;
    private static final int DATALEN_OFFSET = DESTPORT_OFFSET + SHORT_LEN;
    private static final int DATA_OFFSET = DATALEN_OFFSET + SHORT_LEN;

    public Command mCommand;
    public short mSrcPort;
    public short mDestPort;
    public short mDataLen;
    public byte[] mData;

    /**
     * Returns the field shift, 4 if the marker is present and 0 otherwise; wrap throws on arrays
     * under four bytes, so even an unmarked header must be that long.
     */
    public static int decodeSopOffset(byte[] hdr) {
        ByteBuffer bb = ByteBuffer.wrap(hdr, 0, INT_LEN);
        return bb.getInt() == SOP ? INT_LEN : 0;
    }

    public static Command decodeCommand(byte[] hdr) {
        ByteBuffer bb = ByteBuffer.wrap(hdr, decodeSopOffset(hdr) + COMMAND_OFFSET, SHORT_LEN);
        // Yields null for unknown codes; getPacketInfo prints that as "null".
        return Command.init((int) bb.getShort());
    }

    public static short decodeSrcPort(byte[] hdr) {
        ByteBuffer bb = ByteBuffer.wrap(hdr, decodeSopOffset(hdr)  + SRCPORT_OFFSET, SHORT_LEN);
        return bb.getShort();
    }

    public static short decodeDestPort(byte[] hdr) {
        ByteBuffer bb = ByteBuffer.wrap(hdr, decodeSopOffset(hdr)  + DESTPORT_OFFSET, SHORT_LEN);
        return bb.getShort();
    }

    public static short decodeDataLen(byte[] hdr) {
        ByteBuffer bb = ByteBuffer.wrap(hdr, decodeSopOffset(hdr) + DATALEN_OFFSET, SHORT_LEN);
        return bb.getShort();
    }

    @SuppressLint("DefaultLocale")
    public static String getPacketInfo(byte[] hdr) {
        // A marked DATA header from port 1 to port 2 with 3 payload bytes prints
        // BCL[4:DATA:src=1:dst=2:len=3].
        return String.format("BCL[%d:%s:src=%d:dst=%d:len=%d]",
            decodeSopOffset(hdr),
            String.valueOf(decodeCommand(hdr)),
            decodeSrcPort(hdr),
            decodeDestPort(hdr),
            decodeDataLen(hdr));
    }

    public static byte[] encode(Command command, short srcPort, short destPort, short dataLen, byte data[]) {

        // Sized exactly to header plus payload, so array() is the whole packet; DATA with dataLen
        // 3 gives 11 bytes, and a negative dataLen makes allocate throw.
        ByteBuffer bb = ByteBuffer.allocate(HDR_SIZE + dataLen);
        bb.putShort((short) command.mCode);
        bb.putShort(srcPort);
        bb.putShort(destPort);
        bb.putShort(dataLen);
        // data must hold at least dataLen bytes; when dataLen is 0 it is never read.
        if (dataLen > 0) {
            bb.put(data, 0, dataLen);
        }

        return bb.array();
    }

}
