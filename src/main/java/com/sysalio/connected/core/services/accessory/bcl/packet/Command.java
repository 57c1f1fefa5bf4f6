/*
 * Maps the two-byte command codes 1 through 12 carried in a packet header to constants and back.
 * Packet.encode writes mCode, and Packet.decodeCommand turns a read code into a constant through
 * init.
 */
package com.sysalio.connected.core.services.accessory.bcl.packet;

public enum Command {

    OPEN(0x0001), DATA(0x0002), CLOSE(0x0003), HANDSHAKE( 0x0004), SELECTPROTO(0x0005),
    DATAACK(0x0006), ACK( 0x0007) , KNOCK(0x0008), LAUNCH(0x0009), HANGUP(0x000A),
    BROADCAST(0x000B), REGISTER(0x000C);

    /**
     * Wire value of the command; Packet.encode narrows it to a short, which holds every code
     * listed here.
     */
    final int mCode;

    Command(int code) {
        mCode = code;
    }

    /**
     * Each of the twelve constants has its own case, and each case returns the constant's declared
     * name.
     */
    @Override
    public String toString() {
        String s = "<unknown>";
        switch (this) {
            case OPEN:
                s = "OPEN";
                break;
            case DATA:
                s = "DATA";
                break;
            case CLOSE:
                s = "CLOSE";
                break;
            case HANDSHAKE:
                s = "HANDSHAKE";
                break;
            case SELECTPROTO:
                s = "SELECTPROTO";
                break;
            case DATAACK:
                s = "DATAACK";
                break;
            case ACK:
                s = "ACK";
                break;
            case KNOCK:
                s = "KNOCK";
                break;
            case LAUNCH:
                s = "LAUNCH";
                break;
            case HANGUP:
                s = "HANGUP";
                break;
            case BROADCAST:
                s = "BROADCAST";
                break;
            case REGISTER:
                s = "REGISTER";
                break;
        }
        return s;
    }

    /**
     * Compares the code against each constant in turn; any code not listed, such as 0 or 13,
     * yields null rather than throwing, so callers must handle null.
     */
    public static Command init(int code) {
        return code == OPEN.mCode ? OPEN
                : code == DATA.mCode ? DATA
                : code == CLOSE.mCode ? CLOSE
                : code == HANDSHAKE.mCode ? HANDSHAKE
                : code == SELECTPROTO.mCode ? SELECTPROTO
                : code == DATAACK.mCode ? DATAACK
                : code == ACK.mCode ? ACK
                : code == KNOCK.mCode ? KNOCK
                : code == LAUNCH.mCode ? LAUNCH
                : code == HANGUP.mCode ? HANGUP
                : code == BROADCAST.mCode ? BROADCAST
                : code == REGISTER.mCode ? REGISTER : null;
    }

}
