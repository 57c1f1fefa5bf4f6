package com.sysalio.connected.social.hmi.adapter;

import java.util.HashMap;

/**
 * The sender row above a picture: avatar and nickname, where the nickname can be replaced by a
 * prompt (saving, saved, failed).
 */
public class QQTitleListAdapter extends QQOneMsgTextTitleListAdapter {

    private final HashMap<Integer, String> mTexts = new HashMap<Integer, String>();

    /**
     * Shows a text instead of the nickname of a row and sends the row again.
     *
     * @param index the row index
     * @param text the text
     */
    public void updateItemStringByIndex(int index, String text) {
        mTexts.put(index, text);
        updateItem(index, getItem(index));
    }

    @Override
    public void clear() {
        super.clear();
        mTexts.clear();
    }

    @Override
    protected String getText(int index) {
        String text = mTexts.get(index);
        return text != null ? text : super.getText(index);
    }
}
