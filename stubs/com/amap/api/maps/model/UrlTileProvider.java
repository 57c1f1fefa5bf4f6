// Stand-in for the AMap maps SDK's UrlTileProvider (the SDK is not available here).
package com.amap.api.maps.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A tile provider that downloads each tile image from the URL the subclass gives for it.
 */
public abstract class UrlTileProvider implements TileProvider {

    private final int mWidth;
    private final int mHeight;

    public UrlTileProvider(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * @return the URL of the tile image, or null when there is no tile
     */
    public abstract URL getTileUrl(int x, int y, int zoom);

    /**
     * Downloads the tile; no URL or a failed download gives {@link #NO_TILE}.
     */
    @Override
    public final Tile getTile(int x, int y, int zoom) {
        URL url = getTileUrl(x, y, zoom);
        if (url == null) {
            return NO_TILE;
        }
        try {
            InputStream in = url.openStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new Tile(mWidth, mHeight, out.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return NO_TILE;
        }
    }

    @Override
    public int getTileWidth() {
        return mWidth;
    }

    @Override
    public int getTileHeight() {
        return mHeight;
    }
}
