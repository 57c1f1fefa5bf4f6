// Stand-in for the Sina Weibo SDK's WeiboAuth (the SDK is not available here).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * The app's authorization settings: app key, redirect URL and the permissions asked for. The
 * stand-in's authorization needs none of them.
 */
public class WeiboAuth {

    public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
    }
}
