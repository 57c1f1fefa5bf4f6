/*
 * Adapts between this API's TileProvider and the AutoNavi (com.amap) one in both directions. The
 * one-argument constructor wraps a library provider so its tiles can be read through this API,
 * while convertTileProvider wraps a provider of this API so the library can draw it.
 */
package com.velmeto.api.maps.model.autonavimap;

import com.velmeto.api.maps.model.Tile;
import com.velmeto.api.maps.model.TileProvider;
import com.velmeto.api.maps.util.ITileProviderConverter;

/**
 * 用来加载瓦片图层的提供者
 *
 */
public class TileProviderAutoNavi implements TileProvider, ITileProviderConverter {

	private com.amap.api.maps.model.TileProvider mTileProviderAutoNavi;

	public TileProviderAutoNavi() {
	}

	public TileProviderAutoNavi(Object tileProviderObject) {
		mTileProviderAutoNavi = (com.amap.api.maps.model.TileProvider)
				tileProviderObject;
	}


	@Override
	public Tile getTile(int x, int y, int zoom) {
		// Without a wrapped provider, as after the no-argument constructor, this answers NO_TILE,
		// and the size getters answer -1.
		return (mTileProviderAutoNavi != null) ? new Tile(
				mTileProviderAutoNavi.getTile(x, y, zoom))
				: NO_TILE;
	}

	@Override
	public int getTileHeight() {
		return (mTileProviderAutoNavi != null) ? mTileProviderAutoNavi
				.getTileHeight() : -1;
	}

	@Override
	public int getTileWidth() {
		return (mTileProviderAutoNavi != null) ? mTileProviderAutoNavi
				.getTileWidth() : -1;
	}

	@Override
	public Object convertTileProvider(final TileProvider bmwTileProvider) {
		com.amap.api.maps.model.TileProvider tileProviderAutoNavi =
				new com.amap.api.maps.model.TileProvider(){

					@Override
					public com.amap.api.maps.model.Tile getTile(int x, int y, int zoom) {
						Tile tile = bmwTileProvider.getTile(x,y,zoom);
						// A null tile, or one with null or empty data, becomes the library's
						// NO_TILE rather than an empty tile.
						if(tile != null && tile.data != null && tile.data.length > 0){
							return new com.amap.api.maps.model.Tile(tile.width,tile.height,tile.data);
						}else{
							return com.amap.api.maps.model.TileProvider.NO_TILE;
						}
					}

					@Override
					public int getTileWidth() {
						// Reports 256 for both sides whatever size the wrapped provider declares.
						return 256;
					}

					@Override
					public int getTileHeight() {
						return 256;
					}
				};
		return tileProviderAutoNavi;
	}
}
