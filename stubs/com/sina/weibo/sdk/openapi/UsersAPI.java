// Stand-in for the Sina Weibo SDK's UsersAPI (the SDK is not available here).
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpManager;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open API of user profiles.
 */
public class UsersAPI {

    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Loads the profile of a user ({@code users/show}); the JSON answer holds {@code name},
     * {@code profile_image_url}, ...
     *
     * @param uid
     *            the user's uid.
     * @param listener
     *            receives the answer on the main thread.
     */
    public void show(long uid, RequestListener listener) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("uid", String.valueOf(uid));
        params.put("access_token", mAccessToken.getToken());
        HttpManager.getAsync(HttpManager.API_SERVER + "/users/show.json", params, listener);
    }
}
