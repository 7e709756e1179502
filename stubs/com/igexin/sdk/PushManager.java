package com.igexin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 个推推送服务SDK的替身：真正的推送服务是外部主机，这里拿不到。
 * 只有应用调用的成员：初始化什么也不连；回执只记下 taskid/messageid/actionid 并答 true。
 * 推送消息本身由测试按推送服务的广播（action 10001/10002）直接发给 PushReceiver。
 */
public class PushManager {
	private static PushManager instance = new PushManager();
	/** 收到的回执，每条为 "taskid,messageid,actionid" */
	private final List<String> feedbacks = new ArrayList<String>();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}

	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		feedbacks.add(taskid + "," + messageid + "," + actionid);
		return true;
	}
}
