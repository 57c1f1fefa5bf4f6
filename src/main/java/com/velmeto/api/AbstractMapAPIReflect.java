/*
 * Resolves a class by reflection from a short name through VelmeToAPIManager's lookup and keeps an
 * optional target instance, so subclasses can call public methods on it by name. The constructors
 * only fill mClass and mInstance, and a lookup that fails is logged and leaves mClass null. The
 * invoke helpers then run against mClass and mInstance, turning any failure into a printed stack
 * trace and a null result.
 */
package com.velmeto.api;

import android.util.Log;

import java.lang.reflect.Method;

public abstract class AbstractMapAPIReflect {
	
	protected Class<?> mClass = null;
	protected Object mInstance = null;
	
	protected AbstractMapAPIReflect(){
		
	}
	
	protected AbstractMapAPIReflect(String classNameStr) {
		try {
			String fullClassNameStr = VelmeToAPIManager.INSTANCE
					.getFullNameByClassName(classNameStr);
			mClass =  Class.forName(fullClassNameStr);
		} catch (ClassNotFoundException e) {
			Log.e("BMW.Map.API", e.toString());
		}
	}
	
	protected AbstractMapAPIReflect(String classNameStr , Object instance) {
		try {
			String fullClassNameStr = VelmeToAPIManager.INSTANCE
					.getFullNameByClassName(classNameStr);
			mClass =  Class.forName(fullClassNameStr);
			mInstance = instance;
		} catch (ClassNotFoundException e) {
			Log.e("BMW.Map.API", e.toString());
		}
	}
	
	protected AbstractMapAPIReflect(String classNameStr , boolean innerClassFlag) {
		try {
			if(innerClassFlag){
				String packageStr = VelmeToAPIManager.INSTANCE
						.getPackageNameByClassName(classNameStr);
				// For an inner class the mapped string names the outer class: "x_Inner" becomes
				// the mapped name + "$Inner", the binary form Class.forName expects.
				int index = classNameStr.indexOf('_');
				String innerClassNameStr = classNameStr.substring(index + 1);
				mClass =  Class.forName(packageStr + "$" + innerClassNameStr);
			}else{
				String fullClassNameStr = VelmeToAPIManager.INSTANCE
						.getFullNameByClassName(classNameStr);
				mClass =  Class.forName(fullClassNameStr);
			}
		} catch (ClassNotFoundException e) {
			Log.e("BMW.Map.API", e.toString());
		}
	}
	
	public Object getInstance(){
		return mInstance;
	}
	
	public void setInstance(Object object){
		mInstance = object;
	}
	
	
	
	protected Object invokeNoParamsMethodByName(String methodName){
		Object retObject = null;
		try {
			Method method = mClass.getMethod(methodName);
			// A null mInstance is accepted only by static methods; a void method and a failure
			// both return null, so callers can't tell them apart.
			retObject = method.invoke(mInstance);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return retObject;
		
	}
	
	protected Object invokeMethodByName(String methodName ,Class<?> class1,Object object){
		Object retObject = null;
		try {
			// class1 must equal the declared parameter type exactly, e.g. int.class rather than
			// Integer.class for an int parameter.
			Method method = mClass.getMethod(methodName , class1);
			retObject = method.invoke(mInstance , object);
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return retObject;
	}
	
}
