// Stand-in for Google Maps' TileProvider (the SDK is not available here).
package com.google.android.gms.maps.model;

/**
 * Provides the tiles of a tile overlay.
 */
public interface TileProvider {

    /** No tile at this place. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
