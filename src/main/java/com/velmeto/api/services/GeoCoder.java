package com.velmeto.api.services;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;

import java.util.List;

/**
 * 地理编码，负责将地址描述转化成地理坐标。 <br>
 *
 */
public class GeoCoder {

	private final IGeoCoder mGeoCoder;


	/**
	 * 地理编码类的构造方法。 <br>
	 *
	 */
	public GeoCoder(Context context) {
		// The implementation is chosen once here. A later change of API type does not affect this
		// instance.
		mGeoCoder = GeoCoderFactory.generateGeoCoder(context);
	}

	/**
	 * 发起逆地理编码。 获取到请求参数后，调用此函数来发起逆地理编码。 <br>
	 *
	 * @param latitude 逆地理编码查询条件： 地理坐标点的纬度
	 * @param longitude  逆地理编码查询条件： 地理坐标点的经度
	 *
	 */
	public void getFromLocationAsyn(double latitude, double longitude) {
		// With no implementation, the call is silently dropped.
		if(mGeoCoder != null) {
			mGeoCoder.getFromLocationAsyn(latitude, longitude);
		}
	}

	/**
	 * 发起地理编码。 获取到请求参数后，调用此函数来发起地理编码。
	 *
	 * @param address 地理编码查询条件： 地址的具体描述
	 * @param maxResults 地理编码查询条件： 返回的结果个数
	 *
	 */
	public void getFromLocationNameAsyn(String address, int maxResults) {
		if (mGeoCoder != null) {
			mGeoCoder.getFromLocationNameAsyn(address, maxResults);
		}
	}

	/**
	 * 根据地址描述来获取地理坐标。 <br>
	 *
	 * @param address 地址的具体描述
	 * @param range 地理编码查询条件： 返回的结果个数
	 *
	 * @return 地址对应地理坐标。
	 * @throws com.amap.api.services.core.AMapException the a map exception
	 */
	public List<GeocodeAddress> getFromLocationName(String address, int range)
			throws AMapException {
		// Returns null when no implementation exists. Otherwise it may throw AMapException.
		return mGeoCoder != null ? mGeoCoder.getFromLocationName(address, range) : null;
	}

	/**
	 * 设置地址转换搜索的结果的监听。
	 *
	 * @param listener
	 */
	public void setOnGeoCoderListener(OnGeoCoderListener listener) {
		if (mGeoCoder != null) {
			mGeoCoder.setOnGeoCoderListener(listener);
		}
	}
}
