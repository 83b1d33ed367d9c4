package com.solvito.KYzhengzhi;

import android.app.Application;

import com.solvito.KYzhengzhi.info.AccountInfo;

public class ExamApplication extends Application {

	private static AccountInfo mAccountInfo;
	private static String mToken;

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
}
