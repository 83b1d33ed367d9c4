package com.solvito.KYzhengzhi.http;

import com.solvito.KYzhengzhi.util.HttpUtil;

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
}
