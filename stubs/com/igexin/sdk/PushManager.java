/*
 * Both calls do nothing here: initialize starts no push service and sendFeedbackMessage always
 * answers true without sending, unlike the push SDK, which contacts its service.
 */
package com.igexin.sdk;

import android.content.Context;

/**
 * 个推推送服务SDK的替身：真正的推送服务是外部主机，这里拿不到。
 * 只有应用调用的成员：初始化什么也不连；回执不发往任何地方，只答 true。
 * 推送消息本身由测试按推送服务的广播（action 10001/10002）直接发给 PushReceiver。
 */
public class PushManager {
	private static PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
