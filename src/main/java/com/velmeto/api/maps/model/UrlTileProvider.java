package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;
import com.velmeto.api.VelmeToAPIManager;

import java.lang.reflect.Method;
import java.net.URL;

/**
 * <strong>说明</strong> Instance of the class fetches Tile images from a URL Formatter.
 * 封装UrlTileProvider,对外提供统一接口的UrlTileProvider
 */
public abstract class UrlTileProvider extends AbstractMapAPIReflect implements
		TileProvider {
	private int mWidth;
	private int mHeight;

	/**
	 * 瓦片底图提供者。
	 *
	 * @param width
	 *            瓦片宽度
	 * @param height
	 *            瓦片高度
	 */
	public UrlTileProvider(final int width, final int height) {
		// Width and height are kept locally so the size getters need no reflection.
		super("UrlTileProvider");
		mWidth = width;
		mHeight = height;
		if (VelmeToAPIManager.INSTANCE.getVelmeToAPIType()
				== 1) {
			// The native provider forwards URL requests back to the subclass's getTileUrl. The
			// native SDK then fetches the bytes.
			com.amap.api.maps.model.UrlTileProvider aUrlTileProvider =
					new com.amap.api.maps.model.UrlTileProvider(width, height) {
						@Override
						public URL getTileUrl(int x, int y, int z) {
							return getTileUrlBMW(x, y, z);
						}
					};
			mInstance = aUrlTileProvider;
		} else {

			com.google.android.gms.maps.model.UrlTileProvider gUrlTileProvider =
					new com.google.android.gms.maps.model.UrlTileProvider(width, height) {
						@Override
						public URL getTileUrl(int x, int y, int z) {
							return getTileUrlBMW(x, y, z);
						}
					};
			mInstance = gUrlTileProvider;
		}

	}

	/**
	 * 返回图块图片的url。.
	 * @param x Unique X address of Tile
	 * @param y Unique Y address of Tile
	 * @param zoom zoom level of the address space
	 * @return the URL for the Tile at (x,y,zoom) as a URL
	 */
	public abstract URL getTileUrl(int x, int y, int zoom);

	@Override
	public final Tile getTile(int x, int y, int zoom) {
		Tile tile = null;
		try {
			// Tile fetching goes through the native getTile via reflection. Any failure is logged
			// and null is returned.
			Method method = mClass.getMethod("getTile",
					new Class[] {int.class, int.class, int.class});
			Object tileBmwObject = method.invoke(mInstance, x, y, zoom);
			tile = new Tile(tileBmwObject);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BMW.Map.API", e.toString());
		}
		return tile;
	}

	@Override
	public int getTileHeight() {
		return mHeight;
	}

	@Override
	public int getTileWidth() {
		return mWidth;
	}

	/**
	 * Bridge for the anonymous native subclasses. An unqualified getTileUrl call inside them would
	 * bind to their own override and recurse.
	 */
	private URL getTileUrlBMW(int x, int y, int zoom) {
		return getTileUrl(x, y, zoom);
    }
}
