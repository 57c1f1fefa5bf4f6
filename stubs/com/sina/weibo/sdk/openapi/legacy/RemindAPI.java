// Stand-in for the Sina Weibo SDK's legacy RemindAPI (the SDK is not available here).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open API of the signed-in user's unread counts.
 */
public class RemindAPI {

    private final Oauth2AccessToken mAccessToken;

    public RemindAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * The user's unread counts ({@code remind/unread_count}); blocks.
     *
     * @param uid
     *            the user's uid.
     * @return the JSON answer, e.g. {@code {"status":3,...}} for three unread microblogs.
     */
    public String unreadCount(long uid) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("access_token", mAccessToken.getToken());
        return HttpManager.get(HttpManager.REMIND_API_SERVER + "/remind/unread_count.json", params);
    }
}
