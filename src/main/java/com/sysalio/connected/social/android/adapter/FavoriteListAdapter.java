/*
 * Shows a list of CommonVenue items, each with an image, a name with a type icon and a detail
 * line. The list, context and inflater come from SocialBaseAdapter. The event type picks the
 * placeholder drawable passed to UniversalImageLoadTool and the icon beside the name. Activity
 * items replace the address line with their begin and end times.
 */
package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.views.IconTextView;
import com.sysalio.connected.social.feature.CommonVenue;
import com.sysalio.connected.social.feature.hactivity.HActivity;
import com.sysalio.connected.social.util.UniversalImageLoadTool;

import java.util.List;

public class FavoriteListAdapter extends SocialBaseAdapter<CommonVenue> {

    /**
     * Caches the three child views in the row's tag so recycled rows skip findViewById.
     */
    private static class ViewHoler {
        private ImageView ivImage;
        private TextView tvAddress;
        private IconTextView itvName;

    }

    public FavoriteListAdapter(List<CommonVenue> list, final Context ctx) {
        super(list, ctx);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holder ;
        if(convertView==null){
            // Inflated with a null parent, so the row's own layout parameters from XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.favorite_list_item_layout,null);
            holder = new ViewHoler();
            holder.ivImage= (ImageView)convertView.findViewById(R.id.ivImage);
            holder.tvAddress=(TextView)convertView.findViewById(R.id.tvAddress);
            holder.itvName=(IconTextView)convertView.findViewById(R.id.itvName);
            convertView.setTag(holder);
        }else{
            holder = (ViewHoler)convertView.getTag();
        }
        CommonVenue cv = mList.get(position);

            // Set for every type first; the activity case below overwrites it with the time range.
            holder.tvAddress.setText(String.format(mContext.getResources().getString(R.string.detail_address), cv.getAddress()));
            holder.itvName.setText(cv.getName());
            // Event types without a case leave ivImage and the name icon as the inflated or
            // recycled view had them.
            switch (cv.getEventType()) {
                case EVENT_TYPE_HOTEL:
                    UniversalImageLoadTool.disPlayScaleType(cv.getsImage().getUrl(), holder.ivImage, R.drawable.icon_hotel_100);
                    holder.itvName.setImage(R.drawable.menu_ico_hotel);
                break;
                case EVENT_TYPE_ACTIVITY:
                    UniversalImageLoadTool.disPlayScaleType(cv.getsImage().getUrl(), holder.ivImage, R.drawable.icon_show_100);
                    // The cast assumes every item of activity type is an HActivity, which supplies
                    // the begin and end times.
                    HActivity hActivity = (HActivity)cv;
                    String activityTimeStr = String.format(mContext.getResources().getString(R.string.activity_time), hActivity.getBeginTime(), hActivity.getEndTime());
                    holder.tvAddress.setText(activityTimeStr);
                    holder.itvName.setImage(R.drawable.ico_activity);
                    break;
                case EVENT_TYPE_MOVIE:
                    UniversalImageLoadTool.disPlayScaleType(cv.getsImage().getUrl(), holder.ivImage, R.drawable.icon_movie_100);
                    holder.itvName.setImage(R.drawable.menu_ico_movie);
                    break;
                case EVENT_TYPE_RESTAURANT:
                    UniversalImageLoadTool.disPlayScaleType(cv.getsImage().getUrl(), holder.ivImage, R.drawable.icon_restaurant_100);
                    holder.itvName.setImage(R.drawable.ico_dining);
                    break;

            }
        return convertView;
    }

}
