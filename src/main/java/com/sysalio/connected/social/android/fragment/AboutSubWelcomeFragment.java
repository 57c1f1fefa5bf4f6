/*
 * Inflates the welcome layout as the fragment's view and adds no behaviour of its own.
 */
package com.sysalio.connected.social.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalio.connected.social.R;

/**
 * About page "welcome": the introduction to the app's features.
 */
public class AboutSubWelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }
}
