package com.sysalio.connected.base.ui.main.model;

import java.util.ArrayList;
import java.util.List;

/**
 * All FAQ topics, in document order.
 */
public class FAQCollection {

    private final List<FAQTopic> mTopics = new ArrayList<FAQTopic>();

    /**
     * @param topic the topic to append
     */
    public void addTopic(final FAQTopic topic) {
        mTopics.add(topic);
    }

    /**
     * @return the topics; a topic's index is its id in the FAQ screens
     */
    public List<FAQTopic> getTopics() {
        return mTopics;
    }
}
