/*
 * Empty subclass of BaseFragment that adds no behavior of its own.
 */
package com.sysalio.connected.social.android.fragment;

public class BaseDialogFragment extends BaseFragment {
}
