/*
 * Listens for the push SDK's broadcasts. Action 10002 carries the client ID, kept in the static
 * cid, and action 10001 carries a message. For a message, it sends a receipt, keeps the payload
 * text in receiveData, shows MainActivity's new-message markers, sets haveData, parses and stores
 * the message through dataInsert, then posts a notification whose tap is broadcast to
 * NotificationReceiver. The statics haveData and receiveData are the state shared with
 * NotificationReceiver, which resets haveData once it acts. Any exception during handling is
 * caught and only printed.
 */
package com.elrabex.quickknow.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.elrabex.quickknow.R;
import com.elrabex.quickknow.app.AppApplication;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.config.StaticPara;
import com.elrabex.quickknow.entity.pushMeg.PushMegContentList;
import com.elrabex.quickknow.ui.MainActivity;

/**
 * 个推SDK的监听类，主要监听是否有新消息推送过来
 * 
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	private Activity activity = null;

	public static String cid;
	/**
	 * Static so that NotificationReceiver, a separate receiver instance, can see it; set true on
	 * each payload and set false there.
	 */
	public static boolean haveData=false;
	public static String receiveData=null;
	/**
	 * Filled by dataInsert; the notification title and count read it afterwards, so dataInsert
	 * must run before they are built.
	 */
	public PushMegContentList itemsData;	
	
	public PushReceiver(){}
	public PushReceiver(Activity activity){
		this.activity= activity;
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
            // 获取启动该广播的附加数据data
            Bundle bundle = intent.getExtras();
            // A broadcast without extras throws on this line and ends in the catch at the bottom.
            Log.d("PushReceiver", "onReceive() action=" + bundle.getInt("action"));
            switch (bundle.getInt("action")) {
                case 10001:
                    // 获取透传(payload)数据
                    byte[] payload = bundle.getByteArray("payload");
                    // 回执接口调用
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");
                    // The receipt is sent for every 10001 broadcast, before the payload is
                    // checked, using that broadcast's task and message IDs.
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    Log.d("PushReceiver", "回执接口调用" + (result ? "成功" : "失败"));
                    if (payload != null) {
                        // The bytes are decoded with the platform default charset.
                        receiveData = new String(payload);
						// These static views belong to MainActivity and are null until it has been created.
						if (MainActivity.newMeg != null) {
							MainActivity.newMeg.setVisibility(View.VISIBLE);
							MainActivity.sign_image.setVisibility(View.VISIBLE);
						}
						haveData=true;

						//把新数据插入新消息表
						// 1、获取插入数据表的数据并设置要插入的新消息所属用户ID
						dataInsert();

						Log.d("PushReceiver", "ShowNotificationReceiver onReceive");
						Intent pushintent = new Intent(context, NotificationReceiver.class);
						// Request code 0 with FLAG_UPDATE_CURRENT means each new notification
						// reuses and updates the same PendingIntent, which fires
						// NotificationReceiver.
						PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
								pushintent, PendingIntent.FLAG_UPDATE_CURRENT);
						Log.i("repeat", "showNotification");
						NotificationManager manager = (NotificationManager) context
								.getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notice = new Notification(R.drawable.app1, "亲：您有一则新通知,请查收",
								System.currentTimeMillis());

						// FLAG_AUTO_CANCEL removes the notification once it is tapped.
						notice.flags = Notification.FLAG_AUTO_CANCEL;
						// 设置通知声效提醒
						notice.defaults = Notification.DEFAULT_ALL;
						// Example: a module name "A" and a parsed content list of 3 entries give
						// the title "A新消息提醒" and the text "你收到3条新消息".
						CharSequence contentTitle = itemsData.getModuleName() + "新消息提醒";
						CharSequence cancontentText = "你收到" + itemsData.getContent().size() + "条新消息";
						notice.setLatestEventInfo(context, contentTitle, cancontentText,
								pendingIntent);

						// The fixed id 2 makes a newer push replace a notification that is still
						// showing rather than add a second one.
						manager.notify(2, notice);
					} else {
                        // A 10001 broadcast with no payload sets the current user ID to -9999.
                        StaticPara.curUserid=-9999;
					}								
                    break;
                case 10002:
                    // 获取ClientID(CID)
                    cid= bundle.getString("clientid");
				
                    break;
                default:
                    break;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	//将新信息保存入数据库
	private void dataInsert(){		
		PushMegDao pushMegDao = new PushMegDao(AppApplication.getApp().getSQLHelper().getContext());
		itemsData = pushMegDao.mapperJson(receiveData);
		pushMegDao.insertPushData(itemsData);
		//设置进行插入数据用户ID
		StaticPara.curUserid=itemsData.getContent().get(0).getUserid();
	}	
}
