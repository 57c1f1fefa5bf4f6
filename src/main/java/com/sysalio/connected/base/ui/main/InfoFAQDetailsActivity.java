/*
 * Shows the entries of one FAQ topic as swipeable pages, one entry per page, starting at the entry
 * index passed in the intent. onCreate reads the topic index once, looks the topic up in the
 * FAQRepository singleton for the action bar title, and registers a content listener that
 * onDestroy unregisters. onResume looks the topic up again and builds a fresh pager adapter. That
 * adapter reads the mTopic field for both its page count and each page's question and answer.
 */
package com.sysalio.connected.base.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.adapter.FAQEntryListAdapter;
import com.sysalio.connected.base.ui.main.business.FAQRepository;
import com.sysalio.connected.base.ui.main.interfaces.IContentListener;
import com.sysalio.connected.base.ui.main.model.FAQEntry;
import com.sysalio.connected.base.ui.main.model.FAQTopic;
import com.sysalio.connected.base.util.BrandColorHelper;
import com.sysalio.connected.base.util.LinkHelper;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarContentSwitchImgLRS1;
import com.sysalio.widget.base.ActionbarImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;
import com.google.common.collect.Lists;

import java.util.List;

public class InfoFAQDetailsActivity extends BaseActivity {

    protected static final Logger sLogger = Logger.getLogger("connected.core.car");

    private FAQTopic mTopic;
    private int mTopicID;

    private FAQEntryListAdapter mListAdapter;

    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // no reaction
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // no reaction
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // no reaction
        }
    };

    private final IContentListener mContentListener = new IContentListener() {
        @Override
        public void update() {
            if (mListAdapter != null) {
                mListAdapter.setContent(mTopic.getEntries());

                mListAdapter.notifyDataSetChanged();
                final ListView listView = (ListView) findViewById(R.id.list);
                listView.invalidate();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getIntent().getExtras();
        // Bundle.getInt returns 0 for a missing key, so an absent "topic" selects the first topic;
        // the intent must carry extras, since b is used unchecked.
        mTopicID = b.getInt("topic");
        // Registration is static on FAQRepository and is balanced by the unregister in onDestroy;
        // dropping either side leaves them unmatched.
        FAQRepository.registerContentListener(mContentListener);

        FAQRepository faqRepository = FAQRepository.getInstance(this);
        mTopic = faqRepository.getFAQCollection().getTopics().get(mTopicID);

        ImageHolder iHolderUpCaret = new ImageHolder(InfoFAQHeadlineActivity.class,
                R.drawable.main_common_android_icon_connected, null);
        String title = "";
        // Falls back to an empty title when the topic or its title is null.
        if (mTopic != null && mTopic.getTitle() != null) {
            title = mTopic.getTitle().toString();
        }
        ActionbarImgLS1.setAsActionBar(this, iHolderUpCaret, title);

        setContentView(R.layout.connected_base_info_faq_details_pager);
    }

    @Override
    public void onResume() {
        super.onResume();

        FAQRepository faqRepository = FAQRepository.getInstance(this);
        // Re-read on every resume so the adapter built below reads the topic the repository holds
        // now, not the one from onCreate.
        mTopic = faqRepository.getFAQCollection().getTopics().get(mTopicID);

        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ActionbarContentSwitchImgLRS1 mPagerActionBar = (ActionbarContentSwitchImgLRS1) findViewById(R.id.view_pager_actionbar);
        viewPager.setAdapter(new InfoFAQDetailPagerAdapter());

        // bundled values
        Bundle b = getIntent().getExtras();
        // A missing "entry" extra yields 0, the first page.
        int entryID = b.getInt("entry");

        // Must follow setAdapter: ViewPager ignores setCurrentItem while it has no adapter or no
        // pages. An index past the end is clamped, e.g. entry 7 with 5 entries opens page 4.
        viewPager.setCurrentItem(entryID);
        // Links the action bar widget to the pager; the listener passed ignores all page events.
        mPagerActionBar.setViewPager(viewPager, mPageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the registration made in onCreate.
        FAQRepository.unregisterContentListener(mContentListener);
    }

    /**
     * Inflates one page per FAQ entry of mTopic; the inflated view itself serves as the page key.
     */
    private class InfoFAQDetailPagerAdapter extends PagerAdapter {
        private final LayoutInflater mInflator;

        public InfoFAQDetailPagerAdapter() {
            mInflator = (LayoutInflater) InfoFAQDetailsActivity.this
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            int result = 0;

            if (mTopic != null) {
                // Yields 0 when no topic was found, giving an empty pager that never asks for
                // pages.
                result = mTopic.getEntries().size();
            }

            return result;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == (View) object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and added to the container explicitly below, since
            // a PagerAdapter must add its own pages.
            final View view = mInflator.inflate(R.layout.connected_base_info_faq_details,
                    container, false);
            List<FAQEntry> entries;

            try {
                entries = mTopic.getEntries();
            }
            catch (Exception e) {
                // Any failure reading the entries, such as a null mTopic, falls back to an empty
                // list.
                entries = Lists.newArrayList();
            }

            FAQEntry entry = entries.get(position);
            TextView txtQuestion = (TextView) view.findViewById(R.id.question);
            txtQuestion.setText(entry.getQuestion());

            TextView txtAnswer = (TextView) view.findViewById(R.id.answer);
            txtAnswer.setText(entry.getAnswer());
            txtAnswer.setTextIsSelectable(true);
            // Selectable text plus LinkMovementMethod keeps links in the answer clickable while
            // allowing copy.
            txtAnswer.setMovementMethod(LinkMovementMethod.getInstance());
            txtAnswer.setLinkTextColor(BrandColorHelper
                    .getLinkColor(getApplicationContext()));
            LinkHelper.stripUnderlines(txtAnswer);

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Mirrors the addView in instantiateItem, since the object is the page view.
            container.removeView((View) object);
        }
    }
}
