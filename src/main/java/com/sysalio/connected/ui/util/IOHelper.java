package com.sysalio.connected.ui.util;

import com.sysalio.connected.internal.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and string helpers for car applications.
 */
public final class IOHelper {

    private static final Logger sLogger = Logger.getLogger("connected.library.ui");

    private IOHelper() {
    }

    /**
     * Reads a stream to its end as UTF-8 text and closes it.
     *
     * @param in the stream
     * @return the text, or null if reading fails
     */
    public static String readString(InputStream in) {
        try {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            sLogger.w(e, "Reading a stream failed");
            return null;
        }
    }

    /**
     * Escapes a value for use inside a JSON string literal.
     *
     * @param value the value, may be null
     * @return the escaped value; empty for null
     */
    public static String escapeForJson(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
