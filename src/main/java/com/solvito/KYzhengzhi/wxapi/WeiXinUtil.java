/*
 * GET and POST helpers for the WeChat pay calls: each reads the reply as a string and returns it
 * as UTF-8 bytes, or logs the error and returns null.
 */
package com.solvito.KYzhengzhi.wxapi;

import android.util.Log;

import com.solvito.KYzhengzhi.http.HttpDownload;
import com.solvito.KYzhengzhi.util.HttpUtil;

/**
 * the requests to WeChat's pay api; null when they fail
 */
public class WeiXinUtil {

	public static byte[] httpGet(String url) {
		try {
			// Any exception, from the download or from the encoding, ends in the null return
			// below.
			return new HttpDownload(url).getContent().getBytes("UTF-8");
		} catch (Exception e) {
			Log.e("WeiXinUtil", "httpGet failed", e);
			return null;
		}
	}

	public static byte[] httpPost(String url, String entity) {
		try {
			return HttpUtil.postGetString(url, entity, "UTF-8").getBytes("UTF-8");
		} catch (Exception e) {
			Log.e("WeiXinUtil", "httpPost failed", e);
			return null;
		}
	}
}
