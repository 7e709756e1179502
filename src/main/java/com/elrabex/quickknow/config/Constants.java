/*
 * Groups fixed strings and numbers into nested static final classes by purpose: request and cache
 * type keys for RequestCacheUtil, UI phrases, tags, paging, action suffixes, server defaults and
 * file names. Only softUpdateTitle is built from other constants.
 */
package com.elrabex.quickknow.config;

public class Constants {

	///////////////////// // Constants In One Page//////////////////////////
	public static final class DBContentType{
		/**
		 * Passed as the content-type argument to RequestCacheUtil. The DAOs use Content_list for
		 * JSON list posts and Content_content for the category overview.
		 */
		public static final String Content_list= "list";
		public static final String Content_content= "content";
		public static final String Discuss= "discuss";
	}
	
	public static final class WebSourceType{
		public static final String Xml ="xml";
		public static final String Json="json";
		/**
		 * Unlike Xml and Json, this value starts with a capital letter. getCatagorys passes it for
		 * the plain-string overview request.
		 */
		public static final String Str ="Str";
	}
	
	
	/////////////////// // Phrases Constants In One Page//////////////////////////
	public static final class Phrases {
		public static final String leadnewshometitle="汇总信息";
		public static final String preciseLeaders = "精确领导人";
		public static final String fuzzyLeader = "模糊领导人";
		public static final String select = "请选择";
		
		public static final String versionName = "versionName";
		public static final String versionInfo = "versionInfo";
		/**
		 * This joins in the constant versionName, so the title holds that literal text rather than
		 * an actual version number.
		 */
		public static final String softUpdateTitle = "商情监测 "+versionName+"新版本发布";
	}
	
	/////////////////// // TAGS//////////////////////////
	public static final class TAGS{
		public static final String BLOG_TAG = "blog";
		public static final String NEWS_TAG = "news";
		public static final String WIKI_TAG = "wiki";
		public static final String EXTRA_BUNDLE = "push";
	}
	
	
	/////////////////// // Page Contants//////////////////////////
	public static final class Page {
		/**
		 * Kept as a String so it can go straight into the String parameter maps the DAOs post.
		 */
		public static final String pagesize = "10";
	}

	
	public static final class GlobalVarable{
		public static final String EXIT_ACTIVITY_ACTION = ".ExitBaseActivityListenerReceiver";
		public static final String EXIT_FRAGMENT_ACTION = ".ExitBaseFragmentListenerReceiver";
		public static final String UPGRADE_ACTIVITY_ACTION= ".UpgradeActivityListenerReceiver";
	}
	
	
	public static final class Server{
		public static final String SERVER_IP="203.0.113.10";
		public static final int SERVER_PORT = 5080;
		/**
		 * IP_PORT and SERVER_INFO are key names, not addresses. SERVER_INFO equals the placeholder
		 * text that RUrls.initRestUrls replaces.
		 */
		public static final String IP_PORT = "ipPort";
		
		public static final String SERVER_INFO ="server_info";
	}
	
	
	public static final class FileType{
		public static final String BUSINESS_FILE_NAME = "business-20140806-xa";
		
		public static final String dataDir = "/data/data/";
		public static final String files = "files";
		public static final String pmms = "pmms";
		public static final String pmmsFileName = "pmms_report.pdf";
		public static final String str_underline = "_#_";
	}
}
