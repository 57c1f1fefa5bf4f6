/*
 * Sets up the process-wide Universal Image Loader singleton on demand. The configuration is built
 * and passed to ImageLoader.getInstance().init only when UniversalImageLoadTool.checkImageLoader()
 * reports false, so that call decides whether repeated calls do anything.
 */
package com.sysalio.connected.social.util;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class CheckImageLoaderConfiguration {

	// 15 days in seconds
	private static final long discCacheLimitTime = 1296000L;

	public static void checkImageLoaderConfiguration(Context context) {
		if (!UniversalImageLoadTool.checkImageLoader()) {
			// UIL Config.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.threadPriority(5)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.discCache(
							new LimitedAgeDiscCache(StorageUtils
									.getCacheDirectory(context), null,
									new Md5FileNameGenerator(),
									discCacheLimitTime))
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.build();
			// Initialize UIL
			ImageLoader.getInstance().init(config);
		}
	}

}
