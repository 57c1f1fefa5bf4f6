/*
 * Adds one duty to BaseFragment: subclasses must implement closeSwitch.
 */
package com.sysalio.connected.social.android.fragment;

/**
 * 车内lbs fragment的基类，没有任何扩展，只是为了区分关系
 *
 */
public abstract class LBSBaseFragment extends BaseFragment {

	public abstract void closeSwitch();

}
