package com.sysalio.connected.base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Starts activities by their intent action.
 */
public class ActivityActionHelper {

    private ActivityActionHelper() {
    }

    /**
     * Starts the activity that handles the given action, in a new task because the context may be
     * an application context.
     *
     * @param context the context to start from
     * @param action the intent action of the activity
     */
    public static void startActivityByAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
