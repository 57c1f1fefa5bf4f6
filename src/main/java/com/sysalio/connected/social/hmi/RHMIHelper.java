/*
 * Static helpers for car screens: one moves a list index one step back or forward without leaving
 * the list, and the other joins two strings with the platform line separator between them.
 */
package com.sysalio.connected.social.hmi;

import com.sysalio.connected.internal.util.Logger;

public class RHMIHelper {
    private static final Logger sLogger = Logger.getLogger(RHMIHelper.class.getSimpleName());

    /**
     * 获取上一个或下一个item所在的序号
     * @param isPrevious true:上一个;false：下一个
     * @param curitem 当前所在位置
     * @param size 最后一个
     * @return 移动后的序号
     */
    public static int moveToPreviousNextItem(boolean isPrevious, int curitem, int size) {
        int item = 0;
        // The index stays put at either end: with size 5, moving next from 4 returns 4, and moving
        // previous from 0 returns 0.
        if (isPrevious && curitem > 0) {
            item = curitem - 1;
        } else if (!isPrevious && curitem < size - 1) {
            item = curitem + 1;
        } else {
            item = curitem;
        }
        return item;
    }
	
	public static String createLineSeparatedText(String text, String comment) {
		StringBuilder builder = new StringBuilder(String.valueOf(text));
		builder.append(System.getProperty("line.separator"));
		builder.append(comment);
		return builder.toString();
	}
}
