package com.sysalio.connected.base.util;

import android.content.Context;

import com.sysalio.connected.base.R;

/**
 * Gives the colours of the brand the application is built for.
 */
public class BrandColorHelper {

    private BrandColorHelper() {
    }

    /**
     * @param context the context whose resources are read
     * @return the colour of links in texts
     */
    public static int getLinkColor(Context context) {
        return context.getResources().getColor(R.drawable.main_common_android_link_color);
    }
}
