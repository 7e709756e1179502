package com.elrabex.quickknow.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读取保存的服务器地址（ip、port）
 */
public class SharePreferenceUtil {

	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getIp() {
		return sp.getString("ip", "");
	}

	public String getPort() {
		return sp.getString("port", "");
	}
}
