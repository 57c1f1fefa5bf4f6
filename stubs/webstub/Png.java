// Part of the web-API stand-in (stands in for the web services the app calls): plain images for
// photos and static maps.
package webstub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * An RGB canvas that encodes itself as PNG.
 */
final class Png {

    private final int mWidth;
    private final int mHeight;
    private final int[] mPixels;

    Png(int width, int height, int background) {
        mWidth = width;
        mHeight = height;
        mPixels = new int[width * height];
        java.util.Arrays.fill(mPixels, background);
    }

    /** Fills the square of the given half size around (x, y), clipped to the canvas. */
    void dot(int x, int y, int half, int rgb) {
        for (int j = y - half; j <= y + half; j++) {
            for (int i = x - half; i <= x + half; i++) {
                if (i >= 0 && j >= 0 && i < mWidth && j < mHeight) {
                    mPixels[j * mWidth + i] = rgb;
                }
            }
        }
    }

    /** Draws a line of dots from (x0, y0) to (x1, y1). */
    void line(int x0, int y0, int x1, int y1, int half, int rgb) {
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int k = 0; k <= steps; k++) {
            double t = steps == 0 ? 0 : (double) k / steps;
            dot((int) Math.round(x0 + t * (x1 - x0)), (int) Math.round(y0 + t * (y1 - y0)), half, rgb);
        }
    }

    byte[] encode() {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < mHeight; y++) {
                z.write(0);
                for (int x = 0; x < mWidth; x++) {
                    int p = mPixels[y * mWidth + x];
                    z.write((p >> 16) & 0xff);
                    z.write((p >> 8) & 0xff);
                    z.write(p & 0xff);
                }
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(mWidth);
            h.writeInt(mHeight);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(d, "IHDR", ihdr.toByteArray());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
