/*
 * Enum singleton that stores the app context, the map API type and a table from short class names
 * to one package name per API type. initVelmeToAPIManager must run first, because lookups before
 * it return an empty package.
 */
package com.velmeto.api;

import android.content.Context;

import com.velmeto.api.maps.PackageClassNameMap;
import com.velmeto.api.maps.util.VelmeToAPIUtil;

import java.util.Map;

public enum VelmeToAPIManager {

	INSTANCE;

	private Context mContext;
	
	private int mVelmeToAPIType = 100;
	
	private Map<String, String[]> mClassPackageMap;
	
	public void initVelmeToAPIManager(Context context){
		mContext = context;
		mVelmeToAPIType = VelmeToAPIUtil.getVelmeToAPIType(context);
		initClassPackageMap();
	}
	
	public int getVelmeToAPIType(){
		return mVelmeToAPIType;
	}

	public void initClassPackageMap(){
		if (mClassPackageMap == null) {
			mClassPackageMap = PackageClassNameMap
					.getPackageClassNameMap();
		}
	}
	
	public String getPackageNameByClassName(String className){
		if(mClassPackageMap == null || !mClassPackageMap.containsKey(className)){
			return "";
		}
		String[] strs = mClassPackageMap.get(className);
		// The API type is the index into the package array, so each array needs an entry at that
		// position.
		return strs[mVelmeToAPIType];
	}
	
	
	public String getFullNameByClassName(String className){
		String packageName = getPackageNameByClassName(className);
		// Text after the first '_' is the simple name: "a_Marker" gives package + ".Marker"; with
		// no '_', indexOf is -1 and the whole name is kept.
		int index = className.indexOf('_');
		String simpleClassName = className.substring(index + 1);
		return packageName + "." + simpleClassName;
	}
	
	public Context getContext() {
		return mContext;
	}
	
}
