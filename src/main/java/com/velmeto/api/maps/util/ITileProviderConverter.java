package com.velmeto.api.maps.util;

import com.velmeto.api.maps.model.TileProvider;

/**
 * Turns a backend-neutral tile provider into the tile provider of one backend.
 */
public interface ITileProviderConverter {

    /**
     * @return the backend's tile provider that serves the tiles of the given provider
     */
    Object convertTileProvider(TileProvider tileProvider);
}
