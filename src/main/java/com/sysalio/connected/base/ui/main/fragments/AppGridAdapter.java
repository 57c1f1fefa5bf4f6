package com.sysalio.connected.base.ui.main.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.sysalio.connected.base.ui.main.draggrid.ListReferenceHolder;

/**
 * Adapter, creating Fragments based on the given ListReference ({@link AppGridFragment}).
 * Number of Pages is based on the used ListReference.
 * 
 */
public class AppGridAdapter extends
        FragmentStatePagerAdapter {
    private final ListReferenceHolder mReferenceFragement;

    /**
     * Creates a new {@link AppGridAdapter} with given FragmentManager and ListReference
     * 
     * @param fragmentManager
     *            the FragmentManager managing the AppGrid fragments
     * @param listReference
     *            the list reference holding the app lists
     */
    public AppGridAdapter(FragmentManager fragmentManager,
            ListReferenceHolder listReference) {
        super(fragmentManager);
        mReferenceFragement = listReference;
    }

    @Override
    public int getCount() {
        // The page count comes from the list reference, so it changes with that list's contents.
        return mReferenceFragement.getMaxPages(this);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone whenever notifyDataSetChanged
        // runs, so all pages are rebuilt from the current app lists instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // newInstance is called on a throwaway fragment and returns a separate new instance. The
        // receiver itself is never shown.
        return new AppGridFragment().newInstance(position,
                mReferenceFragement);
    }

}
