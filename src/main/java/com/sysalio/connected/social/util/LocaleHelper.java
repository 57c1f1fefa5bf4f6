/*
 * Looks up short UI strings by numeric ID and language tag in a fixed two-level table. For each
 * ID, the static initializer fills a map keyed "zh-TW", "zh-CN", "en-US" and "en-UK" and wraps it
 * as unmodifiable. It then registers that map in the outer map under the ID's decimal string.
 * getLocalizedText converts its int argument the same way and reads both levels. The HashMaps are
 * reachable only through read-only wrappers, so the table cannot change after class loading.
 */
package com.sysalio.connected.social.util;

import com.sysalio.connected.internal.util.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class for helping to get the correct lang string by given locale and ID.
 *
 */
public class LocaleHelper {
	/**
	 * the logger helper.
	 * */
	public static final Logger sLogger = Logger.getLogger("LocaleHelper");
	
	/**
	 * String IDs for getLocalizedText; they become keys only through String.valueOf, so a new ID
	 * resolves to text only once the static block registers a map for it.
	 */
	public static final int LAST_TIME_AT = 66000;	
	public static final int IM_PIC_SAVING = 66001;
	public static final int IM_PIC_SAVE_SUCCESS = 66002;
	public static final int IM_PIC_SAVE_FAILD = 66003;
	public static final int REFRESHING = 66004;
	public static final int REFRESH = 66005;
	public static final int CURRENT_LOCATION = 66006;
	public static final int DESTITIAN = 66007;
	public static final int SEND_VOICE = 66008;
	public static final int SEND_OTHER = 66009;


	/**
	 * Per-ID tables from language tag to text, read by the outer map.
	 */
	private static final Map<String, String> mapForId_refresh;
	private static final Map<String, String> mapForId_refreshing;
	private static final Map<String, String> mapForId_last_time_at;
	private static final Map<String, String> mapForId_current_location;
	private static final Map<String, String> mapForId_destination;
	private static final Map<String, String> mapForId_im_pic_saving;
	private static final Map<String, String> mapForId_im_pic_save_success;
	private static final Map<String, String> mapForId_im_pic_save_faild;
	private static final Map<String, String> mapForId_send_voice;
	private static final Map<String, String> mapForId_send_other;


	/**
	 * Outer table keyed by the ID's decimal string, such as "66005", not by the int itself.
	 */
	private static final Map<String, Map<String, String>> maps;

	static {
		// tmp is reused for each inner map; each map is wrapped before tmp is pointed at a new
		// HashMap, so no two wrappers share a backing map.
		Map<String, String> tmp;
		Map<String, Map<String, String>> tmpmaps;

		// ID 66005
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "更新");
		tmp.put("zh-CN", "更新");
		tmp.put("en-US", "Update");
		tmp.put("en-UK", "Update");
		mapForId_refresh = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "刷新中...");
		tmp.put("zh-CN", "刷新中..."); 
		tmp.put("en-US", "Updating"); 
		tmp.put("en-UK", "Updating"); 
		mapForId_refreshing = Collections.unmodifiableMap(tmp);

		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "上次在");
		tmp.put("zh-CN", "上次在");
		tmp.put("en-US", "Last time at");
		tmp.put("en-UK", "Last time at");
		mapForId_last_time_at = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "[我的當前位置]");
		tmp.put("zh-CN", "[我的当前位置]");
		tmp.put("en-US", "[My current location]");
		tmp.put("en-UK", "[My current location]");
		mapForId_current_location = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "[我的目的地位置]");
		tmp.put("zh-CN", "[我的目的地位置]");
		tmp.put("en-US", "[My destination location]");
		tmp.put("en-UK", "[My destination location]");
		mapForId_destination = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "保存中");
		tmp.put("zh-CN", "保存中");
		tmp.put("en-US", "Saving");
		tmp.put("en-UK", "Saving");
		mapForId_im_pic_saving = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "已保存");
		tmp.put("zh-CN", "已保存");
		tmp.put("en-US", "Saved");
		tmp.put("en-UK", "Saved");
		mapForId_im_pic_save_success = Collections.unmodifiableMap(tmp);
		
		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "保存失败");
		tmp.put("zh-CN", "保存失败");
		tmp.put("en-US", "Failed");
		tmp.put("en-UK", "Failed");
		mapForId_im_pic_save_faild = Collections.unmodifiableMap(tmp);

		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "发送语音消息");
		tmp.put("zh-CN", "发送语音消息");
		tmp.put("en-US", "Send Voice Message");
		tmp.put("en-UK", "Send Voice Message");
		mapForId_send_voice = Collections.unmodifiableMap(tmp);

		tmp = new HashMap<String,String>();
		tmp.put("zh-TW", "发送其他消息");
		tmp.put("zh-CN", "发送其他消息");
		tmp.put("en-US", "Send Other Message");
		tmp.put("en-UK", "Send Other Message");
		mapForId_send_other = Collections.unmodifiableMap(tmp);


		// main map. {IDX -> {Lang -> String}}
		tmpmaps = new HashMap<String,Map<String, String>>();
		// Insertion order here does not matter, since HashMap keeps no order and lookups go by
		// key.
		tmpmaps.put(String.valueOf(REFRESH), mapForId_refresh); // 66005
		tmpmaps.put(String.valueOf(LAST_TIME_AT), mapForId_last_time_at); // 66000
		tmpmaps.put(String.valueOf(CURRENT_LOCATION), mapForId_current_location); // 66006
		tmpmaps.put(String.valueOf(DESTITIAN), mapForId_destination); // 66007
		tmpmaps.put(String.valueOf(IM_PIC_SAVING), mapForId_im_pic_saving);// 66001
		tmpmaps.put(String.valueOf(IM_PIC_SAVE_SUCCESS), mapForId_im_pic_save_success);// 66002
		tmpmaps.put(String.valueOf(IM_PIC_SAVE_FAILD), mapForId_im_pic_save_faild);// 66003
		tmpmaps.put(String.valueOf(REFRESHING), mapForId_refreshing);// 66004
		tmpmaps.put(String.valueOf(SEND_VOICE), mapForId_send_voice); // 66008
		tmpmaps.put(String.valueOf(SEND_OTHER), mapForId_send_other); // 66009


		maps = Collections.unmodifiableMap(tmpmaps);
	}

	/**
	 * Get a correct string by input locale and ID.
	 * @param id the ID of the string we want to get.
	 * @param locale the locale of the want text lang
	 * @return a correct string, or null if failed.
	 */
	public static final String getLocalizedText(int id, String locale) {
		String result = null;



		// For 66005 with "en-US" this yields "Update"; an unknown ID such as 66010, a tag outside
		// the four listed such as "en-GB", or a null locale gives null.
		Map<String, String> idMap = maps.get(String.valueOf(id));

		// Each inner map built above has four entries, so the size test only filters a map
		// registered without entries.
		if (null != idMap && idMap.size()>0) {
			result = idMap.get(locale);
		}

		return result;
	}
}
