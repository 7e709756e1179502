/*
 * Decides what tapping a push notification opens: it scans the running tasks for one that belongs
 * to this app, then acts only when PushReceiver has flagged unread push data. If the app is
 * running, it opens the message detail screen directly; otherwise it launches the app with a push
 * marker. The shared static PushReceiver.haveData is cleared on both paths, so tapping a stale
 * notification a second time does nothing.
 */
package com.elrabex.quickknow.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.PushMegActivity;

import java.util.List;

/**
 * 用户处理分析推送发送的是打开应用还是打开详细信息页面
 * 
 * 
 */
public class NotificationReceiver extends BroadcastReceiver {
	/**
	 * Set only by the task scan in onReceive and starts false, so when no task matches, the
	 * closed-app branch is taken.
	 */
	private boolean isAppRunning;
	private String MY_PKG_NAME = "com.elrabex.quickknow";

	@Override
	public void onReceive(Context context, Intent intent) {		
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningActivities = am
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo runningActivity : runningActivities) {
			runningActivity.topActivity.getShortClassName();
			// A task counts as this app only when both its top and its base activity come from
			// MY_PKG_NAME, and at most 100 tasks are inspected.
			if (runningActivity.topActivity.getPackageName().equals(
					MY_PKG_NAME)
					&& runningActivity.baseActivity.getPackageName()
							.equals(MY_PKG_NAME)) {
				isAppRunning = true;
				break;
			}
		}

		//应用打开着则直接跳到新消息详情页
		if (isAppRunning&&PushReceiver.haveData==true) {
			PushReceiver.haveData=false;
            try
            {
                Intent i = new Intent(context, PushMegActivity.class);//创建Intent   
                // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a receiver's
                // Context rather than from an Activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);//启动Activity
            }catch(Exception e)
            {
            	// 启动失败时先启动主界面，再把详情页压在其上
            	Intent intentMain = new Intent(context, MainActivity.class);
        		intentMain.putExtra("ishome", false);
        		intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            	Intent intentHere = new Intent(context, PushMegActivity.class);
            	Intent[] intents = {intentMain, intentHere};
            	context.startActivities(intents);
            }
		//应用关闭则仅打开应用
		}else if(!isAppRunning&&PushReceiver.haveData==true){
			PushReceiver.haveData=false;
			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(MY_PKG_NAME);
			launchIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// The push marker is nested: the launched activity finds it under the "push" extra as
			// a Bundle whose "ispush" key is true.
			Bundle bundle=new Bundle();
			bundle.putBoolean("ispush", true);
			launchIntent.putExtra("push", bundle);			
	    	context.startActivity(launchIntent);
		}		
	}
}
