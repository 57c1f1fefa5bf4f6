/*
 * Shows one page of the app grid. The arguments carry a page number and a ListReferenceHolder,
 * which onCreate restores, and onCreateView builds a DragGridView for that page. The page's
 * DragGridAdapter is registered with the holder under the page number and then read back from it,
 * so the holder keeps the per-page adapters along with the status listener, drag listener and page
 * indicator that every page shares. Tapping an application item starts an activity from an action
 * string. The TOP holder gets a grid limited by height, and any other holder gets a single row.
 */
package com.sysalio.connected.base.ui.main.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sysalio.connected.base.R;
import com.sysalio.connected.base.ui.main.draggrid.DragGridAdapter;
import com.sysalio.connected.base.ui.main.draggrid.DragGridView;
import com.sysalio.connected.base.ui.main.draggrid.DragListApplicationItem;
import com.sysalio.connected.base.ui.main.draggrid.ListReferenceHolder;
import com.sysalio.connected.base.util.ActivityActionHelper;
import com.sysalio.connected.internal.util.Logger;

/**
 * This class represents a page of the app grid.
 * 
 */
public class AppGridFragment extends Fragment {
    /**
     * Logger for this class.
     */
    protected static final Logger sLogger =
            Logger.getLogger("connected.base.main");

    /**
     * Holder for this page's adapters and listeners; onCreate sets it from the "listRef" argument,
     * or to TOP when there are no arguments.
     */
    ListReferenceHolder mListReference;

    /**
     * Page index, set in onCreate from the "num" argument or to 1 when there are no arguments; it
     * is the key for this page's adapter in the holder.
     */
    int mNum;

    /**
     * Create a new instance of AppGridFragment, providing "num" as an
     * argument.
     * 
     * @param num
     *            num
     * @param listRef
     *            listRef
     * @return new instance of AppGridFragment
     */
    public AppGridFragment newInstance(int num, ListReferenceHolder listRef) {
        // Builds a new fragment instead of setting up this one, so the receiver only acts as a
        // factory; the values go into the Bundle so the framework hands them back when it
        // recreates the fragment.
        AppGridFragment f = new AppGridFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        // The holder is stored as a Serializable, and onCreate casts it back to
        // ListReferenceHolder.
        args.putSerializable("listRef", listRef);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments() != null ? getArguments().getInt("num") : 1;
        mListReference =
                getArguments() != null ? (ListReferenceHolder) getArguments()
                        .getSerializable("listRef") : ListReferenceHolder.TOP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view to the container.
        View v =
                inflater.inflate(R.layout.connected_base_appgrid, container,
                        false);
        // Inflate GridView with Edit Mode
        final DragGridView dragListAppsView =
                (DragGridView) v.findViewById(R.id.drag_app_grid);

        // Create adapters and connect to DragListApps model
        mListReference.addVehicleAppsAdapter(
                getActivity().getApplicationContext(), mNum, new DragGridAdapter(
                        container.getContext().getApplicationContext(),
                        mListReference));

        /*
         * Create or Refresh the DragListApps adapter model.
         */
        dragListAppsView.setAdapter(mListReference
                .getVehicleAppsAdapter(mNum));

        // Connect DragGridView with DragList
        dragListAppsView.registerCarAppStatusListener(mListReference
                .getAppStatusListener());
        dragListAppsView.registerDragListener(mListReference.getDragListener());
        // Click handling
        dragListAppsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View child,
                    int position, long id) {
                // Only DragListApplicationItem entries launch anything; taps on other item types
                // do nothing.
                if (dragListAppsView.getItemAtPosition(position) instanceof DragListApplicationItem) {
                    DragListApplicationItem draglistitem =
                            (DragListApplicationItem) dragListAppsView
                                    .getItemAtPosition(position);
                    String action = null;
                    // An item whose status is NOT_CONFIGURED (case ignored) and that has a
                    // settings action opens that settings action; every other item, including an
                    // unconfigured one without a settings action, opens its main action.
                    if (draglistitem.getStatus().equalsIgnoreCase(
                            "NOT_CONFIGURED")
                            && draglistitem.getAndroidActionSettings() != null) {
                        action = draglistitem.getAndroidActionSettings();
                    }
                    Context context = container.getContext();
                    ActivityActionHelper.startActivityByAction(context,
                            action == null ? draglistitem
                                    .getAndroidActionMain() : action);
                }
            }
        });
        // refreshFragmentHeight in case active car apps is shown.
        if (mListReference.equals(ListReferenceHolder.TOP)) {
            dragListAppsView.setCarAppActivtedHolder(mListReference
                    .equals(ListReferenceHolder.TOP));
            refreshActiveAppGridheight();
        } else {
            // Holders other than TOP get one row across the full display width.
            mListReference.getVehicleAppsAdapter(mNum)
                    .setRows(1,
                            getResources().getDisplayMetrics().widthPixels);
        }
        // refresh PageIndicator
        mListReference.getPageIndicator().setMaxPages(
                mListReference.getMaxPages(null));
        mListReference.getVehicleAppsAdapter(mNum).setPage(mNum);
        // Each time a page creates its view, the indicator is resized from getMaxPages(null) and
        // reset to the first page.
        mListReference.getPageIndicator().showPage(0);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Calculates the available height for this fragment and sets it to the
     * {@link DragGridAdapter}.
     */
    private void refreshActiveAppGridheight() {
        // The height is the display height minus the dashtab_height dimension plus 100 pixels,
        // truncated to int; for example 1920 − 200.5 + 100 = 1819.5 gives 1819.
        mListReference
                .getVehicleAppsAdapter(mNum)
                .setBounds(
                        (int) (getResources().getDisplayMetrics().heightPixels
                                - getResources().getDimension(
                                        R.dimen.dashtab_height) + 100.0F),
                        getResources().getDisplayMetrics().widthPixels);
    }
}
