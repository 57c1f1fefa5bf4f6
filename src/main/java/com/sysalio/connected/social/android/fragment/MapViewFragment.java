/*
 * Map fragment with no behaviour beyond what BaseFragment provides.
 */
package com.sysalio.connected.social.android.fragment;

public class MapViewFragment extends BaseFragment {
}
