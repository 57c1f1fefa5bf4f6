package com.sysalio.connected.base.ui.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of FAQ entries.
 */
public class FAQTopic {

    private final String mTitle;

    private final List<FAQEntry> mEntries = new ArrayList<FAQEntry>();

    /**
     * @param title the title of the topic
     */
    public FAQTopic(final String title) {
        mTitle = title;
    }

    /**
     * @return the title of the topic
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * @return the entries, in document order
     */
    public List<FAQEntry> getEntries() {
        return mEntries;
    }

    /**
     * @return the number of entries
     */
    public int size() {
        return mEntries.size();
    }

    /**
     * @param entry the entry to append
     */
    public void addEntry(final FAQEntry entry) {
        mEntries.add(entry);
    }
}
