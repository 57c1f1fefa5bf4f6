/*
 * Static helpers that send MixpanelEvent strings to the Mixpanel library, each fetching the
 * MixpanelAPI instance for the given Context and fixed token on every call.
 */
package com.sysalio.connected.social.util;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONObject;

public class MixpanelWrapper {

    private static final String MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";

    private static MixpanelAPI getMixpanelAPI(final Context context) {
        return MixpanelAPI.getInstance(context, MIXPANEL_TOKEN);
    }

    public static void track(final Context context, final MixpanelEvent event,
            final Object... args) {
        // A null or empty args array means no formatting, so the event string is sent as is;
        // otherwise the varargs fill its %d placeholders.
        if (args != null && args.length > 0) {
            getMixpanelAPI(context).track(
                    String.format(event.toString(), args));
        } else {
            getMixpanelAPI(context).track(event.toString());
        }
    }

    public static void track(final Context context, final MixpanelEvent event,
            final JSONObject properties) {
        getMixpanelAPI(context).track(event.toString(), properties);
    }

    /**
     * Starts the library's timer for this event name; the duration is attached when a track call
     * later sends the same string.
     */
    public static void timeEvent(final Context context,
            final MixpanelEvent event) {
        getMixpanelAPI(context).timeEvent(event.toString());
    }

    public static void flush(final Context context) {
        getMixpanelAPI(context).flush();
    }
}
