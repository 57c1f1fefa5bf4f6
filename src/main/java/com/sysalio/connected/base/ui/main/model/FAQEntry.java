package com.sysalio.connected.base.ui.main.model;

import android.text.Html;

/**
 * One question of the FAQ with its answer. The answer may hold HTML (links).
 */
public class FAQEntry {

    private String mQuestion;

    private String mAnswer;

    /**
     * @param androidFlags the flags of the entry's "android" attribute, or null; not kept, as
     *            nothing reads them
     */
    public FAQEntry(final String[] androidFlags) {
    }

    /**
     * @param question the question text; surrounding white space of the document is dropped
     */
    public void setQuestion(final String question) {
        mQuestion = question.trim();
    }

    /**
     * @param answer the answer, plain text or HTML
     */
    public void setAnswer(final String answer) {
        mAnswer = answer;
    }

    /**
     * @return the question text
     */
    public String getQuestion() {
        return mQuestion;
    }

    /**
     * @return the answer with its HTML markup (links) turned into spans
     */
    public CharSequence getAnswer() {
        return mAnswer == null ? "" : Html.fromHtml(mAnswer);
    }
}
