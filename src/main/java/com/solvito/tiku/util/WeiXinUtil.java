/*
 * Blocking HTTP helpers built on HttpURLConnection that return the whole response body as bytes,
 * or null on any failure. Both public methods go through request, which picks GET or POST
 * depending on whether the body is null. They block the calling thread for up to the timeouts, so
 * they must not run on the main thread.
 */
package com.solvito.tiku.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plain HTTP the WeChat pay steps use (access token, prepay id): the reply's bytes, or null
 * when the request fails or the status is not 200.
 */
public class WeiXinUtil {

	public static byte[] httpGet(String url) {
		return request(url, null);
	}

	public static byte[] httpPost(String url, String entity) {
		// A null body becomes an empty one, so httpPost always sends a POST, even when it has no
		// content.
		return request(url, entity == null ? "" : entity);
	}

	private static byte[] request(String url, String entity) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 15 s, so one call can block for roughly 30 s at most (connect plus
			// read) before it returns null.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (entity != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(entity.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than exactly 200, including other 2xx codes, is treated as a
			// failure and gives null.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// The body is copied in 1024-byte chunks until end of stream, so a response of any
			// length is returned whole.
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			LogUtil.e("WeiXinUtil", "request failed: " + e.getMessage());
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, success, non-200 or exception, so no connection is left
				// open.
				conn.disconnect();
			}
		}
	}
}
