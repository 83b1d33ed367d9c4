package com.solvito.KYzhengzhi;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvito.KYzhengzhi.info.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class ExamApplication extends Application {

	private static AccountInfo mAccountInfo;
	private static String mToken;
	public static List<Activity> mActivityList = new ArrayList<Activity>();
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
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
}
