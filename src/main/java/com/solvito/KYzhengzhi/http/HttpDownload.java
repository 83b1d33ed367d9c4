package com.solvito.KYzhengzhi.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				content = out.toString("UTF-8");
			} finally {
				in.close();
				conn.disconnect();
			}
		}
		return content;
	}
}
