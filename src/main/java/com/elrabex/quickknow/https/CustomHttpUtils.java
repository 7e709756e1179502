/*
 * Builds the form string once. For any method other than POST it is appended to the URL as a
 * query; for POST it is sent as a UTF-8 body. The whole response is read into memory and decoded
 * as UTF-8. Every error path returns null, and an opened connection is disconnected in finally.
 * The handler and context arguments are not used here.
 */
package com.elrabex.quickknow.https;

import android.content.Context;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpURLConnection 请求：GET，或以UTF-8表单提交的POST
 */
public class CustomHttpUtils {

	/**
	 * @return 响应内容(UTF-8)，请求失败或状态码不是200时返回null
	 */
	public static String responseHttpURLConnection(Handler handler, Context context,
			String method, String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String form = encodeParams(params);
			if (!"POST".equals(method) && form.length() > 0) {
				// Example: url "a?x=1" with params {k: "v w"} becomes "a?x=1&k=v+w", because
				// URLEncoder turns a space into +.
				url = url + (url.contains("?") ? "&" : "?") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod(method);
			if ("POST".equals(method)) {
				byte[] body = form.getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// Any status other than 200, such as 201 or 204, returns null without the body being
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Joins entries with & in the map's iteration order, so a HashMap gives no fixed order. A null
	 * or empty map yields an empty string, and nothing is appended to the URL.
	 */
	private static String encodeParams(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0)
					sb.append("&");
				// A null value is sent empty, as "key=". A null key makes encode throw, and the
				// caller turns that into a null result.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		}
		return sb.toString();
	}
}
