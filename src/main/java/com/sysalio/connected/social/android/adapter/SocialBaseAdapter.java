package com.sysalio.connected.social.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the social app's list adapters: holds the list (rows show it as it is, so changes to
 * it show after {@link #notifyDataSetChanged()}), the context and an inflater.
 *
 * @param <T>
 *            the type of the rows.
 */
public abstract class SocialBaseAdapter<T> extends BaseAdapter {

    protected List<T> mList;
    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * @param list
     *            the rows.
     * @param context
     *            the context.
     */
    public SocialBaseAdapter(List<T> list, Context context) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
