/*
 * Lists the nearby categories, each with an icon and a title string resource. The title resource
 * id decides how the row is drawn and which setting it reflects. The movie row gets a checkbox
 * that writes its own switch through SocialSettings and sends a tracking event. The activity,
 * dining and hotel rows show read-only open or close text taken from bit 1 of their total mark
 * number.
 */
package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;

import java.util.List;

public class NearBySettingsAdapter extends SocialBaseAdapter<NearBySortModel> {

    public NearBySettingsAdapter(List<NearBySortModel> list, final Context ctx) {
        super(list, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.activity_near_by_listitem, null);
            vh = new ViewHolder();
            vh.leftImageView = (ImageView) convertView
                    .findViewById(R.id.id_listitem_left_image);
            vh.titleTextView = (TextView) convertView
                    .findViewById(R.id.id_listitem_title);
            vh.switchTextView = (TextView) convertView
                    .findViewById(R.id.id_listitem_switch_txt);
            vh.switchCheckbox = (CheckBox) convertView
                    .findViewById(R.id.id_listitem_checkbox_switch);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        NearBySortModel model = mList.get(position);
        // The resource id doubles as the row's type key for every branch below.
        int titleid = model.title;
        vh.leftImageView.setImageResource(model.leftImageId);
        vh.titleTextView.setText(mContext.getString(titleid));

        if (titleid == R.string.movie) {
            // The movie row swaps the status text for the checkbox; other rows keep the checkbox
            // INVISIBLE so it still takes up its space while hidden.
            vh.switchTextView.setVisibility(View.GONE);
            vh.switchCheckbox.setVisibility(View.VISIBLE);
        } else {
            vh.switchTextView.setVisibility(View.VISIBLE);
            vh.switchCheckbox.setVisibility(View.INVISIBLE);
        }

        if (titleid == R.string.movie) {
            // The checked state is set before this bind's listener is attached, so setting it here
            // does not write the movie switch or send a tracking event from this row's new
            // listener.
            vh.switchCheckbox.setChecked(SocialSettings.INSTANCE
                    .getSwitchMovie(mContext));
            vh.switchCheckbox
                    .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton arg0,
                                boolean isChecked) {
                            SocialSettings.INSTANCE.setSwitchMovie(mContext,
                                    isChecked);
                            // Each toggle sends an on or off event matching the new state.
                            MixpanelWrapper.track(mContext, isChecked ? MixpanelEvent.MOBILE_LBS_MOVIE_ON : MixpanelEvent.MOBILE_LBS_MOVIE_OFF);
                        }
                    });
        } else if (titleid == R.string.activity) {
            // Each category reads its own total mark number with 1 as the default argument.
            int a = SocialSettings.INSTANCE.getActivityTotalMarkNum(mContext, 1);
            updateLBSStatus(vh.switchTextView, a);
        } else if (titleid == R.string.dining) {
            int b = SocialSettings.INSTANCE.getDiningTotalMarkNum(mContext, 1);
            updateLBSStatus(vh.switchTextView, b);
        } else if (titleid == R.string.hotel) {
            int c = SocialSettings.INSTANCE.getHotelTotalMarkNum(mContext, 1);
            updateLBSStatus(vh.switchTextView, c);
        }
        return convertView;
    }

    // bit 1 of the mark number is the on/off switch of the category
    private void updateLBSStatus(final TextView tvTemp, final int markNum) {
        boolean isOpen = false;
        // Only the lowest bit counts: 5 (binary 101) shows open, 4 (binary 100) shows close, and
        // the default 1 shows open.
        if ((markNum & 1) == 1) {
            isOpen = true;
        }
        if (isOpen) {
            tvTemp.setText(mContext.getString(R.string.open));
        } else {
            tvTemp.setText(mContext.getString(R.string.close));
        }
    }

    class ViewHolder {
        ImageView leftImageView;
        TextView titleTextView;
        TextView switchTextView;
        CheckBox switchCheckbox;
    }
}
