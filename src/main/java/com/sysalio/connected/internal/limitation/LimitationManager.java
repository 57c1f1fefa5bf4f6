/*
 * Fetches a limitation summary from an adapter service taken from the car connection and turns its
 * JSON reply into a LimitationSummary. The constructor opens an adapter handle. getSummary uses
 * that handle for each request, and destroy releases it, so destroy should be the last call.
 * Connection failures surface as CarDataException, while malformed JSON is logged and yields null.
 */
package com.sysalio.connected.internal.limitation;

import com.sysalio.connected.CarContext;
import com.sysalio.connected.CarException;
import com.sysalio.connected.car.CarDataException;
import com.sysalio.connected.internal.remoting.ConnectionException;
import com.sysalio.connected.internal.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides access to limitation data.
 * <p>
 */
public class LimitationManager {
    /**
     * Keys for the nested path summary → hmi-process → memory and time fields read by
     * jsonToSummary.
     */
    private static final String JSON_OBJECT_SUMMARY = "summary";
    private static final String JSON_OBJECT_HMI_PROCESS = "hmi-process";
    private static final String JSON_OBJECT_MEMORY_TOTAL = "memory-total";
    private static final String JSON_OBJECT_MEMORY_USAGE = "memory-usage";
    private static final String JSON_OBJECT_MEMORY_PLATFORM = "memory-platform";
    private static final String JSON_OBJECT_TIME = "time";

    private final LimitationAdapter mLimitationAdapter;

    /**
     * Adapter handle created once in the constructor and passed to every getSummary call and to
     * dispose.
     */
    private final int mHandle;

    /**
     * Instantiate the LimitationManager.
     * 
     * @param carContext the CarContext
     */
    public LimitationManager(CarContext carContext) {
        mLimitationAdapter = (LimitationAdapter)carContext.getCarConnection().getService(
                "LIMITATION_ADAPTER");
        mHandle = mLimitationAdapter.create();
    }

    /**
     * Get the limitation summary required by the HMI process.
     * 
     * @return the immutable summary
     * @throws CarException
     */
    public LimitationSummary getSummary() throws CarException {
        String jsonString;
        try {
            jsonString = mLimitationAdapter.getSummary(mHandle);
        } catch (ConnectionException e) {
            // Only the message is carried over; the ConnectionException itself is not attached as
            // a cause.
            throw new CarDataException(e.getMessage());
        }
        return jsonToSummary(jsonString);
    }
 

	 /**
	  * Expects {"summary":{"hmi-process":{...}}}. A missing required key or bad JSON makes
	  * org.json throw JSONException, which is logged here, so the caller receives null instead of
	  * an exception.
	  */
	 private LimitationSummary jsonToSummary(String json) {
        LimitationSummary summary = null;
        long totalMemory;
		long usedMemory;
		String platform;
		int time;
		int zero=0;

        try {
            JSONObject jsonObject = new JSONObject(json);

            jsonObject = jsonObject.getJSONObject(JSON_OBJECT_SUMMARY);
            if (jsonObject != null) {
                jsonObject = jsonObject.getJSONObject(JSON_OBJECT_HMI_PROCESS);
                if (jsonObject != null) {
                    totalMemory = jsonObject.getLong(JSON_OBJECT_MEMORY_TOTAL);
                    usedMemory = jsonObject.getLong(JSON_OBJECT_MEMORY_USAGE);
                    platform = jsonObject.getString(JSON_OBJECT_MEMORY_PLATFORM);
					// The time field is optional: a reply with only memory-total 100, memory-usage
					// 40 and memory-platform gives a summary with time 0.
					if(jsonObject.has(JSON_OBJECT_TIME))
					{
						time = jsonObject.getInt(JSON_OBJECT_TIME);
					}
                    else
					{
						time = zero;
					}


                    summary = new LimitationSummary(totalMemory, usedMemory, platform,time);
                }
            }

        } catch (JSONException e) {
            Logger.getLogger("LimitationManager").e(e, "An exception occurred");
        }
		return summary;
    }

    /**
     * Disposes all acquired resources.
     */
    public void destroy() {
        // The handle is not reset, so this manager should not be used after destroy.
        mLimitationAdapter.dispose(mHandle);
    }
}
