/*
 * Thin wrappers that send GET requests through CustomHttpUtils without a handler. Both return the
 * body text, or null on any failure or any status other than 200.
 */
package com.elrabex.quickknow.https;

import android.app.Activity;

import java.util.Map;

/**
 * 从服务器获取数据（基于CustomHttpUtils的GET请求）
 */
public class CustomHttpClient {

	public static String getFromWebByHttpClient(Activity activity, String url,
			Map<String, String> params) {
		return CustomHttpUtils.responseHttpURLConnection(null, activity, "GET", url, params);
	}

	/**
	 * 获取服务器上的版本信息
	 */
	public static String getVersion(String url) {
		return CustomHttpUtils.responseHttpURLConnection(null, null, "GET", url, null);
	}
}
