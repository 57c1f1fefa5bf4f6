package com.velmeto.api.services;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;

import java.util.List;

/**
 * The shared contract exposes AMap result and exception types. Every backend, Google included,
 * must produce GeocodeAddress lists and throw AMapException.
 */
public interface IGeoCoder {

	/**
	 * 发起逆地理编码。 获取到请求参数后，调用此函数来发起逆地理编码。 <br>
	 *
	 * @param latitude 逆地理编码查询条件： 地理坐标点的纬度
	 * @param longitude  逆地理编码查询条件： 地理坐标点的经度
	 *
	 */
	public void getFromLocationAsyn(double latitude, double longitude);

	/**
	 * 发起地理编码。 获取到请求参数后，调用此函数来发起地理编码。
	 *
	 * @param address 地理编码查询条件： 地址的具体描述
	 * @param maxResults 地理编码查询条件： 返回的结果个数
	 *
	 */
	public void getFromLocationNameAsyn(String address, int maxResults);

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
			throws AMapException;

	/**
	 * 设置地址转换搜索的结果的监听。
	 *
	 * @param listener
	 */
	public void setOnGeoCoderListener(OnGeoCoderListener listener);
}
