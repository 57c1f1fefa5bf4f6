// Stand-in for the Sina Weibo SDK's legacy StatusesAPI (the SDK is not available here).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open API of microblogs, for the signed-in user. Every call blocks and returns the JSON
 * answer; failures are thrown as {@link com.sina.weibo.sdk.exception.WeiboException}.
 */
public class StatusesAPI {

    private final Oauth2AccessToken mAccessToken;

    public StatusesAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * The microblogs of the user and of those the user follows ({@code statuses/home_timeline}).
     *
     * @return the JSON answer with {@code statuses}.
     */
    public String homeTimeline(long sinceId, long maxId, int count, int page, boolean baseApp,
            int feature, boolean trimUser) {
        return HttpManager.get(HttpManager.API_SERVER + "/statuses/home_timeline.json",
                timelineParams(sinceId, maxId, count, page, baseApp, feature, trimUser));
    }

    /**
     * The microblogs of the user's mutual followers ({@code statuses/bilateral_timeline}).
     *
     * @return the JSON answer with {@code statuses}.
     */
    public String bilateralTimeline(long sinceId, long maxId, int count, int page, boolean baseApp,
            int feature, boolean trimUser) {
        return HttpManager.get(HttpManager.API_SERVER + "/statuses/bilateral_timeline.json",
                timelineParams(sinceId, maxId, count, page, baseApp, feature, trimUser));
    }

    /**
     * Reposts a microblog ({@code statuses/repost}).
     *
     * @param id
     *            the id of the microblog.
     * @param status
     *            the own text added, may be empty.
     * @param isComment
     *            0: no comment; 1, 2, 3: also comment on the current, the original or both.
     * @return the JSON answer: the new microblog.
     */
    public String repost(long id, String status, int isComment) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("status", status);
        params.put("is_comment", String.valueOf(isComment));
        params.put("access_token", mAccessToken.getToken());
        return HttpManager.post(HttpManager.API_SERVER + "/statuses/repost.json", params);
    }

    private Map<String, String> timelineParams(long sinceId, long maxId, int count, int page,
            boolean baseApp, int feature, boolean trimUser) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("since_id", String.valueOf(sinceId));
        params.put("max_id", String.valueOf(maxId));
        params.put("count", String.valueOf(count));
        params.put("page", String.valueOf(page));
        params.put("base_app", baseApp ? "1" : "0");
        params.put("feature", String.valueOf(feature));
        params.put("trim_user", trimUser ? "1" : "0");
        params.put("access_token", mAccessToken.getToken());
        return params;
    }
}
