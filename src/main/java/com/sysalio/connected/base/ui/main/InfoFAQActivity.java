/*
 * Lists the titles of the FAQ topics from the shared FAQRepository, which loads the FAQ on its
 * first use, and opens the question list of the tapped topic. Only the row position travels to the
 * next screen, as the int extra "topic".
 */
package com.sysalio.connected.base.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.business.FAQRepository;
import com.sysalio.connected.base.ui.main.model.FAQTopic;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the FAQ topics; a tap on a topic lists its questions in {@link InfoFAQHeadlineActivity}.
 */
public class InfoFAQActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageHolder iHolderUpCaret = new ImageHolder(InfoActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret, R.string.SID_CE_CA_CONT_FAQ_BTN);

        setContentView(R.layout.connected_base_info_faq_list);

        // Titles are added in the collection's order, so a row's position equals the topic's index
        // in the FAQ. If the FAQ could not be read, the collection is empty and so is the list.
        List<String> titles = new ArrayList<String>();
        for (FAQTopic topic : FAQRepository.getInstance(this).getFAQCollection().getTopics()) {
            titles.add(topic.getTitle());
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(InfoFAQActivity.this, InfoFAQHeadlineActivity.class);
                // Passes an index rather than the topic. Reordering or filtering the titles here
                // would make a tap open the wrong topic.
                intent.putExtra("topic", position);
                startActivity(intent);
            }
        });
    }
}
