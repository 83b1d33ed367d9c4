/*
 * Posts to a URL and returns the reply body as text. post builds a URL-encoded form from key/value
 * maps and the public postGetString sends JSON text. Both go through one sender that writes the
 * body and reads the reply with read.
 */
package com.solvito.KYzhengzhi.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class HttpUtil {

	/**
	 * posts the "key"/"value" pairs as a form and gives the reply
	 */
	public static String post(String url, List<HashMap<String, String>> names) throws IOException {
		StringBuilder body = new StringBuilder();
		for (HashMap<String, String> name : names) {
			// The separator goes only between pairs: maps {a,1} and {b,2} give "a=1&b=2".
			if (body.length() > 0) {
				body.append('&');
			}
			// Only the "key" and "value" entries of each map are used.
			body.append(URLEncoder.encode(name.get("key"), "UTF-8")).append('=')
					.append(URLEncoder.encode(name.get("value"), "UTF-8"));
		}
		return postGetString(url, body.toString(), "UTF-8", "application/x-www-form-urlencoded");
	}

	/**
	 * posts the text and gives the reply
	 */
	public static String postGetString(String url, String content, String charset) throws IOException {
		return postGetString(url, content, charset, "application/json");
	}

	private static String postGetString(String url, String content, String charset, String type) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Allows 10 s to connect and 20 s between reads; a timeout surfaces as an IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", type + "; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(content.getBytes(charset));
		out.close();
		return read(conn, charset);
	}

	/**
	 * the reply of the connection as text
	 */
	public static String read(HttpURLConnection conn, String charset) throws IOException {
		// For an HTTP error status, getInputStream throws, so error replies come out as exceptions
		// rather than text.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				reply.write(buf, 0, len);
			}
			// Decoded with the request's charset, whatever charset the server declares.
			return reply.toString(charset);
		} finally {
			in.close();
			conn.disconnect();
		}
	}
}
