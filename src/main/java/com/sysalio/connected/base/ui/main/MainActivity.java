/*
 * Drives a dashboard screen with two tabs: an info pane showing cached vehicle values and a
 * last-update time, and an apps pane with two paged grids that split car apps by status into an
 * activated top list and a bottom list for everything else. onCreate wires the views, the two
 * ViewPagers and the shared ListReferenceHolder TOP and BOTTOM holders. onStart rebuilds the lists
 * and values unless it hands off to the tutorial, and onResume and onPause pair the local
 * broadcast receiver that triggers rebuilds. The tab handle is dragged by touch through
 * dragNdropHandler and snapped by TabScroller between an up scroll position of 0 and a down
 * position of minus the scroll range, with mIsUp and mSelectedTab as the shared state. Drag
 * listeners and the app status listener feed back into tab selection and list rebuilds.
 */
package com.sysalio.connected.base.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalio.connected.CarBrand;
import com.sysalio.connected.Connected;
import com.sysalio.connected.app.CarApplicationLauncher;
import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.animations.ResultAnimation;
import com.sysalio.connected.base.ui.main.draggrid.AppItem;
import com.sysalio.connected.base.ui.main.draggrid.DragAnimationHolder;
import com.sysalio.connected.base.ui.main.draggrid.DragGridView;
import com.sysalio.connected.base.ui.main.draggrid.ICarApplicationStatusListener;
import com.sysalio.connected.base.ui.main.draggrid.IDragListener;
import com.sysalio.connected.base.ui.main.draggrid.ListReferenceHolder;
import com.sysalio.connected.base.ui.main.fragments.AppGridAdapter;
import com.sysalio.connected.base.ui.main.widget.PageIndicator;
import com.sysalio.connected.base.util.ConnectedPreferences;
import com.sysalio.connected.base.util.FormatHelper;
import com.sysalio.connected.base.util.LeakyBucket;
import com.sysalio.connected.internal.util.VersionHelper;
import com.sysalio.connected.core.services.accessory.BtService;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.core.util.CacheHelper;
import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.util.app.ConnectedAppHelper;
import com.sysalio.connected.util.localization.LocalizationManager;
import com.sysalio.connected.util.ui.BaseActivity;
import com.sysalio.widget.base.ActionbarImgLRRS1;
import com.sysalio.widget.base.LineTitleImgLS1;
import com.sysalio.widget.base.holder.ImageHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Main activity containing the Start app and app list
 */
public class MainActivity extends BaseActivity {

    /**
     * Vertical travel of the tab handle in dp; onCreate converts it to mTabScrollRangeYPx, which
     * is both the snap distance and the scale for animation time.
     */
    public static final int TAB_SCROLL_RANGE_Y_DP = 100;
    /**
     * Scroll Y of the handle at its down rest position; the up rest is 0, so the two rests are
     * exactly one range apart.
     */
    public static final int TAB_DRAG_HANDLE_DOWN_Y_POS_DP = -1 * TAB_SCROLL_RANGE_Y_DP;

    public static final int RESULT_CODE = 100;

    protected static final Logger sLogger = Logger
            .getLogger("connected.base.main");

    private static final int SELECTED_TAB_APPS = 1;
    private static final int TAB_DRAG_HANDLE_UP_Y_POS = 0;
    private static final int SCROLL_DURATION = 1000;
    private static final int TUTORIAL_OVERLAY_SHOWING_TIME = 5000;
    private static final int SCROLL_TOLERANCE_TIMER = 100;
    private static final int JOURNEY_MATE_ANDROID_L_MIN_VERSION = 1503;
    /**
     * Touch x below which a tab touch counts as the info tab; it stays -1 until onCreate reads the
     * dimension.
     */
    private int mTab1ClickableWidthPx = -1;

    /**
     * Set true in onCreate and false as the last step of onDestroy.
     */
    public static boolean sIsMainActivityCreated = false;

    /**
     * Pixel form of TAB_DRAG_HANDLE_DOWN_Y_POS_DP; at density 2.0 this is -200.
     */
    private int mTabDragHandleDownYPosPx = -1;
    private final int STATUSBAR_LAST_UPDATE_SCROLL_RANGE_Y_DP = 20;
    /**
     * Distance the last-update label slides when the info tab is shown; 20 dp gives 40 px at
     * density 2.0.
     */
    private int mStatusbarLastUpdateScrollRangeYPx = -1;
    private int mTabScrollRangeYPx = -1;

    private PageIndicator mActivatedAppsPageIndicator;
    private PageIndicator mDeactivedAppsPageIndicator;

    private final int SELECTED_TAB_INFO = 0;

    /**
     * Active tab; it starts as info and is assigned only inside selectTab.
     */
    private int mSelectedTab = SELECTED_TAB_INFO;
    /**
     * Time of the last touch-down or drag start; TabScroller compares it with
     * SCROLL_TOLERANCE_TIMER so a quick gesture flips the handle.
     */
    private long mDragTimer = 0;

    /**
     * Each ACTION_MOVE adds a target scroll Y here, and the value consume returns is the Y
     * actually applied to the handle.
     */
    private final LeakyBucket<Integer> mLeakyBucket = new LeakyBucket<Integer>(
            12, 1);

    /**
     * True while the tutorial overlays are up; the timeout runnable checks it so a tap that
     * already dismissed them is not repeated.
     */
    private boolean highlightTutorial = false;

    /**
     * App IDs last read from the store, refreshed by updateListCarApps and by the result-animation
     * check in onStart.
     */
    private List<String> mAppIds = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sIsMainActivityCreated = true;
        // Pixel sizes depend on display density, so they are computed here once, before any touch
        // or scroll code reads them.
        mTabDragHandleDownYPosPx = getDensityPixels(TAB_DRAG_HANDLE_DOWN_Y_POS_DP);
        mTabScrollRangeYPx = getDensityPixels(TAB_SCROLL_RANGE_Y_DP);
        mTab1ClickableWidthPx = getResources().getDimensionPixelSize(
                R.dimen.connected_tab1_width);
        mStatusbarLastUpdateScrollRangeYPx = getDensityPixels(STATUSBAR_LAST_UPDATE_SCROLL_RANGE_Y_DP);

        // The left action bar icon gets no click listener.
        ImageHolder imgHolderUpcaret = new ImageHolder(
                R.drawable.main_common_android_icon_connected, null);

        // The settings button opens the activity class the helper resolves for this context;
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
        // context rather than the activity.
        ImageHolder imgHolder = new ImageHolder(
                R.drawable.main_common_android_icon_setting,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                ConnectedAppHelper.getSettingsActivityClass(MainActivity.this));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });

        // The info button launches InfoActivity in the same way.
        ImageHolder imgHolder2 = new ImageHolder(
                R.drawable.main_common_android_icon_info,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this,
                                InfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                });

        String appTitle = getResources().getString(
                R.string.SID_CE_CA_CONT_DASHBOARD_TITLE);
        ActionbarImgLRRS1.setAsActionBar(this, imgHolderUpcaret, appTitle,
                imgHolder, imgHolder2);

        setContentView(R.layout.connected_base_main);

        // In debug builds the active-apps title gets the version appended: for a name such as "2.0
        // (417)" the text between "(" and the last character, "417", is used, and without "(" the
        // whole name is appended.
        if (Connected.isDebug()) {
            TextView appsImFzg=(TextView)findViewById(R.id.txtAppsActiveTtitle);
            String versionName = VersionHelper.getVersionName(this);
            int idx = versionName.indexOf("(");
            if (idx != -1) {
                versionName = versionName.substring(idx + 1, versionName.length() - 1);
            }

            String tmp =appsImFzg.getText().toString()+ " " + versionName;

            appsImFzg.setTextSize(16);
            appsImFzg.setText(tmp);
        }

        mHandleButtons = findViewById(R.id.handle);
        mStatusbarLastUpdate = findViewById(R.id.label_last_update);
        mDragInfoPane = findViewById(R.id.drag_status_pane);
        mDragAppPane = findViewById(R.id.drag_app_pane);

        // Debug builds also start BtService directly from here.
        if (Connected.isDebug()) {
            startService(new Intent(this, BtService.class));
        }

        // Each pager gets its own AppGridAdapter bound to one ListReferenceHolder, and its page
        // listener moves only that list's indicator.
        mPagerTop = (ViewPager) findViewById(R.id.pager_top);
        AppGridAdapter appGridTopAdapter = new AppGridAdapter(getFragmentManager(), ListReferenceHolder.TOP);
        mPagerTop.setAdapter(appGridTopAdapter);
        appGridTopAdapter.notifyDataSetChanged();
        mPagerTop.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageIndicatorTop(position);
            }
        });

        mPagerBottom = (ViewPager) findViewById(R.id.pager_bottom);
        AppGridAdapter appGridBottomAdapter = new AppGridAdapter(getFragmentManager(), ListReferenceHolder.BOTTOM);
        mPagerBottom.setAdapter(appGridBottomAdapter);
        appGridBottomAdapter.notifyDataSetChanged();
        mPagerBottom.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setPageIndicatorBottom(position);
            }
        });

        mInfoTab = findViewById(R.id.tab_info);
        mBottom = findViewById(R.id.drop_zone_bottom);

        mAppTabBelow = findViewById(R.id.tab_app_below);
        mAppTabAbove = findViewById(R.id.tab_app_above);

        // All three tab views share mTabClickListener, which decides by touch x whether a touch
        // selects a tab or drags the handle.
        mInfoTab.setOnTouchListener(mTabClickListener);
        mAppTabBelow.setOnTouchListener(mTabClickListener);
        mAppTabAbove.setOnTouchListener(mTabClickListener);

        mActivatedAppsPageIndicator = (PageIndicator) findViewById(R.id.app_grid_active_indicator);
        mDeactivedAppsPageIndicator = (PageIndicator) findViewById(R.id.app_grid_deactive_indicator);

        // Registering indicators and listeners on the holders lets the grids report page counts,
        // drags and status changes back here; onDestroy detaches the indicators again.
        ListReferenceHolder.TOP.setPageIndicator(mActivatedAppsPageIndicator);
        ListReferenceHolder.TOP.setDragListener(mActiveAppDragListener);
        ListReferenceHolder.TOP.setAppStatusListner(mCarAppStatusListener);
        ListReferenceHolder.BOTTOM
                .setPageIndicator(mDeactivedAppsPageIndicator);
        ListReferenceHolder.BOTTOM
                .setDragListener(mDeactiveAppDragListener);
        ListReferenceHolder.BOTTOM.setAppStatusListner(mCarAppStatusListener);

        // mSelectedTab already starts as the info tab, so this call finds no change and returns
        // false without refreshing; refreshTabs in onStart sets the pane visibility.
        selectTab(SELECTED_TAB_INFO);
    }

    /**
     * Opens the tutorial, flagged as not reached from the info section, and finishes this
     * activity, so the dashboard is built fresh when it is created again.
     */
    private void showTutorial() {
        Intent intent = new Intent(this, InfoTutorialActivity.class);
        intent.putExtra("accessedFromInfoSection",
                false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // When the tutorial takes over, list, value and animation setup is skipped, but
        // refreshTabs at the end still runs.
        boolean isTutorialShown = false;
        if (!ConnectedPreferences.isTutorialAbsolved(MainActivity.this)) {
            showTutorial();
            isTutorialShown = true;
        }

        if (!isTutorialShown) {
            // Lists and dashboard values are rebuilt on every start, so changes made while the
            // activity was stopped appear.
            updateListCarApps();
            updateCDSValues();

            /*
             * init the page indicators
             */
            mActivatedAppsPageIndicator.setPage(mPagerTop.getCurrentItem(), mPagerTop.getAdapter().getCount());
            mDeactivedAppsPageIndicator.setPage(mPagerBottom.getCurrentItem(), mPagerBottom.getAdapter().getCount());

            // A drag that ended elsewhere leaves DragAnimationHolder animating; unless a drag
            // dialog is showing, the result animation shows success when the dragged app's ID is
            // found in the store with status ACTIVATED in any case, and failure otherwise,
            // including when the ID is absent.
            if (DragAnimationHolder.INSTANCE.isAnimating()
                    && !DragGridView.isShowingDialog()) {
                boolean result = false;
                mAppIds = CarApplicationStore.getInstance(this).getAppIds();

                for (String id1 : mAppIds) {
                    if (id1.equals(DragAnimationHolder.INSTANCE
                            .getDragListApplicationItem().getAppID())) {
                        result = "ACTIVATED".equalsIgnoreCase(CarApplicationStore
                                .getInstance(this).getAppStatus(id1));
                        break;
                    }
                }

                ResultAnimation.resultAnimation(getWindow().getDecorView(),
                        result);

                // From the info tab, the apps tab is shown for 2000 ms so the result is visible,
                // then the runnable returns to info; onDestroy nulls mDragAppPane, so the return
                // is skipped once the activity is destroyed.
                if (mSelectedTab == SELECTED_TAB_INFO) {
                    selectTab(SELECTED_TAB_APPS);

                    Handler tmpHandlerTwo = new Handler();
                    tmpHandlerTwo.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (mDragAppPane != null) {
                                selectTab(SELECTED_TAB_INFO);
                            }
                        }
                    }, 2000);
                }
            }

            // First-run highlight: both overlays stay up until the dashboard is tapped or
            // TUTORIAL_OVERLAY_SHOWING_TIME passes, and either path stores the preference so the
            // highlight is not shown again.
            if (!ConnectedPreferences.tutorialWasHighlighted(this)) {
                highlightTutorial = true;
                final View dashboard = findViewById(R.id.dashboard);
                final View actionbarTutorialOverlay = findViewById(R.id.tutorial_overlay);
                actionbarTutorialOverlay.setVisibility(View.VISIBLE);
                final View mainTutorialOverlay = findViewById(R.id.tutorial_overlay_main);
                mainTutorialOverlay.setVisibility(View.VISIBLE);

                dashboard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        hideTutorialHighlighter(actionbarTutorialOverlay,
                                mainTutorialOverlay);
                        highlightTutorial = false;
                        ConnectedPreferences.setTutorialWasHighlighted(
                                MainActivity.this, true);
                    }
                });

                Handler tmpHandler = new Handler();
                tmpHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A tap before the timeout has already cleared highlightTutorial, so this
                        // skips a second hide and preference write.
                        if (highlightTutorial) {
                            hideTutorialHighlighter(actionbarTutorialOverlay,
                                    mainTutorialOverlay);
                            ConnectedPreferences.setTutorialWasHighlighted(
                                    MainActivity.this, true);
                        }
                    }
                }, TUTORIAL_OVERLAY_SHOWING_TIME);
            }
        }
        // Passing false sets the panes for the current tab without replaying the status-bar slide.
        refreshTabs(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver rebuilds the app lists on the car-applications-updated local broadcast;
        // registering here and unregistering in onPause limits rebuilds to the time the activity
        // is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mApplicationsUpdatedReceiver,
                new IntentFilter("com.sysalio.connected.app.ACTION_CAR_APPLICATIONS_UPDATED"));
        checkJourneyMateCompatibility();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                mApplicationsUpdatedReceiver);
    }

    @Override
    protected void onDestroy() {

        // The holders are static, so this activity's indicators are detached to keep them from
        // pointing at destroyed views.
        ListReferenceHolder.TOP.setPageIndicator(null);
        ListReferenceHolder.BOTTOM.setPageIndicator(null);

        // Nulling mDragAppPane is also the signal the delayed tab-return runnable from onStart
        // checks.
        mHandleButtons = null;
        mStatusbarLastUpdate = null;
        mDragInfoPane = null;
        mDragAppPane = null;
        super.onDestroy();
        sIsMainActivityCreated = false;
    }

    /**
     * Reads the version of an installed package by name; below JOURNEY_MATE_ANDROID_L_MIN_VERSION
     * a long toast asks for an update, at or above it the version is only logged. It runs on every
     * resume.
     */
    private void checkJourneyMateCompatibility() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo pi;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which ends
            // the check with no message.
            pi = packageManager.getPackageInfo("com.torvatec.a4a.travelassistant.row", 0);
            if (pi != null) {
                if (pi.versionCode < JOURNEY_MATE_ANDROID_L_MIN_VERSION) {
                    sLogger.w("Old JourneyMate app installed: %s / %d", pi.versionName,
                            pi.versionCode);
                    Toast.makeText(MainActivity.this, R.string.SID_CE_CONNECTED_POPUP_UPDATE_JOURNEYMATE,
                            Toast.LENGTH_LONG).show();
                } else {
                    sLogger.d("JourneyMate app installed: %s / %d", pi.versionName, pi.versionCode);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // app not found.
        }
    }

    /**
     * Rebuilds both lists from CarApplicationStore: each non-internal app whose status is
     * ACTIVATED or ACTIVATED_AND_LOGGED_OUT, in any letter case, goes to the top list, and every
     * other status, including null, goes to the bottom list.
     */
    private void updateListCarApps() {
        sLogger.d("updateListCarApps()");
        // Both drag listeners are told the drag finished first, which hides both drop zones in
        // case a rebuild arrives mid-drag.
        mActiveAppDragListener.dragFinished();
        mDeactiveAppDragListener.dragFinished();

        List<AppItem> activatedApps = new ArrayList<AppItem>();
        List<AppItem> deactivedApps = new ArrayList<AppItem>();

        mAppIds = CarApplicationStore.getInstance(this).getAppIds();

        for (String id : mAppIds) {
            sLogger.d("updateListCarApps(): processing %s", id);

            String status = CarApplicationStore.getInstance(this).getAppStatus(id);

            // skip internal apps
            if (!CarApplicationLauncher.isInternalApp(id)) {
                if ("ACTIVATED".equalsIgnoreCase(status)
                        || "ACTIVATED_AND_LOGGED_OUT".equalsIgnoreCase(status)) {

                    sLogger.d("is BMW -> activating %s", id);
                    activatedApps.add(new AppItem(id, status));
                } else {
                    sLogger.d("is BMW -> deactivating %s", id);
                    deactivedApps.add(new AppItem(id, status));
                }
            }
        }
        // setListContent hands the filtered lists to the shared holders that back the two pagers.
        ListReferenceHolder.TOP.setListContent(this, activatedApps);
        ListReferenceHolder.BOTTOM.setListContent(this, deactivedApps);

        setAppPoolTabVisible();

        // The empty labels follow the filtered list sizes, not mAppIds.
        setListEmpyLabels(activatedApps.size() > 0, deactivedApps.size() > 0);

        // The logged count still includes internal apps that were skipped.
        sLogger.d("List CarApps updated - found %s apps.",
                String.valueOf(mAppIds.size()));
    }

    /**
     * Shows each list's empty-text label only when that list has no items; INVISIBLE keeps the
     * label's space in the layout.
     */
    private void setListEmpyLabels(boolean anyActiveApps,
                                   boolean anyDeactiveApps) {
        if (anyActiveApps) {
            findViewById(R.id.activated_list_empy_text).setVisibility(
                    View.INVISIBLE);
        } else {
            findViewById(R.id.activated_list_empy_text).setVisibility(
                    View.VISIBLE);
        }

        if (anyDeactiveApps) {
            findViewById(R.id.deactivated_list_empty_text).setVisibility(
                    View.INVISIBLE);
        } else {
            findViewById(R.id.deactivated_list_empty_text).setVisibility(
                    View.VISIBLE);
        }
    }

    /**
     * The apps tab exists as two views, above and below the handle, and only the one matching the
     * selected tab is visible; any other mSelectedTab value leaves both as they are.
     */
    private void setAppPoolTabVisible() {
        switch (mSelectedTab) {
            case SELECTED_TAB_INFO:
                findViewById(R.id.tab_app_above).setVisibility(View.INVISIBLE);
                findViewById(R.id.tab_app_below).setVisibility(View.VISIBLE);
                break;
            case SELECTED_TAB_APPS:
                findViewById(R.id.tab_app_above).setVisibility(View.VISIBLE);
                findViewById(R.id.tab_app_below).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Info shows the info pane and last-update label, apps shows only the app pane; with scrollIn
     * the label first jumps to minus the slide range and StatusbarScroller brings it back to 0
     * over SCROLL_DURATION.
     */
    private void refreshTabs(boolean scrollIn) {
        switch (mSelectedTab) {
            case SELECTED_TAB_INFO:
                mDragAppPane.setVisibility(View.INVISIBLE);
                mDragInfoPane.setVisibility(View.VISIBLE);
                mStatusbarLastUpdate.setVisibility(View.VISIBLE);
                if (scrollIn) {
                    /*
                     * prepare animation
                     */
                    mStatusbarLastUpdate.setScrollY(-mStatusbarLastUpdateScrollRangeYPx);
                    /*
                     * start animation
                     */
                    new StatusbarScroller(getApplicationContext(), mStatusbarLastUpdate, true)
                            .start(SCROLL_DURATION);
                }
                break;
            case SELECTED_TAB_APPS:
                mStatusbarLastUpdate.setVisibility(View.INVISIBLE);
                mDragInfoPane.setVisibility(View.INVISIBLE);
                mDragAppPane.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Returns whether the tab actually changed; only a change refreshes the panes with the slide
     * and swaps the visible apps tab, so selecting the current tab again does nothing.
     */
    private boolean selectTab(int selectedTab) {
        boolean tabChanged = (mSelectedTab != selectedTab);
        if (tabChanged) {
            mSelectedTab = selectedTab;
            refreshTabs(true);
            setAppPoolTabVisible();
        }
        return tabChanged;
    }

    /**
     * Result of selectTab on the last ACTION_DOWN, kept as a field so later MOVE and UP events of
     * the same gesture reuse it.
     */
    private boolean mTabChanged = false;

    /**
     * Splits a tab touch by x: left of mTab1ClickableWidthPx selects info, from there to 30 px
     * short of the apps tab's width selects apps, and the rest is the drag area. A touch that
     * changed the tab is consumed without dragging (for apps only while the handle is up); other
     * events go to dragNdropHandler.
     */
    View.OnTouchListener mTabClickListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if ((event.getX() > mTab1ClickableWidthPx)
                    && (event.getX() < MainActivity.this.findViewById(R.id.tab_app_above).getWidth() - 30)) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTabChanged = selectTab(SELECTED_TAB_APPS);
                }
                if (mIsUp && mTabChanged) {
                    return true;
                }
            } else if (event.getX() <= mTab1ClickableWidthPx) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mTabChanged = selectTab(SELECTED_TAB_INFO);
                }
                if (mTabChanged) {
                    return true;
                }
            } else {
                // In the drag area, a touch is not consumed while the handle sits exactly at the
                // up rest (0) or the down rest.
                if ((mHandleButtons.getScrollY() == 0)
                        || (mHandleButtons.getScrollY() == mTabDragHandleDownYPosPx)) {
                    return false;
                }
            }
            return dragNdropHandler(event);
        }
    };

    /**
     * Snaps the handle to a rest position after a drag. The Scroller runs from the current scroll
     * Y by scrollDeltaY, and run applies the opposite of each step, so the view moves by minus
     * scrollDeltaY in total.
     */
    private class TabScroller implements Runnable {
        private final Scroller mScroller;
        private final View mScrollingView;
        private int lastY = 0;

        public TabScroller(Context context, View scollingView) {
            mScroller = new Scroller(context);
            mScrollingView = scollingView;
        }

        void start(int time) {
            int scrollDeltaY;
            int scollPos = mScrollingView.getScrollY();

            // From the down rest, a gesture that lasted at least SCROLL_TOLERANCE_TIMER and moved
            // at most half the range goes back down; otherwise the handle goes up. With range 200,
            // down -200 and scroll Y -120, moveDelta is 80: a slow drag moves back 80 to -200, a
            // fast one moves 200 - 80 = 120 to 0.
            if (!mIsUp) {
                int moveDelta = scollPos - mTabDragHandleDownYPosPx;
                if ((System.currentTimeMillis() - mDragTimer >= SCROLL_TOLERANCE_TIMER &&
                        moveDelta <= mTabScrollRangeYPx / 2)) {
                    scrollDeltaY = moveDelta;
                } else {
                    scrollDeltaY = -mTabScrollRangeYPx + moveDelta;
                    mIsUp = !mIsUp ? true : false;
                }
            } else {
                // From the up rest the test is mirrored: within half the range below 0 it returns
                // to 0, otherwise it ends at minus the range, the down rest, and mIsUp turns
                // false.
                int moveDelta = scollPos - TAB_DRAG_HANDLE_UP_Y_POS;
                if ((System.currentTimeMillis() - mDragTimer >= SCROLL_TOLERANCE_TIMER &&
                        moveDelta >= -mTabScrollRangeYPx / 2)) {
                    scrollDeltaY = moveDelta;
                } else {
                    scrollDeltaY = mTabScrollRangeYPx + moveDelta;
                    mIsUp = !mIsUp ? true : false;
                }
            }

            // Duration scales with the share of the range covered: 1000 ms over 120 of 200 px
            // gives 600 ms.
            int timerRest = Math.abs((time * scrollDeltaY) / mTabScrollRangeYPx);

            mScroller.startScroll(0, scollPos, 0, scrollDeltaY, timerRest);
            lastY = scollPos;
            // Frames are driven by posting this runnable to the root view's animation callbacks
            // until the Scroller reports no more.
            getWindow().getDecorView().getRootView().postOnAnimation(this);
        }

        @Override
        public void run() {
            // Once the snap finishes, ending at the down rest also returns the selection to the
            // info tab.
            if (mScroller.isFinished()) {
                if (!mIsUp) {
                    selectTab(SELECTED_TAB_INFO);
                }
                return;
            }

            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            // Only the change since the last frame is applied, opposite to the Scroller's
            // direction, which turns scrollDeltaY into the snap described in start.
            int diff = lastY - y;
            if (diff != 0) {
                mScrollingView.scrollBy(0, diff);
                lastY = y;
            }

            if (more) {
                getWindow().getDecorView().getRootView().postOnAnimation(this);
            }
        }
    }

    /**
     * Slides the last-update label between scroll Y minus the range and 0. The Scroller always
     * starts at +range; with show it runs to 0, moving the view from -range up to 0, and without
     * show it runs to twice the range, moving the view from 0 to -range.
     */
    private class StatusbarScroller implements Runnable {
        private final Scroller mScroller;
        private final View mStatusbar;
        private final boolean mShow;
        private int mLastY = 0;
        private int mScrollDeltaY = 0;

        public StatusbarScroller(Context context, View statusbar, boolean show) {
            mScroller = new Scroller(context);
            mStatusbar = statusbar;
            mShow = show;
        }

        void start(int time) {
            int scrollPos = mStatusbarLastUpdateScrollRangeYPx;

            if (!mShow) {
                mScrollDeltaY = mStatusbarLastUpdateScrollRangeYPx;
            } else {
                mScrollDeltaY = -mStatusbarLastUpdateScrollRangeYPx;
            }

            // With range 40 px and show, the Scroller goes from 40 to 0 and the label, prepared at
            // -40, is scrolled by the same 40 back to 0.
            mScroller.startScroll(0, scrollPos, 0, mScrollDeltaY, time);
            mLastY = scrollPos;
            getWindow().getDecorView().getRootView().postOnAnimation(this);
        }

        @Override
        public void run() {
            if (mScroller.isFinished()) {
                return;
            }

            boolean more = mScroller.computeScrollOffset();
            int y = mScroller.getCurrY();
            int diff = mLastY - y;
            if (diff != 0) {
                mStatusbar.scrollBy(0, diff);
                mLastY = y;
            }

            if (more) {
                getWindow().getDecorView().getRootView().postOnAnimation(this);
            }
        }
    };

    /**
     * Starts a snap of the handle with SCROLL_DURATION as the full-range time.
     */
    private void scollTabs() {
        new TabScroller(this, mHandleButtons).start(SCROLL_DURATION);
    }

    /**
     * Always consumes the event: DOWN stamps mDragTimer, MOVE turns the raw finger Y into a target
     * scroll Y for the handle, UP starts the snap.
     */
    private boolean dragNdropHandler(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDragTimer = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                int y_raw = (int) event.getRawY();
                // targetY grows as the finger moves up, since rawY shrinks, and is offset by the
                // info tab's Y and getHandlePixelOffset_Y.
                int targetY = (int) (mInfoTab.getY() - y_raw + getHandlePixelOffset_Y());

                mLeakyBucket.add(targetY);

                // A target applies only strictly inside the travel from the current rest: less
                // than one range above the down rest when down, less than one range below 0 when
                // up. With range 200 and down -200, a target of -50 is 150 above and applies,
                // while -200 or 0 do not.
                boolean isInUpscrollRange = !mIsUp
                        && (targetY - mTabDragHandleDownYPosPx) < mTabScrollRangeYPx
                        && (targetY - mTabDragHandleDownYPosPx) > 0;

                boolean isInDownscrollRange = mIsUp
                        && (TAB_DRAG_HANDLE_UP_Y_POS - targetY) < mTabScrollRangeYPx
                        && (TAB_DRAG_HANDLE_UP_Y_POS - targetY) > 0;

                if (isInUpscrollRange || isInDownscrollRange) {
                    try {
                        // The Y applied is what the bucket yields; an IndexOutOfBoundsException
                        // from consume leaves the handle where it is for this event.
                        mHandleButtons.scrollTo(0, mLeakyBucket.consume());
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                scollTabs();
                break;
        }
        return true;
    }

    /**
     * Sum of the drop zone's Y, the info tab height and half the scroll range, used to map finger
     * position to handle scroll.
     */
    private int getHandlePixelOffset_Y() {
        return (int) (mBottom.getY() + mInfoTab.getHeight()) + mTabScrollRangeYPx
                / 2;
    }

    /**
     * A status change reported by a grid is written to the store first, then both lists are
     * rebuilt from it so the app lands in the matching list.
     */
    ICarApplicationStatusListener mCarAppStatusListener = new ICarApplicationStatusListener() {

        @Override
        public void statusChanged(String carAppId, String status) {
            CarApplicationStore.getInstance(MainActivity.this).updateAppStatus(carAppId, status);
            updateListCarApps();
        }
    };

    private View mInfoTab;
    ViewPager mPagerTop;
    ViewPager mPagerBottom;
    private View mBottom;
    private View mAppTabAbove;
    private View mAppTabBelow;
    /**
     * Scrolled view holding the tabs; its scroll Y is 0 at the up rest and
     * mTabDragHandleDownYPosPx at the down rest.
     */
    private View mHandleButtons;
    /**
     * Rest position TabScroller last snapped to; only TabScroller.start changes it, and
     * dragNdropHandler uses it to choose the allowed range.
     */
    private boolean mIsUp = false;
    private View mStatusbarLastUpdate;
    private View mDragInfoPane;
    private View mDragAppPane;

    /**
     * The cast truncates toward zero: 20 dp at density 1.33 gives 26 px, and -100 dp at 1.5 gives
     * -150.
     */
    private int getDensityPixels(int dp) {

        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Fills the info pane from cached vehicle values; electric vehicles read different cache keys
     * for level and range, while the odometer key is the same for both.
     */
    private void updateCDSValues() {
        TextView tvTime = (TextView) findViewById(R.id.label_last_update);

        // CDS
        Date timeStampRaw = CacheHelper.getCDSUpdateDate(getApplicationContext());

        String fuelLevel;
        String fuelRange;

        if (LocalizationManager.isElectricalVehicle(this)) {
            fuelLevel = CacheHelper.getCDSValue(getApplicationContext(),
                    4);
            fuelRange = CacheHelper.getCDSValue(getApplicationContext(),
                    6);
        } else {
            fuelLevel = CacheHelper.getCDSValue(getApplicationContext(),
                    1);
            fuelRange = CacheHelper.getCDSValue(getApplicationContext(),
                    2);
        }

        String odometer = CacheHelper.getCDSValue(getApplicationContext(), 3);
        // CDS END

        // fallback when no CDS values are available
        if (fuelLevel == null || getDoubleValue(fuelLevel) == 0.0) {
            fuelLevel = getResources().getString(R.string.VALUE_NOT_AVAILABLE);
        } else {
            if (LocalizationManager.isElectricalVehicle(this)) {
                fuelLevel += " %";
            }
        }

        if (fuelRange == null || getDoubleValue(fuelRange) == 0.0) {
            fuelRange = getResources().getString(R.string.VALUE_NOT_AVAILABLE);
        }

        if (odometer == null || getDoubleValue(odometer) == 0.0) {
            odometer = getResources().getString(R.string.VALUE_NOT_AVAILABLE);
        }

        // Without a cached update time, the handle and label keep the visibility they already
        // have.
        if (timeStampRaw != null) {
            mHandleButtons.setVisibility(View.VISIBLE);
            String time = new StringBuilder(
                    LocalizationManager.getFormattedDate(this, timeStampRaw))
                    .append(" ")
                    .append(LocalizationManager
                            .getFormattedTime(this, timeStampRaw)).toString();
            // The localized format string receives the date and time joined by a space.
            tvTime.setText(String.format(
                    getString(R.string.SID_CE_CA_CONT_DASHBOARD_DIV_LASTCONNECTION),
                    time));
            tvTime.setVisibility(View.VISIBLE);
        }

        LineTitleImgLS1 itemFuel = (LineTitleImgLS1) findViewById(R.id.list_item_fuel_level);
        LineTitleImgLS1 itemTotalMileage = (LineTitleImgLS1) findViewById(R.id.list_item_total_mileage);
        LineTitleImgLS1 itemRange = (LineTitleImgLS1) findViewById(R.id.list_item_fuel_range);
        View infoTabImageView = findViewById(R.id.tab_info);
        ImageView fuelImageView = (ImageView) itemFuel
                .findViewById(R.id.image_slot);
        ImageView mileageImageView = (ImageView) itemTotalMileage
                .findViewById(R.id.image_slot);
        ImageView rangeImageView = (ImageView) itemRange
                .findViewById(R.id.image_slot);

        // For the brand tested here the three row icons are removed and the rows padded instead.
        if (Connected.sBrand == CarBrand.MINI) {
            fuelImageView.setVisibility(View.GONE);
            itemFuel.setPadding(16, 4, 0, 0);
            mileageImageView.setVisibility(View.GONE);
            itemTotalMileage.setPadding(16, 4, 0, 0);
            rangeImageView.setVisibility(View.GONE);
            itemRange.setPadding(16, 4, 0, 0);
        }

        String statusTank;
        String statusRange;
        // Electric vehicles get the electric tab background and icons and show the level as raw
        // text with its " %"; others pass the level through FormatHelper.getFormattedFuel. Mileage
        // and range are formatted as distances in both cases.
        if (LocalizationManager.isElectricalVehicle(this)) {
            infoTabImageView.setBackgroundResource(R.drawable.main_common_android_tab1_electric);
            fuelImageView.setImageResource(R.drawable.main_common_android_icon_fuellevel_electric);
            statusTank = getString(R.string.SID_CE_CA_CONT_DASHBOARD_STATUS_CHARGINGLEVEL);
            rangeImageView.setImageResource(R.drawable.main_common_android_icon_fuelrange_electric);
            statusRange = getString(R.string.SID_CE_CA_CONT_DASHBOARD_STATUS_RANGE_E);
            itemFuel.setTitleSlot(new StringBuilder(statusTank).append(" ")
                    .append(fuelLevel).toString());
        } else {
            infoTabImageView.setBackgroundResource(R.drawable.main_common_android_tab1);
            fuelImageView.setImageResource(R.drawable.main_common_android_icon_fuellevel);
            statusTank = getString(R.string.SID_CE_CA_CONT_DASHBOARD_STATUS_TANK);
            rangeImageView.setImageResource(R.drawable.main_common_android_icon_fuelrange);
            statusRange = getString(R.string.SID_CE_CA_CONT_DASHBOARD_STATUS_RANGE);
            itemFuel.setTitleSlot(new StringBuilder(statusTank).append(" ")
                    .append(FormatHelper.getFormattedFuel(getApplicationContext(), fuelLevel)).toString());
        }

        itemTotalMileage.setTitleSlot(new StringBuilder(getString(R.string.SID_CE_CA_CONT_DASHBOARD_STATUS_MILEAGE)).append(" ")
                        .append(FormatHelper.getFormattedDistance(getApplicationContext(), odometer)).toString());
        itemRange.setTitleSlot(new StringBuilder(statusRange).append(" ")
                .append(FormatHelper.getFormattedDistance(getApplicationContext(), fuelRange)).toString());
    }

    /**
     * Returns 0.0 for text Double.parseDouble rejects, so callers treat it like a zero reading;
     * null must be checked first, because parseDouble throws NullPointerException for it and that
     * is not caught here.
     */
    private double getDoubleValue(String value) {
        double result = 0.0;
        try {
            result = Double.parseDouble(value);
        } catch (NumberFormatException e) {
        }
        return result;
    }


    /**
     * Rebuilds both lists whenever the updated-applications broadcast arrives while the receiver
     * is registered.
     */
    private final BroadcastReceiver mApplicationsUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateListCarApps();
        }
    };

    /**
     * A drag from the bottom list shows the top drop zone until dragFinished hides it.
     */
    IDragListener mDeactiveAppDragListener = new IDragListener() {

        @Override
        public void dragStarted() {
            findViewById(R.id.drop_zone_top).setVisibility(View.VISIBLE);
        }

        @Override
        public void dragFinished() {
            findViewById(R.id.drop_zone_top).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * A drag from the top list switches to the apps tab and, if the handle is down, stamps
     * mDragTimer with the current time and snaps; the fresh stamp is under SCROLL_TOLERANCE_TIMER,
     * so TabScroller takes the branch that moves the handle up.
     */
    IDragListener mActiveAppDragListener = new IDragListener() {

        @Override
        public void dragStarted() {
            selectTab(SELECTED_TAB_APPS);

            if (!mIsUp) {
                mDragTimer = System.currentTimeMillis();
                scollTabs();
            }

            findViewById(R.id.drop_zone_bottom).setVisibility(View.VISIBLE);
        }

        @Override
        public void dragFinished() {
            findViewById(R.id.drop_zone_bottom).setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Called from the bottom pager's listener so its indicator follows the swiped page.
     */
    private void setPageIndicatorBottom(int page) {
        mDeactivedAppsPageIndicator.showPage(page);
    }

    private void setPageIndicatorTop(int page) {
        mActivatedAppsPageIndicator.showPage(page);
    }

    /**
     * Either overlay may be null, and each one that is not null is hidden.
     */
    private void hideTutorialHighlighter(final View actionbarTutorialOverlay,
                                         final View mainTutorialOverlay) {
        if (actionbarTutorialOverlay != null) {
            actionbarTutorialOverlay.setVisibility(View.INVISIBLE);
        }
        if (mainTutorialOverlay != null) {
            mainTutorialOverlay.setVisibility(View.INVISIBLE);
        }
    }
}
