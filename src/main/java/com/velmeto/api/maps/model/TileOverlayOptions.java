/*
 * Builds tile overlay options by reflecting onto the map library's own TileOverlayOptions object
 * held in mInstance. The setters tileProvider, visible and zIndex call the matching library method
 * and store its return value back in mInstance, so calls can be chained. The getters read values
 * back the same way. Tile providers cross between this API and the library through the AutoNavi or
 * Google adapters: API type 1 selects AutoNavi, and any other value selects Google.
 */
package com.velmeto.api.maps.model;

import android.util.Log;

import com.velmeto.api.AbstractMapAPIReflect;
import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.maps.model.autonavimap.TileProviderAutoNavi;
import com.velmeto.api.maps.model.googlemap.TileProviderGoogle;
import com.velmeto.api.maps.util.ITileProviderConverter;

import java.lang.reflect.Method;

/**
 * 构造一个定义要添加的TileOverlay。
 * 封装TileOverlayOptions,对外提供统一接口的TileOverlayOptions
 *
 */
public class TileOverlayOptions extends AbstractMapAPIReflect {

	/**
	 * 构造一个定义要添加的TileOverlay。
	 *
	 * Constructor
	 */
	public TileOverlayOptions() {
		super("TileOverlayOptions");
		// 默认的选项
		try {
			// Creates the library's default options object; if reflection fails the error is only
			// logged, and later calls work on whatever mInstance then holds.
			mInstance = mClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BMW.Map.API", e.toString());
		}

	}

	/**
	 * 返回加载图块的提供者
	 *
	 * @return TileProvider
	 */
	public TileProvider getTileProvider() {
		Object tileProviderObject = invokeNoParamsMethodByName("getTileProvider");
		TileProvider tileProvider = null;
		// API type 1 wraps the returned library provider in the AutoNavi adapter; every other type
		// uses the Google adapter.
		if (VelmeToAPIManager.INSTANCE.getVelmeToAPIType() == 1) {
			tileProvider = new TileProviderAutoNavi(tileProviderObject);
		} else {
			tileProvider = new TileProviderGoogle(tileProviderObject);
		}
		final TileProvider provider = tileProvider;
		// Returns a fresh anonymous provider that forwards each call to the adapter, so callers
		// see only the TileProvider interface.
		return new TileProvider(){
			@Override
			public Tile getTile(int x, int y, int zoom) {
				return provider.getTile(x,y,zoom);
			}
			@Override
			public int getTileHeight() {
				return provider.getTileHeight();
			}
			@Override
			public int getTileWidth() {
				return provider.getTileWidth();
			}
		};
	}

	/**
	 * 获取z-index。
	 *
	 * @return the zIndex
	 */
	public float getZIndex() {
		return (Float) invokeNoParamsMethodByName("getZIndex");
	}

	/**
	 * Returns whether the TileOverlay is visible
	 *
	 * @return the visible
	 */
	public boolean isVisible() {
		return (Boolean) invokeNoParamsMethodByName("isVisible");
	}

	/**
	 * 指定一组图块的来源，即：TileProvider。
	 *
	 * @param provider
	 *
	 *            图块提供者
	 * @return
	 *
	 *         此对象作为构建
	 */
	public TileOverlayOptions tileProvider(TileProvider provider) {
		try {
			final String TILE_PROVIDER_NAME = VelmeToAPIManager.INSTANCE
					.getFullNameByClassName("TileProvider");
			Class tileProviderClazz = Class.forName(TILE_PROVIDER_NAME);
			Class[] constructorTypes = new Class[1];
			constructorTypes[0] = tileProviderClazz;
			// Looks up tileProvider by its exact parameter type, the library's TileProvider class
			// loaded by full name, so the argument passed must be an instance of that class.
			Method method = mClass.getMethod("tileProvider", constructorTypes);
			ITileProviderConverter convert = null;
			int apiType = VelmeToAPIManager.INSTANCE.getVelmeToAPIType();
			if (apiType == 1) {
				convert = new TileProviderAutoNavi();
			} else {
				convert = new TileProviderGoogle();
			}
			// The converter wraps the caller's provider in a library TileProvider; any exception
			// along the way is logged and the options are returned unchanged.
			mInstance = method.invoke(mInstance, convert.convertTileProvider(provider));
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BMW.Map.API", e.toString());
		}
		return this;
	}

	/**
	 * 设置此TileOverlay是否可见。
	 *
	 * @param visible
	 * @return
	 */
	public TileOverlayOptions visible(boolean visible) {
		try {
			mInstance = invokeMethodByName(
					"visible", Boolean.class, visible);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BMW.Map.API", e.toString());
		}
		return this;
	}

	/**
	 * 设置 z-index.
	 *
	 * @param zIndex
	 * @return
	 */
	public TileOverlayOptions zIndex(float zIndex) {
		try {
			mInstance = invokeMethodByName(
					"zIndex", Float.class, zIndex);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("BMW.Map.API", e.toString());
		}
		return this;
	}
}
