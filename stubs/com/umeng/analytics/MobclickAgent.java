package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics service's SDK, which no registry serves: it keeps the calls the app
 * makes and reports nothing anywhere.
 */
public class MobclickAgent {

	public static void onError(Context context) {
	}

	public static void onPause(Context context) {
	}
}
