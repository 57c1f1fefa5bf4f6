package com.sysalio.connected.base.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysalio.connected.base.ui.main.InfoFAQDetailsActivity;
import com.sysalio.connected.base.ui.main.model.FAQEntry;

import java.util.List;

/**
 * Lists the questions of one FAQ topic; a tap on a question opens its answer in
 * {@link InfoFAQDetailsActivity}.
 */
public class FAQEntryListAdapter extends BaseAdapter {

    private final Context mContext;

    private final int mTopicId;

    private List<FAQEntry> mEntries;

    /**
     * @param context the context to inflate rows with and start the answers from
     * @param topicId the index of the topic in the FAQ
     * @param entries the entries of the topic
     */
    public FAQEntryListAdapter(final Context context, final int topicId, final List<FAQEntry> entries) {
        mContext = context;
        mTopicId = topicId;
        mEntries = entries;
    }

    /**
     * @param entries the entries to show from now on
     */
    public void setContent(final List<FAQEntry> entries) {
        mEntries = entries;
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public FAQEntry getItem(final int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1,
                    parent, false);
        }
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getQuestion());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(mContext, InfoFAQDetailsActivity.class);
                // The adapter may hold the application context, which needs a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("topic", mTopicId);
                intent.putExtra("entry", position);
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
