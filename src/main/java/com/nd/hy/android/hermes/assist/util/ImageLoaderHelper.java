/*
 * Sets up the shared ImageLoader and offers named display-option presets as enum constants. The
 * constructor adds memory caching, disk caching and EXACTLY scaling to each constant's builder,
 * and each preset is built once when the enum class initializes. init must run before displayImage
 * or any other use of ImageLoader.getInstance(), because the loader works only after it has a
 * configuration.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.style.DialogStyleHelper;
import com.nd.sdp.imapp.fix.Hack;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

public enum ImageLoaderHelper {

	USER_FACE(new DisplayImageOptions.Builder()), // 用户头像
	/**
	 * The same drawable id, looked up through R.attr.ic_common_course, is shown both when loading
	 * fails and when the URL is empty; the lookup happens only once, at class initialization.
	 */
	COURSE_FACE(new DisplayImageOptions.Builder().showImageOnFail(DialogStyleHelper.getAttrResId(R.attr.ic_common_course))
			.showImageForEmptyUri(DialogStyleHelper.getAttrResId(R.attr.ic_common_course))),
	/**
	 * RoundedBitmapDisplayer(5) rounds the corners with a 5-pixel radius.
	 */
	ROUND_COURSE_FACE(new DisplayImageOptions.Builder().showImageOnFail(DialogStyleHelper.getAttrResId(R.attr.ic_common_course))
			.showImageForEmptyUri(DialogStyleHelper.getAttrResId(R.attr.ic_common_course))
			.displayer(new RoundedBitmapDisplayer(5))), // 圆角课程图标
	ROUND_USER_FACE(new DisplayImageOptions.Builder().displayer(new RoundedBitmapDisplayer(5))), // 圆角用户头像
	CIRCLE_USER_fACE(new DisplayImageOptions.Builder().displayer(new CircleBitmapDisplayer()));
	
	DisplayImageOptions options;

	private ImageLoaderHelper(DisplayImageOptions.Builder builder) {
		builder.cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
				.cacheOnDisk(true);
		this.options = builder.build();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public DisplayImageOptions getOptions() {
		return options;
	}

	public static void init(Context context) {
		StorageUtils.getCacheDirectory(context);
		// Loader threads run at Thread.NORM_PRIORITY - 2, that is 5 - 2 = 3, and queued tasks run
		// first in, first out; denyCacheImageMultipleSizesInMemory keeps only one decoded size per
		// URL in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCacheSize(50 * 1024 * 1024) // 50 MB
				.diskCacheFileCount(100) // 100 files cached
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).imageDownloader(new BaseImageDownloader(context))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Uses this constant's options, so the chosen preset decides caching, placeholders and corner
	 * shape.
	 */
	public void displayImage(String url, ImageAware imageAware) {
		ImageLoader.getInstance().displayImage(url, imageAware, options);
	}

}
