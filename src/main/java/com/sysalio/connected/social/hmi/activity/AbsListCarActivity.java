/*
 * Base for list screens. It adds an auto-refresher whose periodic requests go to the subclass hook
 * requestDataInAutoRefresher, and keeps a "last updated" time in private shared preferences.
 */
package com.sysalio.connected.social.hmi.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sysalio.connected.social.common.util.DateTimeUtil;
import com.sysalio.connected.social.connectivity.AbstractAutoRefresher;

public abstract class AbsListCarActivity extends AbsBaseCarActivity {

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int getStateId() {

        return 0;
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    class StatusListAutorefresher extends AbstractAutoRefresher {

        protected StatusListAutorefresher(Context context, int intervalInSeconds) {

            super(context, intervalInSeconds);
        }

        @Override
        protected void requestData() {

            // Each refresh tick only calls the subclass's request method.
            requestDataInAutoRefresher();
        }
    }

    protected abstract void requestDataInAutoRefresher();

    private final String KEY_PRE_TIME = "pre_time";
    private final String PRE_TIME     = "sp_pre_time";

    protected void saveTime(String time) {

        SharedPreferences sp = mContext.getSharedPreferences(PRE_TIME, Context.MODE_PRIVATE);
        // commit writes synchronously, so getPreTime right afterwards sees the new value.
        sp.edit().putString(KEY_PRE_TIME, time).commit();
    }

    protected String getPreTime() {

        SharedPreferences sp = mContext.getSharedPreferences(PRE_TIME, Context.MODE_PRIVATE);
        // When nothing is stored, the current time in HH:mm is used, so the text is usually
        // localized text 66000, a space, and a time. An empty string is returned only if an empty
        // time was saved.
        String preTime = sp.getString(KEY_PRE_TIME, DateTimeUtil.getNowDate("HH:mm"));
        String uodateStr = "";
        if (!TextUtils.isEmpty(preTime)) {
            uodateStr = new StringBuilder(String.valueOf(getSubstitutionText(66000))).append(" ")
                    .append(preTime)
                    .toString();
        }
        return uodateStr;
    }

}
