/*
 * Dining counterpart of the activity switch screen: a checkbox turns restaurant recommendations on
 * or off, and a non-scrolling list shows their conditions. onCreate loads the recommendation
 * strings, builds the Condition list and reads the saved dining mark number, with a default
 * computed from the same strings. initView mirrors the number's lowest bit in the checkbox and in
 * each condition. It then attaches a listener that rewrites that bit in settings, refreshes the
 * list and tracks a Mixpanel event. closeSwitch turns the switch off by unchecking the box.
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
 * <p>Title: DiningFragment.java</p>
 * <p>Description: </p>
 * 餐饮
 */
public class DiningFragment extends LBSBaseFragment {

	private CheckBox mSwDining; // 餐饮开关
	private NoScrollListview mLvDiningCondition; // 餐饮条件列表
	/**
	 * Switch state read from bit 0 when the view is built, then copied into each condition's
	 * enableFlag.
	 */
	private boolean swStatusflag;
	/**
	 * Reloaded from SocialSettings inside the listener, so this copy is current only right after
	 * onCreate or a toggle.
	 */
	private int mDiningTotalMarkNum;

	private List<Condition> mDiningCondition;
	private String[] mArrayDiningRecommendation;

	private ConditionAdapter conditionAdapter;
	/**
	 * Fallback for each settings read, computed by ConditionUtil.getMaxMarkNumByArray over the
	 * dining strings.
	 */
	private int defautlDiningTotalMarkNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 装载美食推荐文字扎到String数组里面
		mArrayDiningRecommendation = getActivity().getResources().getStringArray(R.array.dining_recommendation);
		// Both arrays go to ConditionUtil together to build mDiningCondition.
		String diningArrayConditionCn[] = getActivity().getResources().getStringArray(R.array.dining_recommendation_cn);
		// 初始化数据对象
		mDiningCondition = ConditionUtil.getConditionMapByArray(mArrayDiningRecommendation, diningArrayConditionCn);
		// 计算默认的总权重
		defautlDiningTotalMarkNum = ConditionUtil.getMaxMarkNumByArray(mArrayDiningRecommendation);
		// 读取保存的餐饮权重
		mDiningTotalMarkNum = SocialSettings.INSTANCE.getDiningTotalMarkNum(getActivity(), defautlDiningTotalMarkNum);
	}

	/**
	 * 视图处理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 装载xml文件
		View view = inflater.inflate(R.layout.fragment_dining, container, false);
		// 展开给视图赋值
		initView(view);
		return view;
	}

	/**
	 * view创建好后的处理
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// 父类处理
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * 展开给视图赋值
	 */
	private void initView(View view) {
		// 将scrollView赋值
		ScrollView sv = (ScrollView) view.findViewById(R.id.scrollview_dining);
		// 滚动到顶部
		sv.smoothScrollTo(0, 0);
		// 餐饮开关
		mSwDining = (CheckBox) view.findViewById(R.id.swDining);
		// 餐饮条件列表
		mLvDiningCondition = (NoScrollListview) view.findViewById(R.id.lv_dining_Condition);
		// 餐饮处理adapter
		conditionAdapter = new ConditionAdapter(mDiningCondition, getActivity(), "dining_marknum", defautlDiningTotalMarkNum, this);
		// 设置adapter
		mLvDiningCondition.setAdapter(conditionAdapter);
		// 最低位表示开关状态
		if ((mDiningTotalMarkNum & 1) == 1) {
			// Set before the listener exists below, so restoring the saved state does not write
			// back to settings or fire tracking.
			mSwDining.setChecked(true);
			swStatusflag = true;
		} else {
			mSwDining.setChecked(false);
			swStatusflag = false;
		}
		// Conditions stay disabled while dining is off and enabled while it is on.
		for (Condition condition : mDiningCondition) {
			condition.enableFlag = swStatusflag;
		}
		conditionAdapter.notifyDataSetChanged();
		mSwDining.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the saved value again; with bit 0 clear, checking adds 1 (4 becomes 5),
				// and with it set, unchecking subtracts 1 (5 becomes 4).
				mDiningTotalMarkNum = SocialSettings.INSTANCE.getDiningTotalMarkNum(getActivity(), defautlDiningTotalMarkNum);
				if (isChecked) {
					mDiningTotalMarkNum += 1;
				} else {
					mDiningTotalMarkNum -= 1;
				}
				SocialSettings.INSTANCE.setDiningTotalMarkNum(getActivity(), mDiningTotalMarkNum);
				for (Condition condition : mDiningCondition) {
					condition.enableFlag = isChecked;
				}
				// Redraws the rows so their enabled state matches the switch.
				conditionAdapter.notifyDataSetChanged();
				MixpanelWrapper.track(getActivity().getApplicationContext(), isChecked?MixpanelEvent.MOBILE_LBS_RESTAURANT_ON:MixpanelEvent.MOBILE_LBS_RESTAURANT_OFF);
			}
		});
	}

	@Override
	public void closeSwitch() {
		// Only a real change from checked to unchecked fires the listener, which then clears and
		// saves bit 0 and tracks the off event.
		mSwDining.setChecked(false);
	}
}
