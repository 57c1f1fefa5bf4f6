/*
 * Hosts several second-level social settings screens in one activity, choosing the title resource
 * and the fragment from one page-type number passed in the launching intent. onCreate reads that
 * number into subNum before calling super.onCreate, so getCustomerTitleId returns the matching
 * title from then on. It then builds the fragment for that page type and hands it to
 * switchFragment for the fmContainer view.
 */
package com.sysalio.connected.social.android.activity;

import android.os.Bundle;
import android.view.View;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.fragment.ActivityFragment;
import com.sysalio.connected.social.android.fragment.BaseFragment;
import com.sysalio.connected.social.android.fragment.DiningFragment;
import com.sysalio.connected.social.android.fragment.HotelFragment;
import com.sysalio.connected.social.android.fragment.NearByContentUpdateFragment;
import com.sysalio.connected.social.android.fragment.NearBySortFragment;
import com.sysalio.connected.social.android.fragment.PhoneMicPromptFragment;

/**
 * 
 * Social相关 设置 二级页面 部分页面集合
 * 
 */
public class SocialSettingSubActivity extends SocialBaseActivity {
    /** 微博更新时间间隔 */
    public static final int SETTING_SUB_WEIBO_UPDATE_INTERVAL = 1;
    /** Dining setting */
    public static final int SETTING_SUB_DINING = 2;
    /** Activity Week setting */
    public static final int SETTING_SUB_ACTIVITY = 3;
    /** Hotel setting */
    public static final int SETTING_SUB_HOTEL = 4;
    /** Phone Mic setting */
    public static final int SETTING_SUB_PHONE_MIC = 5;
    /** 内容更新时间 */
    public static final int SETTING_SUB_CONTENT_UPDATE = 6;
    /** pageType key */
    public static final String SETTING_SUB_PAGETYPE = "setting_sub_pagetype";
    /** 关于 */
    public static final int SETTING_SUB_ABOUT = 7;
    
    /** 排序 */
    public static final int SETTING_SUB_SORT = 8;

    /**
     * Page type read from the SETTING_SUB_PAGETYPE extra, or 0 when the extra is absent; both
     * switches below branch on it.
     */
    private int subNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getCustomerTitleId() {
        // Page types without a case keep 0 here: the missing-extra value 0 and SETTING_SUB_ABOUT
        // (7). For example, subNum 8 (SETTING_SUB_SORT) returns R.string.nearby_edit_sort.
        int title = 0;
        switch (subNum) {
            case SETTING_SUB_WEIBO_UPDATE_INTERVAL:
                title = R.string.weibo_update_interval;
                break;
            case SETTING_SUB_DINING:
                title = R.string.dining;
                break;
            case SETTING_SUB_ACTIVITY:
                title = R.string.activity;
                break;
            case SETTING_SUB_HOTEL:
                title = R.string.hotel;
                break;
            case SETTING_SUB_PHONE_MIC:
                title = R.string.microphone;
                break;
            case SETTING_SUB_CONTENT_UPDATE:
                title = R.string.settings_content_update;
                break;
            case SETTING_SUB_SORT:
                title = R.string.nearby_edit_sort;
                break;
            default:
                break;
        }
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate so that subNum already holds the requested page whenever the
        // title is asked for.
        subNum = getIntent().getIntExtra(SETTING_SUB_PAGETYPE, 0);
        super.onCreate(savedInstanceState);

        // Stays null for page types with no case below: 0, SETTING_SUB_WEIBO_UPDATE_INTERVAL (1)
        // and SETTING_SUB_ABOUT (7). For example, page type 6 builds a
        // NearByContentUpdateFragment.
        BaseFragment fragment = null;
        switch (subNum) {
            case SETTING_SUB_DINING:
                fragment = new DiningFragment();
                break;
            case SETTING_SUB_ACTIVITY:
                fragment = new ActivityFragment();
                break;
            case SETTING_SUB_HOTEL:
                fragment = new HotelFragment();
                break;
            case SETTING_SUB_PHONE_MIC:
                fragment = new PhoneMicPromptFragment();
                break;
            case SETTING_SUB_CONTENT_UPDATE:
                fragment = new NearByContentUpdateFragment();
                break;
            case SETTING_SUB_SORT:
                fragment = new NearBySortFragment();
                break;
            default:
                break;
        }
        // Whatever fragment the switch produced, including null, is passed unchanged to the
        // base-class switchFragment for the fmContainer view.
        switchFragment(R.id.fmContainer, false, fragment);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
