package com.elrabex.quickknow.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

/**
 * Base activity for screens without fragments: no title bar, error reporting on, and it finishes
 * itself when the shared "finish" broadcast arrives (as BaseFragmentActivity does).
 */
public class BaseActivity extends Activity {

	/**
	 * Unregistering a receiver that is not registered throws IllegalArgumentException. This flag
	 * stops that from happening when unListener runs twice.
	 */
	private boolean registered = false;

	// 关闭界面
	private BroadcastReceiver exitre = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every activity built on this class registers for "finish", so one broadcast closes
			// all of them that are still alive.
			if ("finish".equals(intent.getAction())) {
				Log.e("#########", "I am " + getLocalClassName() + ",now finishing myself...");
				finish();
			}
		}
	};

	public void regListener() {
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("finish");
		registerReceiver(exitre, intentfilter);
		registered = true;
	}

	/**
	 * Lets go of the "finish" receiver. onDestroy calls it too, so a second call does nothing.
	 */
	public void unListener() {
		if (registered) {
			unregisterReceiver(exitre);
			registered = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to come before setContentView, which subclasses call after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onError(this);
		// The receiver is registered here and released in onDestroy, so it stays active while the
		// activity is paused.
		regListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unListener();
	}

	/**
	 * Takes a View so a layout's onClick attribute can call it directly.
	 */
	public void doBack(View view) {
		onBackPressed();
	}
}
