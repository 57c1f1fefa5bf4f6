/*
 * Returns the text between the first "(" and the first ")" of a string.
 */
package com.sysalio.connected.social.qq.util;

public class StringUtil {
	
	/**
	 * 截取字符串中括号内的定位信息
	 * @param locationStr
	 * @return
	 */
	public static String subStringLocation(String locationStr) {
		// Example: "pos(31.2,121.5)" gives start 4 and end 14, returning "31.2,121.5"; with no "("
		// the start is 0.
		int startIndex = locationStr.indexOf("(") + 1;
		int endIndex = locationStr.indexOf(")");
		return locationStr.substring(startIndex, endIndex);
	}
	
}
