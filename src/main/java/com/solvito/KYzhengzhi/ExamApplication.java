/*
 * Keeps the process-wide state that screens share through static fields: the signed-in account and
 * token, a list of open activities, the image loader, and the paper being paid for along with the
 * intent for the result screen. onCreate sets up the image loader with a memory cache keyed by the
 * plain url, so imageLoader is usable only after the Application has been created. finishActivitys
 * closes every listed activity together and then empties the list.
 */
package com.solvito.KYzhengzhi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvito.KYzhengzhi.info.AccountInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ExamApplication extends Application {

	private static AccountInfo mAccountInfo;
	private static String mToken;
	public static List<Activity> mActivityList = new ArrayList<Activity>();
	public static ImageLoader imageLoader;
	// the pay screen in use, the paper it sells and the result screen's intent
	public static Activity payChoiceActivity;
	public static String currentExamName;
	public static Intent intent;

	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		// The loader is built once per process here, and every displayImage call elsewhere depends
		// on this init having run first.
		imageLoader.init(new ImageLoaderConfiguration.Builder(this).memoryCache(new UrlMemoryCache()).build());
	}

	public static AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public static void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public static String getToken() {
		return mToken;
	}

	public static void setToken(String token) {
		mToken = token;
	}

	/**
	 * finishes the activities in the list and empties it
	 */
	public static void finishActivitys() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}

	/**
	 * keeps the bitmaps under their plain url, the key the paper views look them up by
	 */
	static class UrlMemoryCache implements MemoryCache {
		/**
		 * The LRU keeps about 4 MB of bitmaps (4 * 1024 * 1024 = 4194304 bytes) and evicts the
		 * least recently used ones beyond that.
		 */
		private final LruMemoryCache cache = new LruMemoryCache(4 * 1024 * 1024);

		private static String url(String key) {
			// Universal Image Loader appends the target size to a memory key. This strips a
			// trailing "_<width>x<height>", so "pic.png_480x800" becomes "pic.png". All sizes of
			// one picture then share one entry, a later put replaces the earlier bitmap, and
			// keys() returns the stripped keys.
			return key.replaceFirst("_\\d+x\\d+$", "");
		}

		@Override
		public boolean put(String key, Bitmap value) {
			return cache.put(url(key), value);
		}

		@Override
		public Bitmap get(String key) {
			return cache.get(url(key));
		}

		@Override
		public Bitmap remove(String key) {
			return cache.remove(url(key));
		}

		@Override
		public Collection<String> keys() {
			return cache.keys();
		}

		@Override
		public void clear() {
			cache.clear();
		}
	}
}
