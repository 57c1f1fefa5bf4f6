/*
 * Lists the questions of one FAQ topic chosen by the "topic" intent extra. onCreate builds the
 * action bar title by formatting the topic title into a string resource, with the up caret
 * pointing to InfoFAQActivity. onResume looks the topic up again, builds a new FAQEntryListAdapter
 * from its entries and sets the section divider title. If the lookup fails there, the list is
 * empty and the divider title stays empty.
 */
package com.sysalio.connected.base.ui.main;

import android.os.Bundle;
import android.widget.ListView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.adapter.FAQEntryListAdapter;
import com.sysalio.connected.base.ui.main.business.FAQRepository;
import com.sysalio.connected.base.ui.main.model.FAQEntry;
import com.sysalio.connected.base.ui.main.model.FAQTopic;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.SectionDividerS1;
import com.sysalio.widget.base.holder.ImageHolder;
import com.google.common.collect.Lists;

import java.util.List;

public class InfoFAQHeadlineActivity extends BaseActivity {

    protected static final Logger sLogger = Logger.getLogger("connected.core.car");

    private FAQEntryListAdapter mListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FAQRepository faqRepository = FAQRepository.getInstance(this);
        Bundle b = getIntent().getExtras();
        int topicID = b.getInt("topic");

        // creating our custom actionbar
        ImageHolder iHolderUpCaret = new ImageHolder(InfoFAQActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        // Unguarded here: a topic that cannot be found or has no title throws out of onCreate,
        // whereas onResume wraps the same lookup in a try block.
        String title = faqRepository.getFAQCollection().getTopics().get(topicID).getTitle()
                .toString();
        // String.format fills the topic title into the resource pattern; a pattern "Topic: %s"
        // with title "Connection" would give "Topic: Connection".
        String titleActionbar = String.format(getResources().getString(
                R.string.SID_CE_CA_CONT_FAQ_CATEGORY_TITLE), title);
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret, titleActionbar);

        setContentView(R.layout.connected_base_info_faq_headlines);
    }

    @Override
    protected void onResume() {
        super.onResume();

        FAQRepository faqRepository = FAQRepository.getInstance(this);
        Bundle b = getIntent().getExtras();
        int topicID = b.getInt("topic");
        String titleCategory = "";

        List<FAQEntry> entries;
        // If title lookup and entries succeed but the format call throws, entries is reset to
        // empty by the catch and titleCategory stays "".
        try {
            String title = faqRepository.getFAQCollection().getTopics().get(topicID).getTitle()
                    .toString();
            entries = faqRepository.getFAQCollection().getTopics().get(topicID).getEntries();
            titleCategory = String.format(
                    getResources().getString(R.string.SID_CE_CA_CONT_FAQ_CATEGORY_DIV_QUESTIONS),
                    title);

        }
        catch (Exception e) {
            entries = Lists.newArrayList();
        }

        // setup our Lists
        mListAdapter = new FAQEntryListAdapter(getApplicationContext(), topicID, entries);
        final ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(mListAdapter);

        // Sectiondevider
        SectionDividerS1 sectionDevider = (SectionDividerS1) findViewById(R.id.sectiondevider_category);
        // Receives "" when the lookup failed, leaving the divider untitled.
        sectionDevider.setTitleSlot(titleCategory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
