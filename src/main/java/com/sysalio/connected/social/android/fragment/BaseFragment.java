/*
 * Common parent for the app's fragments, extending the framework Fragment unchanged.
 */
package com.sysalio.connected.social.android.fragment;

import android.app.Fragment;

public class BaseFragment extends Fragment {
}
