/*
 * Wraps the app's private "exam8" preferences file with string and boolean getters and setters;
 * each setter commits at once, so a read right after a set sees the new value.
 */
package com.solvito.KYzhengzhi.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	private SharedPreferences mSharedPreferences;

	private MySharedPreferences(Context context) {
		mSharedPreferences = context.getSharedPreferences("exam8", Context.MODE_PRIVATE);
	}

	public static MySharedPreferences getMySharedPreferences(Context context) {
		return new MySharedPreferences(context);
	}

	public String getValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes to disk before it returns, blocking the calling thread, and its success
		// result is dropped.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public boolean getbooleanValue(String key, boolean defValue) {
		return mSharedPreferences.getBoolean(key, defValue);
	}

	public void setbooleanValue(String key, boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}
}
