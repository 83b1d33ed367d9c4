/*
 * Plain stand-in for the Baidu push SDK: the push service is not rebuilt, so starting it only
 * keeps the api key it was given.
 */
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static String sApiKey;

	public static void startWork(Context context, int loginType, String apiKey) {
		sApiKey = apiKey;
	}
}
