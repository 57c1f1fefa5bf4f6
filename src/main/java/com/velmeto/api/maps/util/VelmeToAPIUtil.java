/*
 * Static helpers for the map API: reading the API type from the app's manifest meta-data,
 * resolving a library class from its simple name, and reading a stream as text.
 */
package com.velmeto.api.maps.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.velmeto.api.VelmeToAPIManager;
import com.velmeto.api.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 地图api内部使用的相关工具类
 */
public class VelmeToAPIUtil {

	/**
	 * 根据meta-data中的内容，取得当前要使用的地图API类型
	 * <p/>
	 * 如果meta-data中出现了不止一次，那么则使用数字最小的那个
	 * 如果meta-data中找不到，返回100。
	 *
	 * @param context 上下文
	 * @return api类型
	 */
	public static int getVelmeToAPIType(Context context) {
		int apiType = 100;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo
					(context.getPackageName(), PackageManager.GET_META_DATA);
			// The first key of Constants.MAP_APIS present in meta-data wins, and its index becomes
			// the type; for example, if keys at indexes 1 and 2 are both present, the result is 1.
			// With no match, null meta-data or a failed package lookup, 100 is returned.
			for (int i = 0; i < Constants.MAP_APIS.length; i++) {
				String name = Constants.MAP_APIS[i];
				if (appInfo.metaData != null && appInfo.metaData.containsKey(name)) {
					apiType = i;
					break;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiType;
	}

	/**
	 * 根据简单类名反射取得正确的类
	 *
	 * @param className 简单类名
	 * @return 反射类
	 */
	public static Class<?> getClassByName(String className) {
		Class<?> clazz = null;
		try {
			final String NAME = VelmeToAPIManager.INSTANCE.getFullNameByClassName(className);
			// Returns null if the full name cannot be loaded.
			clazz = Class.forName(NAME);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

    public static String readString(InputStream is) {
        String result = null;
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while((line = br.readLine()) != null) {
                // Lines are joined without their line breaks; if reading throws IOException, null
                // is returned.
                sb.append(line);
            }
            result = sb.toString();
        } catch (IOException e) {
        } finally {
            if(br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
