/*
 * Shows the hotel recommendation switch and its list of conditions, with the switch state kept in
 * the lowest bit of a stored integer mark. onCreate builds the conditions from two parallel string
 * arrays and reads the stored mark. initView then sets the switch and every condition's enable
 * flag from that bit. The switch listener writes the bit back to settings and reports the change
 * to Mixpanel.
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

public class HotelFragment extends LBSBaseFragment {

	private NoScrollListview mLvHotelCondition;
	private CheckBox mSwHotel;
	private List<Condition> mHotelCondition;
	private String[] mArrayHotelRecommendation;
	private ConditionAdapter conditionAdapter;
	/**
	 * Mark taken from the recommendation array; it is the fallback when no mark is stored and is
	 * also handed to the adapter.
	 */
	private int defautlHotelTotalMarkNum;
	private int mHotelTotalMarkNum;// 配置文件存储的mark
	private boolean swStatusflag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// find recommentdations
		mArrayHotelRecommendation = getActivity().getResources()
				.getStringArray(R.array.hotel_recommendation);
		String[] hotelArrayConditionCn = getActivity().getResources()
				.getStringArray(R.array.hotel_recommendation_cn);
		mHotelCondition = ConditionUtil.getConditionMapByArray(
				mArrayHotelRecommendation, hotelArrayConditionCn);
		defautlHotelTotalMarkNum = ConditionUtil
				.getMaxMarkNumByArray(mArrayHotelRecommendation);
		mHotelTotalMarkNum = SocialSettings.INSTANCE.getHotelTotalMarkNum(
				getActivity(), defautlHotelTotalMarkNum);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hotel, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		final ScrollView hotelSV = (ScrollView) view
				.findViewById(R.id.scrollview_hotel);
		hotelSV.smoothScrollTo(0, 0);
		mSwHotel = (CheckBox) view.findViewById(R.id.swHotel);
		mLvHotelCondition = (NoScrollListview) view
				.findViewById(R.id.lv_hotel_Condition);
		conditionAdapter = new ConditionAdapter(mHotelCondition, getActivity(),
				"hotel_marknum", defautlHotelTotalMarkNum, this);
		mLvHotelCondition.setAdapter(conditionAdapter);
		
		// 初始化开关和开关所对应的condition item
		if ((mHotelTotalMarkNum & 1) == 1) {
			mSwHotel.setChecked(true);
			swStatusflag = true;
		} else {
			mSwHotel.setChecked(false);
			swStatusflag = false;
		}
		// Conditions follow the switch, so with it off every item is shown disabled.
		for (Condition condition : mHotelCondition) {
			condition.enableFlag = swStatusflag;
		}
		conditionAdapter.notifyDataSetChanged();

		
		// The listener is attached after the initial setChecked call, so restoring the saved state
		// neither rewrites settings nor sends a tracking event.
		mSwHotel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Rereads the saved mark instead of the field, so the change starts from the value
				// currently in settings.
				mHotelTotalMarkNum= SocialSettings.INSTANCE
						.getHotelTotalMarkNum(getActivity(),
								defautlHotelTotalMarkNum);

				// 根据开关的选中与非选中增加或减少mark的最低位。
				// 根据状态设置每个condition的值
				if (isChecked) {
					// Example: a saved 6 becomes 7 when the switch is checked, and 7 returns to 6
					// when it is unchecked.
					mHotelTotalMarkNum += 1;
				} else {
					mHotelTotalMarkNum -= 1;
				}

				SocialSettings.INSTANCE.setHotelTotalMarkNum(getActivity(),
						mHotelTotalMarkNum);
				for (Condition condition : mHotelCondition) {
					condition.enableFlag = isChecked;
				}
				conditionAdapter.notifyDataSetChanged();
				MixpanelWrapper
				.track(getActivity().getApplicationContext(), isChecked?MixpanelEvent.MOBILE_LBS_HOTEL_ON: MixpanelEvent.MOBILE_LBS_HOTEL_OFF);
			}
		});
		
	}

	/**
	 * Unchecking fires the listener above only if the switch was on; the listener then saves the
	 * lowered mark and tracks the off event.
	 */
	@Override
	public void closeSwitch() {
		mSwHotel.setChecked(false);
	}
}
