package com.sysalio.connected.core.car;

import com.sysalio.connected.internal.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** Represents an event recorded by CdsRecorder. */
public class CdsRecording {
	private static final Logger sLogger = Logger.getLogger("connected.library.cds");
	
	public static final String JSON_RECORDING_NAME = "item";
	public static final String JSON_KEY_DELTA = "delta";
	public static final String JSON_KEY_DATE = "date";
	public static final String JSON_KEY_UNIX_ABS_TIME = "abs";
	public static final String JSON_KEY_TYPE = "type";
	public static final String JSON_KEY_PROPERTY = "property";
	public static final String JSON_KEY_INFO = "info";
	
	public static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";
	
	
	public long delta;
	public int propertyType;
	public String propertyValue;
	public String info;
	public Date timestamp;
	public Long unixTime;
	
	/**
	 * Initializes a placeholder object for a recorded CDS event.
	 * <p>
	 * This will only be used internally by the CDS replay engine and does not have any use for the end developer.
	 * </p>
	 * 
	 * @param delta The time that has passed since the last property update (in milliseconds).
	 * @param propertyType The property type id.
	 * @param propertyValue The property value.
	 * @param timestamp The timestamp of this event.
	 * @param unixTime The time that has passed since the replay of the recording started.
	 * @param info Debug info from the recording, can be null.
	 */
	public CdsRecording(long delta, int propertyType, String propertyValue, Date timestamp, Long unixTime, String info) {
		this.delta = delta;
		this.propertyType = propertyType;
		this.propertyValue = propertyValue;
		this.timestamp = timestamp;
		this.unixTime = unixTime;
		this.info = info;
	}

	/**
	 * Constructs a new recording object using the JSON representation of it.
	 * 
	 * @param jsonString The recording as JSON string.
	 * @return A new recording object or null if parsing failed.
	 */
	public static CdsRecording fromJson(String jsonString) {
		CdsRecording retval = null;

		if (jsonString.startsWith("#")) { // skip comments
			retval = null;
		} else {
			try {
				JSONObject jsonItem = new JSONObject(jsonString);
				JSONObject jsonObject = jsonItem.getJSONObject(JSON_RECORDING_NAME);

				long delta = jsonObject.getLong(JSON_KEY_DELTA);
				int propertyType = jsonObject.getInt(JSON_KEY_TYPE);
				String propertyValue = jsonObject.getString(JSON_KEY_PROPERTY);
				Long unixTime = null;
				Date timestamp = null;
				if (jsonObject.has(JSON_KEY_UNIX_ABS_TIME)) {
					// Not all CDS recordings come with a UNIX timestamp.
					unixTime = jsonObject.getLong(JSON_KEY_UNIX_ABS_TIME);
				}

				if (jsonObject.has(JSON_KEY_DATE)) {
					String dateString = jsonObject.getString(JSON_KEY_DATE);
					SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
					Calendar cal = Calendar.getInstance();
					cal.setTime(format.parse(dateString));
					timestamp = cal.getTime();
				}
				String info = null;
				if (jsonObject.has(JSON_KEY_INFO)) {
					info = jsonObject.getString(JSON_KEY_INFO);
				}

				retval = new CdsRecording(delta, propertyType, propertyValue, timestamp, unixTime, info);
			} catch (JSONException ex) {
				sLogger.w(ex, "Failed to convert CDS value '%s'", jsonString);
			} catch (ParseException ex) {
				sLogger.w(ex, "Failed to convert CDS value '%s'", jsonString);
			}
		}

		return retval;
	}
}
