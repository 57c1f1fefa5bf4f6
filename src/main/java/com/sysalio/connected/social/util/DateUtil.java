/*
 * Static helpers around SimpleDateFormat that compare the clock with a fixed boundary and turn
 * second-based timestamps or date strings into text. Each call builds its own formatter, so no
 * formatter state is shared.
 */
package com.sysalio.connected.social.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	private static final String DATE_FORMAT = "HH:mm";
	private static final String TIME_PM6 = "17:59";
	/**
	 * compare the current time with TIME_PM6
	 * 
	 * @return the comparison result, or 2 if parsing failed
	 */
	public static int compareDateTime() {
		// Only hours and minutes survive this format, so the comparison is by time of day: at
		// 17:59 the result is 0, and from 18:00 it is positive.
		String currentDataTime = new SimpleDateFormat(DATE_FORMAT)
				.format(new Date());
		int returnvalue;
		try {
			returnvalue = dateCompare(currentDataTime, TIME_PM6, DATE_FORMAT);
		} catch (ParseException e) {
			e.printStackTrace();
			returnvalue = 2;
		}
		return returnvalue;
	}

	public static int dateCompare(String s, String e, String dateFormat)
			throws ParseException {
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(dateFormat);
		Date sourcedate;
		sourcedate = bartDateFormat.parse(s);
		Date tragetdate = bartDateFormat.parse(e);

		return sourcedate.compareTo(tragetdate);
	}

	/**
	 * 返回时分格式如 19:40样式时间字符串
	 * 
	 * @param msgTimestamp
	 *            消息发送时间
	 * @return
	 */
	public static String getFormatMsgTimestamp(int msgTimestamp) {
		// The cast to long comes before multiplying by 1000; in int arithmetic any timestamp above
		// 2,147,483 seconds would overflow.
		return new SimpleDateFormat("HH:mm").format(new Date(
				(long) msgTimestamp * 1000));
	}

	public static String getFormatMsgTimestamp12(int msgTimestamp, String localstr) {
		// Only "zh-CN" picks the Chinese am/pm marker; "en-UK" and any other tag give English, and
		// a null tag throws here.
		if(localstr.equals("zh-CN")){
			return new SimpleDateFormat("a hh:mm", Locale.CHINESE).format(new Date(
					(long) msgTimestamp * 1000));
		}
		else if (localstr.equals("en-UK")) {
			return new SimpleDateFormat("a hh:mm", Locale.ENGLISH).format(new Date(
					(long) msgTimestamp * 1000));
		}
		return new SimpleDateFormat("a hh:mm", Locale.ENGLISH).format(new Date(
				(long) msgTimestamp * 1000));
	}
	
	public static String string2Date(String dateStr,String formate1,String formate2) {  
	    SimpleDateFormat sdf1 = new SimpleDateFormat(formate1);  
	    Date d = null;  
	    String timeDate = "";
	    try {  
	        // If dateStr does not match formate1, the trace is printed and an empty string is
	        // returned.
	        d = sdf1.parse(dateStr);  
	        SimpleDateFormat sdf2 = new SimpleDateFormat(formate2);
	        timeDate = sdf2.format(d);
	    } catch (ParseException e) {  
	        e.printStackTrace();  
	    }  
	    return timeDate; 
	}
}
