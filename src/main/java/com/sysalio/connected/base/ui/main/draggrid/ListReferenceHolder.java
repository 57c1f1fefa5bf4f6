/*
 * Two enum constants, TOP and BOTTOM, act as singletons, each holding a drag item list, one
 * DragGridAdapter per page, listeners and a page indicator. setListContent rebuilds the item list
 * from AppItems and then notifies every registered adapter. An existing item is reused when both
 * its id and status match; otherwise a new one is created from CarApplicationStore data.
 * getMaxPages takes the page count from the first adapter and refreshes the given AppGridAdapter
 * when that count changes.
 */
package com.sysalio.connected.base.ui.main.draggrid;

import android.content.Context;

import com.sysalio.connected.base.ui.main.fragments.AppGridAdapter;
import com.sysalio.connected.base.ui.main.widget.PageIndicator;
import com.sysalio.connected.core.services.application.CarApplicationStore;
import com.sysalio.connected.internal.ui.resource.AppInfoJsonParser;
import com.sysalio.connected.internal.util.Logger;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum ListReferenceHolder {

    TOP, BOTTOM;

    protected static final Logger sLogger = Logger
            .getLogger("connected.base.main");

    private IDragListener mAppDragListener;
    private ICarApplicationStatusListener mCarAppStatusListner;
    private PageIndicator mPageIndicator;

    /**
     * Replaced by a new list on each rebuild, so a list obtained earlier from getListItems does
     * not see later content.
     */
    private ArrayList<DragListApplicationItem> mListItems = Lists.newArrayList();
    /**
     * Indexed by page number; add(pageNum, …) throws unless pageNum is at most the current size,
     * so pages must be added in order.
     */
    private final ArrayList<DragGridAdapter> mVehicleAppsAdapter = Lists.newArrayList();

    /**
     * Last page count passed on to an AppGridAdapter; starts at 1, matching the default in
     * getMaxPages.
     */
    private int pageCountOld = 1;

    /**
     * Set to the size of the list being built, i.e. the index a new item gets if added, and passed
     * to its constructor.
     */
    private int mNewItemIndex;

    public void setPageIndicator(final PageIndicator pageIndicator) {
        mPageIndicator = pageIndicator;
    }

    public PageIndicator getPageIndicator() {
        return mPageIndicator;
    }

    public void setAppStatusListner(ICarApplicationStatusListener appStatusListener) {
        mCarAppStatusListner = appStatusListener;
    }

    public ICarApplicationStatusListener getAppStatusListener() {
        return mCarAppStatusListner;
    }

    public void setDragListener(IDragListener appDragListener) {
        mAppDragListener = appDragListener;
    }

    public IDragListener getDragListener() {
        return mAppDragListener;
    }

    /**
     * Only the first adapter is read. The stored count changes only when an appGridAdapter is
     * given: with 3 pages and a stored 1, it stores 3 and notifies, and the next call with 3 does
     * nothing.
     */
    public int getMaxPages(AppGridAdapter appGridAdapter){
        int m = 1;
        if (!mVehicleAppsAdapter.isEmpty()) {
            for (DragGridAdapter d : mVehicleAppsAdapter) {
                m = d.getMaxPages();
                break;
            }
        }

        if (pageCountOld != m) {
            if (appGridAdapter != null) {
                pageCountOld = m;
                appGridAdapter.notifyDataSetChanged();
            }
        }
        return m;
    }

    /**
     * Set the List which will be shown on the connected app.
     * @param context The app context
     * @param appIds The List of apps to be shown
     */
    public void setListContent(final Context context, final List<AppItem> appIds) {
        convertAppsToDragItems(context, appIds);
        notifyDataSetChange();
    }

    private void notifyDataSetChange() {
        for (DragGridAdapter d : mVehicleAppsAdapter) {
            d.notifyDataSetChanged();
        }
    }

    /**
     * Returns null only when no adapter is registered; an out-of-range pageNum throws from
     * List.get.
     */
    public DragGridAdapter getVehicleAppsAdapter(int pageNum) {
        if (!mVehicleAppsAdapter.isEmpty()) {
            return mVehicleAppsAdapter.get(pageNum);
        } else {
            return null;
        }
    }

    public void addVehicleAppsAdapter(final Context context,int  pageNum, DragGridAdapter vehicleAppsAdapter) {
        mVehicleAppsAdapter.add(pageNum, vehicleAppsAdapter);
        vehicleAppsAdapter.notifyDataSetChanged();
    }

    public ArrayList<DragListApplicationItem> getListItems() {
        return mListItems;
    }

    /**
     * Keeps the order of appIds. Apps with no store info are left out. For example, an old list
     * [A/ACTIVATED] with input [A/ACTIVATED, B] reuses A and creates B with index 1.
     */
    private void convertAppsToDragItems(final Context context, final List<AppItem> appIds) {
        final ArrayList<DragListApplicationItem> tempList = Lists.newArrayList();
        String languageCode = Locale.getDefault().getLanguage();
        for (final AppItem appItem : appIds) {
            int index = isknownApp(appItem);
            if (index < 0) {
                mNewItemIndex = tempList.size();
                final DragListApplicationItem dragItem = getDragListApplicationItem(context,
                        appItem.getId(), languageCode);

                if (dragItem != null) {
                    tempList.add(dragItem);
                }
            } else {
                tempList.add(mListItems.get(index));
            }
        }
        mListItems = tempList;
    }

    /**
     * Returns the first index where both id and status match, else -1; a changed status therefore
     * yields a fresh item.
     */
    private int isknownApp(final AppItem appItem) {
        int result = -1;

        for (int i = 0; i < mListItems.size(); i++) {
            DragListApplicationItem listItem = mListItems.get(i);
            if (listItem.getAppID().equals(appItem.getId()) && listItem.getStatus().equals(appItem.getStatus())) {
                return i;
            }
        }

        return result;
    }

    /**
     * Returns null when the store has no parser for the id; languageCode only appears in the log
     * line.
     */
    private DragListApplicationItem getDragListApplicationItem(final Context context, final String appID,
            final String languageCode) {

        DragListApplicationItem item = null;

        AppInfoJsonParser appInfo = CarApplicationStore.getInstance(context)
                .getAppInfoParser(appID);

        if (appInfo != null) {

            String name = appInfo.getName();

            sLogger.d("Retrieving name of id=%s for lang=%s -> %s", appID,
                    languageCode, name);

            item = new DragListApplicationItem(
                    mNewItemIndex,
                    appID,
                    name,
                    CarApplicationStore.getInstance(context)
                            .getAppMainAction(appID),
                    CarApplicationStore.getInstance(context).getAppSettingsAction(appID),
                    CarApplicationStore.getInstance(context).getAppStatus(appID),
                    CarApplicationStore.getInstance(context).getAppIcon(appID));
        }
        return item;
    }
}
