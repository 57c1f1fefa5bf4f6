/*
 * Counterpart of the AutoNavi adapter for the Google Maps library: it wraps a Google provider for
 * reading tiles, or converts a provider of this API into a Google one through convertTileProvider.
 */
package com.velmeto.api.maps.model.googlemap;

import com.velmeto.api.maps.model.Tile;
import com.velmeto.api.maps.model.TileProvider;
import com.velmeto.api.maps.util.ITileProviderConverter;

/**
 * 用来加载瓦片图层的提供者
 * 默认是使用google的TileProvider。
 *
 */
public class TileProviderGoogle implements TileProvider, ITileProviderConverter{

	private com.google.android.gms.maps.model.TileProvider mTileProviderGoogle;

	public TileProviderGoogle() {
	}

	public TileProviderGoogle(Object tileProviderObject) {
		mTileProviderGoogle = (com.google.android.gms.maps.model.TileProvider)
				tileProviderObject;
	}

	@Override
	public Tile getTile(int x, int y, int zoom) {
		// Unlike the AutoNavi adapter, a missing wrapped provider yields null, not NO_TILE.
		return (mTileProviderGoogle != null) ? new Tile(
				mTileProviderGoogle.getTile(x, y, zoom))
				: null;
	}

	@Override
	public Object convertTileProvider(final TileProvider bmwTileProvider) {
		com.google.android.gms.maps.model.TileProvider tileProviderGoogle =
				new com.google.android.gms.maps.model.TileProvider(){

					@Override
					public com.google.android.gms.maps.model.Tile getTile(int x, int y, int zoom) {
						Tile tile = bmwTileProvider.getTile(x,y,zoom);
						// Null tiles and tiles with null or empty data map to the library's
						// NO_TILE.
						if(tile != null && tile.data != null && tile.data.length > 0){
							return new com.google.android.gms.maps.model.Tile(tile.width,tile.height,tile.data);
						}else{
							return com.google.android.gms.maps.model.TileProvider.NO_TILE;
						}
					}
				};
		return tileProviderGoogle;
	}

	@Override
	public int getTileHeight() {
		// Sizes are always -1, even when a provider is wrapped.
		return -1;
	}

	@Override
	public int getTileWidth() {
		return -1;
	}
}
