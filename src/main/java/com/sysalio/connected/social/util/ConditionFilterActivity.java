/*
 * Decides whether an HActivity belongs to an enabled activity category. Each call rebuilds the
 * Condition list from two string-array resources, reads a bitmask from SocialSettings, and matches
 * the activity's type text against each enabled condition.
 */
package com.sysalio.connected.social.util;

import android.content.Context;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.Condition;
import com.sysalio.connected.social.android.model.ConditionUtil;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

import java.util.List;

/**
 * define the condition of activity filtering
 * 
 */
public class ConditionFilterActivity implements IConditionFilter<HActivity> {
	/**
	 * Context from the caller.
	 */
	private final Context mContext;

	/**
	 * @param context
	 *            {@link #mContext}
	 */
	public ConditionFilterActivity(Context context) {
		mContext = context;
	}

	@Override
	public boolean filterCondition(HActivity filterObj) {
		boolean result = false;
		String[] activityArrayCondition = mContext.getResources().getStringArray(R.array.activity_recommendation);

		String[] activityArrayConditionCn = mContext.getResources().getStringArray(R.array.activity_recommendation_cn);
		List<Condition> conditionList = ConditionUtil
				.getConditionMapByArray(activityArrayCondition,activityArrayConditionCn);
		int defaultMarkNum = ConditionUtil.getMaxMarkNumByArray(activityArrayCondition);
		int markNum = SocialSettings.INSTANCE.getActivityTotalMarkNum(mContext, defaultMarkNum);
		for (Condition condition : conditionList) {
			// A condition counts only if all its bits are set in the mask: mark 4 with mask 6
			// gives 4 & 6 = 4, enabled; with mask 3 it gives 0, skipped.
			if ((condition.conditionMarkNum & markNum) == condition.conditionMarkNum) {
				String activityType = filterObj.getmType();
				// The type is matched as a substring of either name, the second taken from the _cn
				// array; the first hit ends the loop, and an empty list or no hit leaves false.
				if (activityType.contains(condition.conditionName) || activityType.contains((condition.conditionNameCn))) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
}
