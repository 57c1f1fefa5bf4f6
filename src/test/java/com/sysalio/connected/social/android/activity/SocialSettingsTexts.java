/*
 * Collects the text of every TextView in a view tree, depth-first in child order, for tests that
 * check what a screen shows.
 */
package com.sysalio.connected.social.android.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads the texts a view tree shows. */
final class SocialSettingsTexts {

    static List<String> all(View view) {
        List<String> out = new ArrayList<String>();
        // Any other leaf view adds nothing, so a tree without TextViews gives an empty list.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(all(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private SocialSettingsTexts() {
    }
}
