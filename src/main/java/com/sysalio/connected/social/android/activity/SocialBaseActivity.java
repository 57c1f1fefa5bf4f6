package com.sysalio.connected.social.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the social app's phone screens: sets the screen's layout and title, swaps fragments in
 * a container and checks the network. Subclasses receive the clicks of the views they register.
 */
public abstract class SocialBaseActivity extends Activity implements View.OnClickListener {

    /**
     * @return the layout of the screen.
     */
    protected abstract int getLayoutId();

    /**
     * @return the string id of the screen's title, or 0 to keep the default title.
     */
    protected abstract int getCustomerTitleId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        int titleId = getCustomerTitleId();
        if (titleId != 0) {
            setTitle(titleId);
        }
    }

    /**
     * Shows the fragment in the container, replacing the one shown there before.
     *
     * @param containerId
     *            the id of the container view.
     * @param addToBackStack
     *            true if the back key shall bring back the previous fragment.
     * @param fragment
     *            the fragment to show; null leaves the container as it is.
     */
    public void switchFragment(int containerId, boolean addToBackStack, Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Sets the title of the screen.
     *
     * @param title
     *            the title.
     */
    public void setCustomerTitle(String title) {
        setTitle(title);
    }

    /**
     * @param context
     *            a context.
     * @return true if a network connection is up or coming up.
     */
    public boolean checkNetworkInfo(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
