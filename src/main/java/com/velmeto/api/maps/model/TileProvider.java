package com.velmeto.api.maps.model;

/**
 * Provides the tile images of a tile overlay.
 */
public interface TileProvider {

    /**
     * The tile to return when there is no tile at a place.
     */
    Tile NO_TILE = new Tile(-1, -1, null);

    /**
     * @return the tile at (x, y) for the zoom level, or {@link #NO_TILE}
     */
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
