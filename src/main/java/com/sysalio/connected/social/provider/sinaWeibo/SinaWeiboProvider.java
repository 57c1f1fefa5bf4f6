/*
 * Wraps the Sina Weibo SDK for the car UI. Construction reads the stored OAuth token and either
 * builds the Remind, Statuses and Favorites API clients from it or launches the authorization
 * activity. Most actions build a SinaWeiboDataContext with an integer action code and pass it to
 * the inherited loadData, while checkIsFollow calls the Favorites API directly with mId.
 */
package com.sysalio.connected.social.provider.sinaWeibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;
import com.sysalio.connected.social.provider.net.sinaWeibo.SinaWeiboDataContext;
import com.sysalio.connected.social.provider.net.sinaWeibo.SinaWeiboNWStrategy;
import com.sysalio.connected.ui.CarActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboHttpException;
import com.sina.weibo.sdk.openapi.legacy.FavoritesAPI;
import com.sina.weibo.sdk.openapi.legacy.RemindAPI;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

/**
 * APP 能做的操作
 *
 */
public class SinaWeiboProvider extends AbsBaseProvider {
	/**
	 * 转发等功能的微博ID
	 */
	private String mId;
	/**
	 * 设置logger
	 */
	private static final Logger sLogger = Logger.getLogger(SinaWeiboProvider.class.getSimpleName());
	private RemindAPI mRemindAPI;
	private StatusesAPI mStatusesAPI;

	private FavoritesAPI mFavoritesAPI;
	private Oauth2AccessToken mTocken;

    /**
     * Because the token is read here, the API getters return null whenever no valid token was
     * stored at construction time.
     */
    public SinaWeiboProvider(CarActivity ctx, Context c) {
        super(ctx);
        initTockenInfo(c);
    }
	
	/**
	 * Re-reads the stored token and clears mTocken when its string is empty, so a false result
	 * also leaves getUID without a token; the API clients built earlier are not rebuilt.
	 */
	public boolean isLogin(Context c) {
		mTocken = AccessTokenKeeper.readAccessToken(c);
		if(TextUtils.isEmpty(mTocken.getToken())) {
			mTocken = null;
		}
		return mTocken != null;
	}
		
	public SinaWeiboProvider(CarActivity ctx, Context c , String id) {
		this(ctx,c);
		mId = id;
	}

	/**
	 * On a missing or empty token the method returns before creating any API client, leaving all
	 * three null for this provider.
	 */
	private void initTockenInfo(Context c) {
		mTocken = AccessTokenKeeper.readAccessToken(c);
		if(mTocken == null || TextUtils.isEmpty(mTocken.getToken())) {
			sLogger.e("sina weibo auth failed");
			Intent intent = new Intent("com.sysalio.connected.social.android.activity.WBAuthActivity");
			// The car screens pass a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
			return;
		}
        mRemindAPI = new RemindAPI(mTocken);
        mStatusesAPI =  new StatusesAPI(mTocken);
        mFavoritesAPI = new FavoritesAPI(mTocken);
		
	}
	/**
	 * 提醒功能
	 * @return
	 */
	public RemindAPI getRemindAPI(){
		return mRemindAPI;
	}
    /**
     * 状态功能
     * @return
     */
	public StatusesAPI getStatusAPI() {
		return mStatusesAPI;
	}
    /**
     * 收藏功能   
     * @return
     */
	public FavoritesAPI getFavoritesAPI() {
		return mFavoritesAPI;
	}
	
	/**
	 * 返回sinaWeibo的ID
	 */
	public String getId() {
		return mId;
	}
	
	public void sendBlog(String text) {
		
	}

	public void homeTimeline() {
		sLogger.d("homeTimeline");
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		// These actions differ only in the integer code passed to SinaWeiboDataContext, and
		// loadData receives null as its second argument.
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, 1);
		loadData(dc, null);
	}

	public void bilateral() {
		sLogger.d("homeTimeline");
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, 6);
		loadData(dc, null);
	}

	public void follow() {
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, 2);
		loadData(dc, null);
		
		
	}

	public void unFollow() {
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, -2);
		loadData(dc, null);
		
	}
	
	/**
	 * Returns true only when the favorites lookup answers with JSON beginning {"status". A null or
	 * unparsable id, a null API client or an HTTP error all fall into the catch blocks and yield
	 * false.
	 */
	public boolean checkIsFollow() {
		boolean isFollow = false;
		String response = null;
		try {
			response = mFavoritesAPI.show(Long.parseLong(getId()));
			if(!TextUtils.isEmpty(response) && response.startsWith("{\"status\"")) {
				isFollow = true;
			}
			
		} catch (WeiboHttpException e) {
			
		} catch (Exception e) {
			
		}
		return isFollow;
	}

	public void repost() {
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, 4);
		loadData(dc, null);
	}

	public void remind() {
		NetWorkStrategy nwStrategy = new SinaWeiboNWStrategy();
		DataContext dc = new SinaWeiboDataContext(this, nwStrategy, 5);
		loadData(dc, null);
		
	}

    public String getUID() {
        // Requires mTocken to be non-null, which holds only after a successful token read in the
        // constructor or a true result from isLogin.
        return mTocken.getUid();
    }
	
	
}
