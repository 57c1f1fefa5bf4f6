/*
 * dataInteraction picks the SDK call from the context's action, gets its JSON answer as text and
 * passes it to parser on the same thread. parser first checks for an error_code key, then maps the
 * answer by action into the list the listener receives. The provider's id serves as the microblog
 * id for the favourite, unfavourite and repost calls, and its UID for remind. An unknown action
 * throws before any SDK call.
 */
package com.sysalio.connected.social.provider.net.sinaWeibo;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.common.exception.AppException;
import com.sysalio.connected.social.provider.IRequestListener;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.sinaWeibo.SinaStatus;
import com.sysalio.connected.social.provider.sinaWeibo.SinaWeiboProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the Weibo open API call of a {@link SinaWeiboDataContext} through the SDK of the provider
 * (blocking, on the provider's worker thread) and reports the result: a list of microblogs, the
 * one microblog a favourite or repost concerns, or, for remind, the number of unread microblogs.
 * An SDK failure is thrown on and ends in onServerError.
 */
public class SinaWeiboNWStrategy implements NetWorkStrategy {

    private static final Logger sLogger = Logger.getLogger(SinaWeiboNWStrategy.class.getSimpleName());

    /** Microblogs asked for per timeline request. */
    private static final int TIMELINE_COUNT = 50;
    /** A repost without own text or comment. */
    private static final String REPOST_TEXT = "";
    /**
     * Passed with REPOST_TEXT to the repost call.
     */
    private static final int REPOST_NO_COMMENT = 0;

    @Override
    public void dataInteraction(DataContext context, String uri) throws JSONException, AppException {
        SinaWeiboDataContext sw = (SinaWeiboDataContext) context;
        SinaWeiboProvider provider = (SinaWeiboProvider) sw.getProvider();
        String json;
        switch (sw.getAction()) {
            case SinaWeiboDataContext.ACTION_HOME_TIMELINE:
                // TIMELINE_COUNT sets how many microblogs one call asks for; the other arguments
                // are fixed values.
                json = provider.getStatusAPI().homeTimeline(0, 0, TIMELINE_COUNT, 1, false, 0, false);
                break;
            case SinaWeiboDataContext.ACTION_BILATERAL_TIMELINE:
                json = provider.getStatusAPI().bilateralTimeline(0, 0, TIMELINE_COUNT, 1, false, 0, false);
                break;
            case SinaWeiboDataContext.ACTION_FAVORITE:
                // A non-numeric provider id throws NumberFormatException, which is unchecked and
                // so is not caught as AppException.
                json = provider.getFavoritesAPI().create(Long.parseLong(provider.getId()));
                break;
            case SinaWeiboDataContext.ACTION_UNFAVORITE:
                json = provider.getFavoritesAPI().destroy(Long.parseLong(provider.getId()));
                break;
            case SinaWeiboDataContext.ACTION_REPOST:
                json = provider.getStatusAPI().repost(Long.parseLong(provider.getId()), REPOST_TEXT,
                        REPOST_NO_COMMENT);
                break;
            case SinaWeiboDataContext.ACTION_REMIND:
                // Remind takes the user's UID, not the microblog id the other calls use.
                json = provider.getRemindAPI().unreadCount(Long.parseLong(provider.getUID()));
                break;
            default:
                throw new AppException("unknown action " + sw.getAction());
        }
        parser(json, context);
    }

    @Override
    public void parser(String json, DataContext context) throws JSONException, AppException {
        SinaWeiboDataContext sw = (SinaWeiboDataContext) context;
        IRequestListener listener = sw.getProvider().getmListener();
        // Throws JSONException when the text is not a JSON object.
        JSONObject obj = new JSONObject(json);
        // This check comes before the listener check, so errors are logged even when nobody
        // listens.
        if (obj.has("error_code")) {
            sLogger.e("weibo error %s: %s", obj.optString("error_code"), obj.optString("error"));
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        if (listener == null) {
            return;
        }
        Gson gson = new Gson();
        switch (sw.getAction()) {
            case SinaWeiboDataContext.ACTION_REMIND:
                // Only the "status" field is reported; {"status":3} gives [3], and a missing field
                // gives [0].
                List<Integer> count = Collections.singletonList(obj.optInt("status"));
                listener.onSuccess(count);
                break;
            case SinaWeiboDataContext.ACTION_FAVORITE:
            case SinaWeiboDataContext.ACTION_UNFAVORITE:
                // The answer wraps the microblog in a "status" field; if that field is missing,
                // the list is empty.
                listener.onSuccess(one(gson.fromJson(json, Favorite.class).status));
                break;
            case SinaWeiboDataContext.ACTION_REPOST:
                // The repost answer is the new microblog itself.
                listener.onSuccess(one(gson.fromJson(json, SinaStatus.class)));
                break;
            // Both timeline actions end here.
            default:
                Timeline timeline = gson.fromJson(json, Timeline.class);
                // A page without statuses yields an empty list, so the listener never gets null.
                listener.onSuccess(timeline.statuses != null ? timeline.statuses
                        : new ArrayList<SinaStatus>());
                break;
        }
    }

    /**
     * A null status gives an empty list, so the list never holds a null element.
     */
    private static List<SinaStatus> one(SinaStatus status) {
        List<SinaStatus> list = new ArrayList<SinaStatus>();
        if (status != null) {
            list.add(status);
        }
        return list;
    }

    /** A page of a timeline. */
    private static class Timeline {
        /**
         * Gson fills it from the "statuses" key by field name.
         */
        private List<SinaStatus> statuses;
    }

    /** A favourite: the microblog it concerns. */
    private static class Favorite {
        /**
         * Gson fills it from the "status" key by field name.
         */
        private SinaStatus status;
    }
}
