/*
 * Sends push-service broadcasts to the app and checks what PushReceiver does with them. It stores
 * rows through PushMegDao, shows MainActivity's static badge views and posts a notification; the
 * tests then check what NotificationReceiver starts from that notification. payload() builds the
 * JSON body and push() broadcasts it with ACTION, then runs the main looper so the receiver has
 * finished before the asserts. rows() counts the stored rows for user "8" and one module. The
 * second test clears the static badge fields first, to show that a push arriving before any
 * MainActivity is still stored and notified.
 */
package com.elrabex.quickknow.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.service.NotificationReceiver;
import com.elrabex.quickknow.service.PushReceiver;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.PushMegActivity;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A push broadcast is stored, badged and notified; its notification opens the messages. */
@RunWith(RobolectricTestRunner.class)
public class PushArrivalTest {

	/**
	 * The broadcast action that the manifest routes to PushReceiver.
	 */
	static final String ACTION = "com.igexin.sdk.action.quickknow";

	/** A PushMegContentList as the push service delivers it, for user 8. */
	static byte[] payload(String module, String date, String... titles) {
		// Rows are joined with commas, and the first gets none. Titles go in as they are, both as
		// the title and as the url path. Every row carries userid 8 to match the login and the
		// filter in rows().
		StringBuilder rows = new StringBuilder();
		for (String t : titles) {
			rows.append(rows.length() == 0 ? "" : ",").append("{\"title\":\"").append(t)
					.append("\",\"url\":\"http://127.0.0.1/").append(t).append("\",\"userid\":8}");
		}
		String json = "{\"moduleName\":\"" + module + "\",\"pushDate\":\"" + date + "\",\"content\":[" + rows + "]}";
		return json.getBytes(StandardCharsets.UTF_8);
	}

	/** Sends the push service's broadcast; the manifest routes it to PushReceiver. */
	static void push(Intent extras) {
		RuntimeEnvironment.getApplication().sendBroadcast(extras.setAction(ACTION));
		// sendBroadcast only queues the delivery; idling the main looper runs the receiver before
		// the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	static int rows(String module) {
		// Counts only rows whose userid is "8" and whose modelName is the given module.
		return new PushMegDao(RuntimeEnvironment.getApplication())
				.findAllData("userid=? and modelName=?", new String[] { "8", module }).size();
	}

	@Before
	public void setUp() {
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
	}

	@Test
	public void pushIsStoredNotifiedAndOpensMessages() {
		Application app = RuntimeEnvironment.getApplication();
		// A MainActivity is built so that its static newMeg and sign_image views exist for the
		// badge checks.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ishome", false)).setup();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// no payload: nothing stored, nothing posted
		push(new Intent().putExtra("action", 10001).putExtra("taskid", "t0").putExtra("messageid", "m0"));
		// A broadcast without a "payload" extra must store nothing and post nothing.
		assertEquals(0, rows("zhengce"));
		assertEquals(0, shadowOf(nm).size());

		push(new Intent().putExtra("action", 10001).putExtra("taskid", "t1").putExtra("messageid", "m1")
				.putExtra("payload", payload("zhengce", "2024-05-02 09:00", "政策甲", "政策乙")));
		// Two titles give two stored rows, and the notification text counts the same two.
		assertEquals(2, rows("zhengce"));
		assertEquals(View.VISIBLE, MainActivity.newMeg.getVisibility());
		assertEquals(View.VISIBLE, MainActivity.sign_image.getVisibility());
		// The notification is read under id 2, the id the later pushes in this test reuse.
		Notification n = shadowOf(nm).getNotification(2);
		assertEquals("zhengce新消息提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("你收到2条新消息", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// the notification's intent, with no task of the app running, starts the launcher activity
		Intent fired = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationReceiver.class.getName(), fired.getComponent().getClassName());
		// Clears earlier starts, so the next started activity is the receiver's.
		shadowOf(app).clearNextStartedActivities();
		new NotificationReceiver().onReceive(app, fired);
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(launch.getBundleExtra("push").getBoolean("ispush"));

		// Started with the "push" bundle, MainActivity forwards at once to PushMegActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(PushMegActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// with the app's task running, the next push's notification opens the messages directly
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload("zhengce", "2024-05-03 09:00", "政策丙")));
		// A fake running task whose top and base are MainActivity makes the app's task appear to
		// be running.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = task.baseActivity = new ComponentName(app, MainActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		shadowOf(app).clearNextStartedActivities();
		// The newer push has replaced the notification under id 2, so its content intent is the
		// one fired here.
		new NotificationReceiver().onReceive(app, shadowOf(shadowOf(nm).getNotification(2).contentIntent).getSavedIntent());
		assertEquals(PushMegActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// This other action carries a "clientid" extra, which the receiver keeps in
		// PushReceiver.cid.
		push(new Intent().putExtra("action", 10002).putExtra("clientid", "cid-42"));
		assertEquals("cid-42", PushReceiver.cid);
	}

	@Test
	public void pushBeforeMainScreenIsStillStoredAndNotified() {
		// With the static views null, no main screen exists. Resetting haveData lets the assert
		// show that this push set it.
		MainActivity.newMeg = null;
		MainActivity.sign_image = null;
		PushReceiver.haveData = false;
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload("xiangmu", "2024-05-04 09:00", "项目甲")));
		assertEquals(1, rows("xiangmu"));
		assertTrue(PushReceiver.haveData);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// One title, so the text counts one message.
		assertEquals("你收到1条新消息", shadowOf(nm).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
