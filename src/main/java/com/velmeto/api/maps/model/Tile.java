package com.velmeto.api.maps.model;

import java.lang.reflect.Field;

/**
 * An image tile: its size in pixels and its encoded image data.
 */
public class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    /**
     * Copies a tile of either backend; both have public width, height and data fields. A null
     * tile gives an empty one.
     */
    public Tile(Object nativeTile) {
        int w = -1;
        int h = -1;
        byte[] d = null;
        if (nativeTile != null) {
            try {
                Class<?> c = nativeTile.getClass();
                w = c.getField("width").getInt(nativeTile);
                h = c.getField("height").getInt(nativeTile);
                Field f = c.getField("data");
                d = (byte[]) f.get(nativeTile);
            } catch (Exception e) {
                // not a tile: stays empty
            }
        }
        width = w;
        height = h;
        data = d;
    }
}
