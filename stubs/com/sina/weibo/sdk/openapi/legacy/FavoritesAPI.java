// Stand-in for the Sina Weibo SDK's legacy FavoritesAPI (the SDK is not available here).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.HttpManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The open API of the signed-in user's favourite microblogs.
 */
public class FavoritesAPI {

    private final Oauth2AccessToken mAccessToken;

    public FavoritesAPI(Oauth2AccessToken accessToken) {
        mAccessToken = accessToken;
    }

    /**
     * Asks whether a microblog is a favourite ({@code favorites/show}); blocks.
     *
     * @param id
     *            the id of the microblog.
     * @return the JSON answer: the favourite with its {@code status}.
     * @throws com.sina.weibo.sdk.exception.WeiboHttpException
     *             if it is no favourite (or the request is refused).
     */
    public String show(long id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("access_token", mAccessToken.getToken());
        return HttpManager.get(HttpManager.API_SERVER + "/favorites/show.json", params);
    }

    /**
     * Adds a microblog to the favourites ({@code favorites/create}); blocks.
     *
     * @param id
     *            the id of the microblog.
     * @return the JSON answer: the new favourite with its {@code status}.
     */
    public String create(long id) {
        return HttpManager.post(HttpManager.API_SERVER + "/favorites/create.json", idParams(id));
    }

    /**
     * Removes a microblog from the favourites ({@code favorites/destroy}); blocks.
     *
     * @param id
     *            the id of the microblog.
     * @return the JSON answer: the removed favourite with its {@code status}.
     */
    public String destroy(long id) {
        return HttpManager.post(HttpManager.API_SERVER + "/favorites/destroy.json", idParams(id));
    }

    private Map<String, String> idParams(long id) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("id", String.valueOf(id));
        params.put("access_token", mAccessToken.getToken());
        return params;
    }
}
