package com.elrabex.quickknow.utils;

import android.app.Activity;

import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.Constants.DBContentType;
import com.elrabex.quickknow.https.CustomHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 带缓存的请求：缓存副本存放在应用的cache目录下，以url+参数为键。
 * useCache为true且副本未超过其内容类型的缓存时间(Configs)时直接返回副本，
 * 否则请求服务器并更新副本；请求失败返回null，副本保持不变。
 */
public class RequestCacheUtil {

	public static String getRequestContent(Activity context, String url,
			String sourceType, String contentType, boolean useCache) {
		return request(context, "GET", url, contentType, null, useCache);
	}

	public static String postRequestContent(Activity context, String url,
			String sourceType, String contentType, Map<String, String> params,
			boolean useCache) {
		return request(context, "POST", url, contentType, params, useCache);
	}

	private static String request(Activity context, String method, String url,
			String contentType, Map<String, String> params, boolean useCache) {
		File file = new File(context.getCacheDir(), cacheName(method, url, params));
		long maxAge = getCacheTime(contentType) * 60 * 1000L;
		if (useCache && file.exists()
				&& System.currentTimeMillis() - file.lastModified() < maxAge) {
			String cached = read(file);
			if (cached != null)
				return cached;
		}
		String result = CustomHttpUtils.responseHttpURLConnection(null, context,
				method, url, params);
		if (result != null)
			write(file, result);
		return result;
	}

	/**
	 * 内容类型对应的缓存时间（分钟）
	 */
	private static int getCacheTime(String contentType) {
		if (DBContentType.Content_list.equals(contentType))
			return Configs.Content_ListCacheTime;
		if (DBContentType.Content_content.equals(contentType))
			return Configs.Content_ContentCacheTime;
		if (DBContentType.Discuss.equals(contentType))
			return Configs.DiscussCacheTime;
		return Configs.Content_DefaultCacheTime;
	}

	private static String cacheName(String method, String url, Map<String, String> params) {
		String key = method + " " + url + " "
				+ (params == null ? "" : new TreeMap<String, String>(params).toString());
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
			return "request_" + new BigInteger(1, digest).toString(16);
		} catch (Exception e) {
			return "request_" + Integer.toHexString(key.hashCode());
		}
	}

	private static String read(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, len);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static void write(File file, String content) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
