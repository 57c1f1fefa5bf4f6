package com.sysalio.connected.social.provider.net.sinaWeibo;

import com.sysalio.connected.social.provider.AbsBaseProvider;
import com.sysalio.connected.social.provider.net.DataContext;
import com.sysalio.connected.social.provider.net.NetWorkStrategy;

/**
 * A Weibo request; the action says which open API call {@link SinaWeiboNWStrategy} makes.
 */
public class SinaWeiboDataContext extends DataContext {

    /** The home timeline. */
    public static final int ACTION_HOME_TIMELINE = 1;
    /** Make the provider's microblog a favourite. */
    public static final int ACTION_FAVORITE = 2;
    /** Remove the provider's microblog from the favourites. */
    public static final int ACTION_UNFAVORITE = -2;
    /** Repost the provider's microblog. */
    public static final int ACTION_REPOST = 4;
    /** The number of unread microblogs. */
    public static final int ACTION_REMIND = 5;
    /** The timeline of the user and the friends who follow each other with the user. */
    public static final int ACTION_BILATERAL_TIMELINE = 6;

    private final int mAction;

    public SinaWeiboDataContext(AbsBaseProvider provider, NetWorkStrategy strategy, int action) {
        super(provider, strategy);
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }
}
