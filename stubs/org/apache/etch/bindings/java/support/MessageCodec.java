// Stand-in for the Apache Etch Java runtime (not served by any registry): own small replacement.
package org.apache.etch.bindings.java.support;

import org.apache.etch.bindings.java.msg.Field;
import org.apache.etch.bindings.java.msg.Message;
import org.apache.etch.bindings.java.msg.StructValue;
import org.apache.etch.bindings.java.msg.Type;
import org.apache.etch.bindings.java.msg.ValueFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This runtime's own wire format of a message (big endian): message id (long), id answered
 * (long, 0 = none), type id (int), field count (int), then per field its id (int) and a tagged
 * value. Values keep their Java types: Byte stays Byte, String[] stays String[], custom types
 * travel as structs of their type.
 */
final class MessageCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final int NULL = 0;
    private static final int TRUE = 1;
    private static final int FALSE = 2;
    private static final int BYTE = 3;
    private static final int SHORT = 4;
    private static final int INT = 5;
    private static final int LONG = 6;
    private static final int FLOAT = 7;
    private static final int DOUBLE = 8;
    private static final int STRING = 9;
    private static final int BYTES = 10;
    private static final int ARRAY = 11;
    private static final int MAP = 12;
    private static final int LIST = 13;
    private static final int STRUCT = 14;

    private MessageCodec() {
    }

    /**
     * @return the message as bytes
     * @throws IllegalArgumentException if a value has no wire form
     */
    static byte[] encode(Message msg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(msg.getMessageId());
        out.writeLong(msg.getInReplyTo());
        out.writeInt(msg.type().getId());
        writeFields(out, msg, msg.vf());
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * @return the message in the bytes
     * @throws IOException if they hold no valid message
     */
    static Message decode(byte[] frame, ValueFactory vf) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        long id = in.readLong();
        long inReplyTo = in.readLong();
        Message msg = new Message(type(in.readInt(), vf), vf);
        msg.setMessageId(id);
        msg.setInReplyTo(inReplyTo);
        readFields(in, msg, vf);
        return msg;
    }

    private static Type type(int id, ValueFactory vf) throws IOException {
        Type t = vf.getType(id);
        if (t == null) {
            throw new IOException("unknown type id " + id);
        }
        return t;
    }

    private static void writeFields(DataOutputStream out, StructValue sv, ValueFactory vf)
            throws IOException {
        out.writeInt(sv.values().size());
        for (Map.Entry<Field, Object> e : sv.values().entrySet()) {
            out.writeInt(e.getKey().getId());
            writeValue(out, e.getValue(), vf);
        }
    }

    private static void readFields(DataInputStream in, StructValue sv, ValueFactory vf)
            throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            Field f = vf.getField(in.readInt());
            sv.put(f, readValue(in, vf));
        }
    }

    private static void writeValue(DataOutputStream out, Object v, ValueFactory vf)
            throws IOException {
        if (v == null) {
            out.writeByte(NULL);
        } else if (v instanceof Boolean) {
            out.writeByte((Boolean) v ? TRUE : FALSE);
        } else if (v instanceof Byte) {
            out.writeByte(BYTE);
            out.writeByte((Byte) v);
        } else if (v instanceof Short) {
            out.writeByte(SHORT);
            out.writeShort((Short) v);
        } else if (v instanceof Integer) {
            out.writeByte(INT);
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte(LONG);
            out.writeLong((Long) v);
        } else if (v instanceof Float) {
            out.writeByte(FLOAT);
            out.writeFloat((Float) v);
        } else if (v instanceof Double) {
            out.writeByte(DOUBLE);
            out.writeDouble((Double) v);
        } else if (v instanceof String) {
            out.writeByte(STRING);
            writeBytes(out, ((String) v).getBytes(UTF8));
        } else if (v instanceof byte[]) {
            out.writeByte(BYTES);
            writeBytes(out, (byte[]) v);
        } else if (v.getClass().isArray()) {
            out.writeByte(ARRAY);
            writeComponent(out, v.getClass().getComponentType(), vf);
            int n = Array.getLength(v);
            out.writeInt(n);
            for (int i = 0; i < n; i++) {
                writeValue(out, Array.get(v, i), vf);
            }
        } else if (v instanceof Map) {
            out.writeByte(MAP);
            out.writeInt(((Map<?, ?>) v).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                writeValue(out, e.getKey(), vf);
                writeValue(out, e.getValue(), vf);
            }
        } else if (v instanceof Collection) {
            out.writeByte(LIST);
            out.writeInt(((Collection<?>) v).size());
            for (Object o : (Collection<?>) v) {
                writeValue(out, o, vf);
            }
        } else {
            StructValue sv = vf.exportCustomValue(v);
            if (sv == null) {
                throw new IllegalArgumentException("no wire form for " + v.getClass().getName());
            }
            out.writeByte(STRUCT);
            out.writeInt(sv.type().getId());
            writeFields(out, sv, vf);
        }
    }

    private static Object readValue(DataInputStream in, ValueFactory vf) throws IOException {
        int tag = in.readByte();
        switch (tag) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case BYTE:
                return in.readByte();
            case SHORT:
                return in.readShort();
            case INT:
                return in.readInt();
            case LONG:
                return in.readLong();
            case FLOAT:
                return in.readFloat();
            case DOUBLE:
                return in.readDouble();
            case STRING:
                return new String(readBytes(in), UTF8);
            case BYTES:
                return readBytes(in);
            case ARRAY: {
                Class<?> c = readComponent(in, vf);
                int n = in.readInt();
                Object array = Array.newInstance(c, n);
                for (int i = 0; i < n; i++) {
                    Array.set(array, i, readValue(in, vf));
                }
                return array;
            }
            case MAP: {
                int n = in.readInt();
                Map<Object, Object> map = new LinkedHashMap<Object, Object>();
                for (int i = 0; i < n; i++) {
                    Object key = readValue(in, vf);
                    map.put(key, readValue(in, vf));
                }
                return map;
            }
            case LIST: {
                int n = in.readInt();
                List<Object> list = new ArrayList<Object>(n);
                for (int i = 0; i < n; i++) {
                    list.add(readValue(in, vf));
                }
                return list;
            }
            case STRUCT: {
                StructValue sv = new StructValue(type(in.readInt(), vf));
                readFields(in, sv, vf);
                return vf.importCustomValue(sv);
            }
            default:
                throw new IOException("bad value tag " + tag);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static final Object[][] COMPONENTS = {
        {'O', Object.class}, {'S', String.class}, {'I', Integer.class}, {'Z', Boolean.class},
        {'B', Byte.class}, {'H', Short.class}, {'J', Long.class}, {'F', Float.class},
        {'D', Double.class}, {'i', int.class}, {'z', boolean.class}, {'b', byte.class},
        {'h', short.class}, {'j', long.class}, {'f', float.class}, {'d', double.class},
    };

    private static void writeComponent(DataOutputStream out, Class<?> c, ValueFactory vf)
            throws IOException {
        if (c.isArray()) {
            out.writeByte('[');
            writeComponent(out, c.getComponentType(), vf);
            return;
        }
        for (Object[] e : COMPONENTS) {
            if (e[1] == c) {
                out.writeByte((Character) e[0]);
                return;
            }
        }
        Type t = vf.getCustomStructType(c);
        if (t == null) {
            throw new IllegalArgumentException("no wire form for arrays of " + c.getName());
        }
        out.writeByte('T');
        out.writeInt(t.getId());
    }

    private static Class<?> readComponent(DataInputStream in, ValueFactory vf) throws IOException {
        char code = (char) in.readByte();
        if (code == '[') {
            return Array.newInstance(readComponent(in, vf), 0).getClass();
        }
        if (code == 'T') {
            Class<?> c = type(in.readInt(), vf).getComponentType();
            if (c == null) {
                throw new IOException("array of a message type");
            }
            return c;
        }
        for (Object[] e : COMPONENTS) {
            if ((Character) e[0] == code) {
                return (Class<?>) e[1];
            }
        }
        throw new IOException("bad array component " + code);
    }
}
