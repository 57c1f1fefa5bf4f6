/*
 * Nearby settings screen with a custom action bar holding back and more buttons, a list of sort
 * categories that open sub-setting pages, and a row for the content-update interval. Categories
 * come from SocialSettings, with four built-in entries used when none are stored. onResume reloads
 * the list, rebuilds the views and refreshes the interval label each time the screen comes to the
 * front. The interval dialog writes the chosen index to SocialSettings and to preIndex, which sets
 * the dialog's preselection the next time it opens.
 */
package com.sysalio.connected.social.android.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sysalio.connected.social.R;
import com.sysalio.connected.social.android.adapter.NearBySettingsAdapter;
import com.sysalio.connected.social.android.dialog.IntervalDialog;
import com.sysalio.connected.social.android.model.NearBySortModel;
import com.sysalio.connected.social.hmi.settings.SocialSettings;
import com.sysalio.connected.social.util.MixpanelEvent;
import com.sysalio.connected.social.util.MixpanelWrapper;

import java.util.ArrayList;
import java.util.List;

public class SettingsNearByActivity extends SocialBaseActivity {
    private ListView mListView;
    private NearBySettingsAdapter mAdapter;

    private List<NearBySortModel> mList;
    private TextView mTvKM;
    /**
     * Saved interval value read in onResume; it is the dialog's chosen index, and updateTvKM puts
     * that same number into the label.
     */
    private int intervalKM = 1;
    /**
     * Index preselected when the interval dialog opens; loaded in onCreate and updated after each
     * choice.
     */
    private int preIndex = 1;
    private IntervalDialog intervalDialog;
    private PopupWindow morePW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        preIndex = SocialSettings.INSTANCE.getContentUpdate(this);
    }
    
    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        // The standard title, home and logo are turned off, and the actionbar_nearby_flow layout
        // is stretched across the bar instead.
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        final View cView = getLayoutInflater().inflate(R.layout.actionbar_nearby_flow, null);
        cView.findViewById(R.id.id_image_nearby_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击更多按钮，跳出【排序设置选项】
                initMorePopupWindow();
            }
        });
        
        cView.findViewById(R.id.id_nearby_image_slot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Close current activity
                finish();
            }
        });
        
        actionBar.setCustomView(cView, lp);
        // setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears every other display flag, so the
        // custom view is all the bar shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }
    
    private void initDatas() {
        // getNearBySort must return a non-null list, because size() is called on it; an empty list
        // is replaced by four defaults in this order: dining, activity, movie, hotel.
        mList = SocialSettings.INSTANCE.getNearBySort(this);
        
        if (mList.size() <= 0) {
            mList = new ArrayList<NearBySortModel>();
            
            final NearBySortModel dining = new NearBySortModel(R.drawable.ico_dining, R.string.dining);
            final NearBySortModel activity = new NearBySortModel(R.drawable.ico_activity, R.string.activity);
            final NearBySortModel movie = new NearBySortModel(R.drawable.menu_ico_movie, R.string.movie);
            final NearBySortModel hotel = new NearBySortModel(R.drawable.menu_ico_hotel, R.string.hotel);

            mList.add(dining);
            mList.add(activity);
            mList.add(movie);
            mList.add(hotel);
        }
    }
    
    private void initViews() {
        // Runs on every onResume, so each time the screen is shown a new adapter and new listeners
        // replace the old ones.
        mListView = (ListView) this.findViewById(R.id.id_nearby_sort_listview);
        mAdapter = new NearBySettingsAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NearBySortModel model = mList.get(position);
                // The branch is chosen by the row's title resource, and the page type extra tells
                // SocialSettingSubActivity which page to show; for example, a dining row sends 2.
                // A movie row matches no branch and opens nothing.
                int titleid = model.title;
                if (titleid == R.string.activity) {
                    //进入Activity界面
                    Intent intent = new Intent(SettingsNearByActivity.this, SocialSettingSubActivity.class);
                    intent.putExtra("setting_sub_pagetype", 3);
                    startActivity(intent);
                } else if (titleid == R.string.dining) {
                    //进入dining界面
                    Intent intent = new Intent(SettingsNearByActivity.this, SocialSettingSubActivity.class);
                    intent.putExtra("setting_sub_pagetype", 2);
                    startActivity(intent);
                } else if (titleid == R.string.hotel) {
                    //进入hotel界面
                    Intent intent = new Intent(SettingsNearByActivity.this, SocialSettingSubActivity.class);
                    intent.putExtra("setting_sub_pagetype", 4);
                    startActivity(intent);
                }
            }
        });
        
        mTvKM = (TextView) findViewById(R.id.tvKM);
        findViewById(R.id.layoutContentUpdate).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, preselected at preIndex, with its entries
                // taken from array_content_interval_km.
                intervalDialog = new IntervalDialog(SettingsNearByActivity.this, getString(R.string.settings_content_update) , R.array.array_content_interval_km, preIndex);
                intervalDialog.show();
                intervalDialog.setClicklistener(new IntervalDialog.ClickListenerInterface() {

                    @Override
                    public void doChanged(int index) {
                        // The chosen index is saved first and then used for the label and for
                        // analytics: 0 logs the manual-update event, and any other index logs the
                        // distance event with the index attached.
                        SocialSettings.INSTANCE.setContentUpdate(SettingsNearByActivity.this, index);
                        preIndex = index;
                        updateTvKM(index);
                        if (index == 0) {
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBILE_LBS_UPDATE_MANUAL);
                        } else {
                            MixpanelWrapper.track(getApplicationContext(), MixpanelEvent.MOBILE_LBS_UPDATE_DISTANCE, index);
                        }
                    }
                });
            }
        });
    }
    
    @Override
    protected void onResume() {
        // Data must load before the views, because initViews hands mList to the adapter.
        initDatas();
        initViews();
        intervalKM = SocialSettings.INSTANCE.getContentUpdate(this);
        updateTvKM(intervalKM);
        super.onResume();
    }
    
    private void updateTvKM(int km) {
        String intervalStr = getString(R.string.content_udpate_interval_default);
        // A positive value is formatted into content_udpate_interval_default, so 3 fills the
        // format's placeholder with 3; zero or a negative value shows the onlybyhand text instead.
        if (km > 0) {
            intervalStr = String.format(intervalStr, km);
            mTvKM.setText(intervalStr);
        } else {
            mTvKM.setText(getString(R.string.onlybyhand));
        }
    }
    
    private void initMorePopupWindow() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View moreView = inflater.inflate(R.layout.popup_nearby_more, null);
        initMorePopupWindowView(moreView);
        // The popup is focusable and outside-touchable, so a touch outside it dismisses it and
        // runs the dismiss listener, which restores full window alpha.
        morePW = new PopupWindow(moreView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        morePW.setOutsideTouchable(true);
        
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame gives the status bar height; adding it to the action bar
        // height puts the popup just below the bar, for example 48 + 24 = 72 px down from the top
        // right.
        int statusBarHeight = frame.top;
        
        morePW.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        
        morePW.setAnimationStyle(R.style.FilterAnimTop);
        morePW.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePW.showAtLocation(getWindow().getDecorView(), Gravity.TOP|Gravity.RIGHT, 0, getActionBar().getHeight() + statusBarHeight);
        ColorDrawable cd = new ColorDrawable(0x00000000);
        morePW.setBackgroundDrawable(cd);
        LayoutParams lp = getWindow().getAttributes();
        // The window behind the popup is dimmed to 40% alpha while the popup is open.
        lp.alpha = 0.4f;
        getWindow().setAttributes(lp);
    }
    
    private void initMorePopupWindowView(View moreView) {
        // Only the sort entry gets a listener; it opens sub-page type 8 and then closes the popup,
        // whose dismiss listener brings the window back to full alpha.
        moreView.findViewById(R.id.id_more_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open the sort settings page
                Intent intent = new Intent(SettingsNearByActivity.this, SocialSettingSubActivity.class);
                intent.putExtra("setting_sub_pagetype", 8);
                startActivity(intent);
                morePW.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_by;
    }

    @Override
    protected int getCustomerTitleId() {
        return R.string.action_nearby;
    }
    
    /**
     * Views on this screen use their own listeners, so this shared handler does nothing.
     */
    @Override
    public void onClick(View v) {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog or popup still showing is dismissed so that it does not outlive the window it
        // is attached to.
        if (intervalDialog != null)
            intervalDialog.dismiss();
        if (morePW != null)
            morePW.dismiss();
    }
}
