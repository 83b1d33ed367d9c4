package com.solvito.KYzhengzhi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static int screenWidth;
	public static int screenHeight;

	/**
	 * runs the task in the background
	 */
	public static void executeTask(Runnable runnable) {
		executor.execute(runnable);
	}

	/**
	 * the meta-data value of the application, or null
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (ai.metaData != null) {
				return ai.metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * keeps the size of the screen
	 */
	public static void MonitorVision(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * encodes the values of the url's query
	 */
	public static String getURL(String url) throws UnsupportedEncodingException {
		int start = url.indexOf('?');
		if (start < 0) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url.substring(0, start + 1));
		String[] params = url.substring(start + 1).split("&");
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			if (i > 0) {
				sb.append('&');
			}
			if (eq < 0) {
				sb.append(params[i]);
			} else {
				sb.append(params[i].substring(0, eq + 1)).append(
						URLEncoder.encode(params[i].substring(eq + 1), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * the versionName of the app
	 */
	public static String getVersionNumber(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
