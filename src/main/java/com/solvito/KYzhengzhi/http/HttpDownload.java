package com.solvito.KYzhengzhi.http;

import android.os.Handler;
import android.util.Log;

import com.solvito.KYzhengzhi.util.HttpUtil;
import com.solvito.KYzhengzhi.util.Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the url once; getContent gives the body as text
 */
public class HttpDownload {

	private String url;
	private String content;

	public HttpDownload(String url) {
		this.url = url;
	}

	public String getContent() throws IOException {
		if (content == null) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			content = HttpUtil.read(conn, "UTF-8");
		}
		return content;
	}

	/**
	 * GETs the url in the background and hands the reply, null when it failed, to the handler
	 */
	public static void download(final String url, final Handler handler, final int what) {
		Utils.executeTask(new Runnable() {

			@Override
			public void run() {
				String content = null;
				try {
					content = new HttpDownload(url).getContent();
				} catch (Exception e) {
					Log.e("HttpDownload", "download failed: " + url, e);
				}
				handler.obtainMessage(what, content).sendToTarget();
			}
		});
	}
}
