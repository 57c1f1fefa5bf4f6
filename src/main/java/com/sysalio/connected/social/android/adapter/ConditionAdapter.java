/*
 * Binds each Condition to a row with a name and a checkbox whose checked state is a bit test
 * against a mark number stored through SocialSettings under mMarkNumKey. getView reads the stored
 * number on every bind to set the checkbox. The checkbox listener reads it again, adds or
 * subtracts the condition's bits, and writes it back. The markNum field is shared scratch space
 * between binding and listeners, and the fragment is told to close its switch when only the value
 * 1 is left.
 */
package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.fragment.LBSBaseFragment;
import com.sysalio.connected.social.android.model.Condition;
import com.sysalio.connected.social.hmi.settings.SocialSettings;

import java.util.List;

public class ConditionAdapter extends BaseAdapter {

    private final List<Condition> myConditionList;
    private final Context mContext;
    private final String mMarkNumKey;
    private final LayoutInflater mInflater;
    /**
     * Scratch value overwritten from settings before every use, so it never carries state between
     * rows.
     */
    private int markNum;
    /**
     * Passed as the default argument on every getCurrentMarkNum call.
     */
    private final int mdefValue;
    private final LBSBaseFragment mLBSBaseFragment;

    public ConditionAdapter(List<Condition> myConditionList,
            Context context, String markNumKey, int defValue,
            LBSBaseFragment LBSBaseFragment) {
        this.myConditionList = myConditionList;
        this.mContext = context;
        this.mMarkNumKey = markNumKey;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mdefValue = defValue;
        this.mLBSBaseFragment = LBSBaseFragment;
    }

    @Override
    public int getCount() {
        return this.myConditionList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.myConditionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.conditionitem, null);
            vh = new ViewHolder();
            vh.tvConditionName = (TextView) convertView
                    .findViewById(R.id.tv_condition_name);
            vh.swCondition = (CheckBox) convertView
                    .findViewById(R.id.sw_condition);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final Condition condition = this.myConditionList.get(position);

        vh.tvConditionName.setText(condition.conditionName);
        // Re-read on every bind because another row's listener may have changed the stored number
        // since the last bind.
        markNum = SocialSettings.INSTANCE.getCurrentMarkNum(mContext,
                mMarkNumKey, mdefValue);
        vh.swCondition.setEnabled(condition.enableFlag);
        // Cleared before setChecked so setting the state on a recycled row does not fire the
        // previous row's listener and rewrite the stored number.
        vh.swCondition.setOnCheckedChangeListener(null);
        // All bits of conditionMarkNum must be set: with markNum 5 (binary 101), a condition of 4
        // gives 5 & 4 = 4 and is checked, while a condition of 2 gives 0 and is unchecked.
        if ((markNum & condition.conditionMarkNum) == condition.conditionMarkNum) {
            vh.swCondition.setChecked(true);
        } else {
            vh.swCondition.setChecked(false);
        }
        vh.swCondition
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        // Read fresh rather than trusting the field, which holds whatever the last
                        // bound row loaded.
                        markNum = SocialSettings.INSTANCE
                                .getCurrentMarkNum(mContext, mMarkNumKey,
                                        mdefValue);
                        if (isChecked) {
                            markNum += condition.conditionMarkNum;
                        } else {
                            markNum -= condition.conditionMarkNum;
                        }
                        SocialSettings.INSTANCE
                                .setCurrentMarkNum(mContext, mMarkNumKey,
                                        markNum);
                        // For example, stored 5 with condition 4 unchecked gives 5 - 4 = 1,
                        // leaving only bit 1, and the fragment's switch is closed.
                        if (markNum == 1) {
                            mLBSBaseFragment.closeSwitch();
                        }
                    }
                });
        return convertView;
    }

    class ViewHolder {
        TextView tvConditionName;
        CheckBox swCondition;
    }
}
