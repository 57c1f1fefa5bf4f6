/*
 * Feeds a draggable list of nearby categories and saves the new order after each drop. The adapter
 * keeps the same list it hands to ArrayAdapter, so getView and onDrop both work on the list the
 * adapter shows. Rows are built by NearBySortLayoutBase from the title string, the category icon
 * and a grab handle image.
 */
package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.android.views.NearBySortLayoutBase;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.widget.base.draglist.IDropListener;
import com.sysalio.widget.base.holder.ImageHolder;

import java.util.List;

public class NearBySortArrayAdapter extends ArrayAdapter<NearBySortModel> implements IDropListener{

    private final Context mContext;
    private final List<NearBySortModel> mList;

    public NearBySortArrayAdapter(final Context ctx, final List<NearBySortModel> list) {
        super(ctx, R.layout.lineitem_imgl_imgr, list);
        mContext = ctx;
        mList = list;
    }

    /**
     * Returns the live list, not a copy, so changes by the caller also change what the adapter
     * shows.
     */
    public List<NearBySortModel> getList() {
        return mList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearBySortModel model = mList.get(position);
        return NearBySortLayoutBase.createView(mContext, convertView, parent,
                mContext.getString(model.title), new ImageHolder(model.leftImageId),
                new ImageHolder(R.drawable.main_common_android_icon_grabtoorder));
    }

    @Override
    public void onDrop(int source, int target) {
        // Removing first and then inserting at target moves one item: with [A, B, C, D], source 0
        // and target 2 give [B, C, A, D].
        NearBySortModel post = mList.remove(source);
        mList.add(target, post);
        // The full reordered list is written after every drop, so the saved order always matches
        // the list.
        SocialSettings.INSTANCE.setNearBySort(mContext,mList);
    }
}
