/*
 * Lets the user turn activity recommendations on or off and shows their condition list. The switch
 * state lives in the lowest bit of one integer mark number stored through SocialSettings. onCreate
 * builds the Condition list from two string arrays and loads the saved number, passing a default
 * derived from the recommendation array. initView reflects that bit in the checkbox and in each
 * condition's enableFlag, then a listener rewrites the bit in settings, refreshes the list and
 * records a Mixpanel event.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.adapter.ConditionAdapter;
import com.sysalio.connected.social.android.model.Condition;
import com.sysalio.connected.social.android.model.ConditionUtil;
import com.sysalio.connected.social.android.views.NoScrollListview;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;

import java.util.List;

/**
 * 活动
 * 
 */
public class ActivityFragment extends LBSBaseFragment {

	private boolean swStatusflag;
	private CheckBox mSwActivity;
	private NoScrollListview mLvActivityCondition;
	/**
	 * Cached mark number; the switch listener reloads it from settings before changing it.
	 */
	private int mActivityTotalMarkNum;

	private List<Condition> mActivityCondition;
	private String[] mArrayActivityRecommendation;

	private ConditionAdapter conditionAdapter;
	/**
	 * Fallback passed to each SocialSettings read and to the adapter, from
	 * ConditionUtil.getMaxMarkNumByArray over the recommendation strings.
	 */
	private int defautlActivityTotalMarkNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mArrayActivityRecommendation = getActivity().getResources().getStringArray(R.array.activity_recommendation);
		String activityArrayConditionCn[] = getActivity().getResources().getStringArray(R.array.activity_recommendation_cn);
		mActivityCondition = ConditionUtil.getConditionMapByArray(mArrayActivityRecommendation, activityArrayConditionCn);
		defautlActivityTotalMarkNum = ConditionUtil.getMaxMarkNumByArray(mArrayActivityRecommendation);
		mActivityTotalMarkNum = SocialSettings.INSTANCE.getActivityTotalMarkNum(getActivity(), defautlActivityTotalMarkNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_activity, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		ScrollView sv = (ScrollView) view.findViewById(R.id.scrollview_activity);
		sv.smoothScrollTo(0, 0);

		mSwActivity = (CheckBox) view.findViewById(R.id.swactivity);
		mLvActivityCondition = (NoScrollListview) view.findViewById(R.id.lv_activity_Condition);
		conditionAdapter = new ConditionAdapter(mActivityCondition, getActivity(), "activity_marknum", defautlActivityTotalMarkNum, this);
		mLvActivityCondition.setAdapter(conditionAdapter);
		// lowest bit of the mark number holds the switch state
		if ((mActivityTotalMarkNum & 1) == 1) {
			// The checkbox state is set before the listener is attached below, so restoring it
			// neither saves nor tracks anything.
			mSwActivity.setChecked(true);
			swStatusflag = true;
		} else {
			mSwActivity.setChecked(false);
			swStatusflag = false;
		}
		// Conditions are enabled only while the switch is on; notifyDataSetChanged redraws the
		// list with the new flags.
		for (Condition condition : mActivityCondition) {
			condition.enableFlag = swStatusflag;
		}
		conditionAdapter.notifyDataSetChanged();
		mSwActivity.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Starts from the stored value, not the cached field. Adding or subtracting 1
				// flips bit 0 when it was in the opposite state: a stored 6 becomes 7 when
				// checked, and 7 becomes 6 when unchecked.
				mActivityTotalMarkNum = SocialSettings.INSTANCE.getActivityTotalMarkNum(getActivity(), defautlActivityTotalMarkNum);
				if (isChecked) {
					mActivityTotalMarkNum += 1;
				} else {
					mActivityTotalMarkNum -= 1;
				}
				SocialSettings.INSTANCE.setActivityTotalMarkNum(getActivity(), mActivityTotalMarkNum);
				for (Condition condition : mActivityCondition) {
					condition.enableFlag = isChecked;
				}
				conditionAdapter.notifyDataSetChanged();
				MixpanelWrapper.track(getActivity().getApplicationContext(), isChecked?MixpanelEvent.MOBILE_LBS_ACTIVITY_ON:MixpanelEvent.MOBILE_LBS_ACTIVITY_OFF);
			}
		});
	}

	@Override
	public void closeSwitch() {
		// setChecked fires the change listener only when the box was checked, so the bit is then
		// cleared, saved and tracked as an off event; an unchecked box is left as is.
		mSwActivity.setChecked(false);
	}
}
