// Stand-in for the AMap maps SDK's TileProvider (the SDK is not available here).
package com.amap.api.maps.model;

/**
 * Provides the tiles of a tile overlay.
 */
public interface TileProvider {

    /** No tile at this place. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
