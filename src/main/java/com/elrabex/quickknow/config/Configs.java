package com.elrabex.quickknow.config;

public class Configs {

	public static String FileRoot = "/business/";
	/**
	 * All cache times are in minutes, e.g. 72 * 60 = 4320.
	 */
	public static int Content_ListCacheTime = 5;// 5 mins 消息内容缓存时间
	public static int Content_ContentCacheTime = 72 * 60;// 72 hours 消息内容缓存时间
	/**
	 * 15 * 24 * 60 = 21600 minutes.
	 */
	public static int ImageCacheTime = 15 * 24 * 60;// 15天 缓存时间
	public static int Content_DefaultCacheTime = 3 * 24 * 60;// 3天
																// 消息内容缓存时间
	public static int DiscussCacheTime = 60;// 讨论评论缓存时间 1 hour

	public static String SharedName = "login";
}
