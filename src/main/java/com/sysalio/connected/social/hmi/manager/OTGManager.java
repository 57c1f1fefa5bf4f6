/*
 * Singleton that starts data requests on provider objects, counts the ones still outstanding and
 * reports when that count drains to zero. The restaurant, activity, weather, movie and hotel calls
 * run addTask before handing off to their provider. removeTask lowers the count and, at zero,
 * notifies the listener set through setOnTaskFinishedListener. The social, QQ, AMap and cinema
 * calls pass straight through without counting. initOTGManager must run before any image load,
 * because it creates the shared download helper.
 */
package com.sysalio.connected.social.hmi.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.sysalio.connected.internal.util.Logger;
import com.sysalio.connected.social.connectivity.AsyncImageDownloadHelper;
import com.sysalio.connected.social.feature.movie.Cinema;
import com.sysalio.connected.social.provider.amap.AMapProvider;
import com.sysalio.connected.social.provider.baidu.BaiduProvider;
import com.sysalio.connected.social.provider.dianping.DianPingProvider;
import com.sysalio.connected.social.provider.douban.DoubanProvider;
import com.sysalio.connected.social.provider.qq.QQProvider;
import com.sysalio.connected.social.provider.sinaWeibo.SinaWeiboProvider;
import com.sysalio.connected.ui.widget.CarImage;
import com.velmeto.api.maps.model.LatLng;

public enum OTGManager {
    INSTANCE;
    
	private static final Logger sLogger = Logger.getLogger("OTGManager");
	public static OTGManager mManager;
	/**
	 * Number of counted requests not yet released by removeTask; only the synchronized methods
	 * change it.
	 */
	private int taskCount = 0;
	private boolean isError = false;
	/**
	 * Static, so each initOTGManager call replaces the helper used by every image load; it is null
	 * until the first call.
	 */
	private static AsyncImageDownloadHelper mAsyncImageDownloadHelper;
	private Context mContext;
	private OnTaskFinishedListener mListener;
	
	public void initOTGManager(Context context) {
		mContext = context;
		mAsyncImageDownloadHelper = new AsyncImageDownloadHelper();
	}
	
	public void getRestaurantList(DianPingProvider dpProvider, LatLng latlng, 
			int radius, String category) {
		// A null provider returns before addTask, so the count only grows for requests that are
		// actually handed to a provider.
		if (null == dpProvider) return;
		sLogger.e("OTGMANAGER ============================== getRestaurantList");
		addTask();
		dpProvider.getBusinesses(latlng, radius, category);
	}
	
	public void getHActivityList(DoubanProvider dbProvider, String city, String chineseCity) {
		if (null == dbProvider) return;
		addTask();
		dbProvider.getHActivityList(city, chineseCity);
	}
	
	/**
	 * Like the QQ, AMap and cinema calls below, this skips addTask, so it never holds back or
	 * triggers onFinished.
	 */
	public void bilateral(SinaWeiboProvider swProvider) {
		if (null == swProvider) return;
		swProvider.bilateral();
	}
	
	public void remind(SinaWeiboProvider mSwProvider) {
		if (null == mSwProvider) return;
		mSwProvider.remind();
	}
	
	public void getWeather(BaiduProvider bProvider, LatLng ll) {
		if (null == bProvider) return;
		addTask();
		bProvider.getWeather(ll);
	}
	
	public void getMovie(BaiduProvider mBMovieProvider, LatLng ll) {
		if (null == mBMovieProvider) return;
		addTask();
		mBMovieProvider.getMoive(ll);
	}
	
	public void getHotel(DianPingProvider mDPHotelProvider, LatLng ll, String category) {
		if (null == mDPHotelProvider) return;
		addTask();
		mDPHotelProvider.getHotel(ll, category);
	}
	
	public synchronized void addTask() {
		++ taskCount;
	}
	
	/**
	 * The count is clamped at zero. For example, a count of 1 drops to 0, notifies the listener
	 * and returns true, while a call at 0 leaves it at 0 but still notifies again and returns
	 * true. The listener runs inside this synchronized method, so it holds the manager's lock.
	 */
	public synchronized boolean removeTask() {
		if (taskCount > 0) {
			-- taskCount;			
		}
		if (0 == taskCount) {
			if (null != mListener) mListener.onFinished();
		}
		return 0 == taskCount;
	}
	
	/**
	 * The error flag is kept apart from taskCount; reaching zero tasks does not clear it, only
	 * resetError does.
	 */
	public synchronized void setError() {
		isError = true;
	}
	
	public synchronized void resetError() {
	    isError = false;
	}
	
	public synchronized boolean isError() {
		return isError;
	}
	
	public void loadListItemImage(final int pos, String url, final ImageDownloadListener listener) {
		// A null or empty URL returns without loading anything; this overload always passes type 0
		// to the helper.
		if (null == url || "".equals(url)) return;
		mAsyncImageDownloadHelper.loadImage(url, pos, 0, listener);
	}
	
	public void loadListItemImage(final int pos, final int type, String url, final ImageDownloadListener listener) {
		if (TextUtils.isEmpty(url)) return;
		mAsyncImageDownloadHelper.loadImage(url, pos, type, listener);
	}
	
	public void loadDetailImage(Context context, final CarImage carImage, String url, final ImageDownloadListener listener) {
		if (TextUtils.isEmpty(url)) return;
		mAsyncImageDownloadHelper.loadImageForDetail(context, carImage, url, listener);
	}
	
	public void notifyAllImageDownloaded() {
	}
	
	/**
	 * Invoked from removeTask each time the count is found at zero.
	 */
	public interface OnTaskFinishedListener {
		void onFinished();
	}
	
	public interface ImageDownloadListener {
		void onImageDownloadFinished(int type, int pos, Bitmap bmp);
		void onPostDetailImageDownloadFinished(CarImage carImage, Bitmap bmp);
		void onNotifyAllImageDownloaded();
	}
	
	public void setOnTaskFinishedListener(OnTaskFinishedListener listener) {
		mListener = listener;
	}

	public void getQQMsgReaded(QQProvider mQQMsgReadedProvider) {
		if (null == mQQMsgReadedProvider) return;
		mQQMsgReadedProvider.sendMsgReaded();
		
	}

	public void sendMsg(QQProvider sendTextMsgProvider) {
		if (null == sendTextMsgProvider) return;
		sendTextMsgProvider.sendMsg();
	}

	public void getAmapReGeoCode(AMapProvider amapProvider, byte b) {
		if (null == amapProvider) return;
		amapProvider.getReGeocode(b);
	}

	public void getCinema(BaiduProvider baiduProvider, Cinema cinema) {
		if (null == baiduProvider) return;
		baiduProvider.getCinema(cinema);
	}
}
