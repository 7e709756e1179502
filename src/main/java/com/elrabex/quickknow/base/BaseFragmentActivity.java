/*
 * Base activity that hides the title bar, reports to Umeng analytics, and lets any instance close
 * every live instance of its subclasses at once. onCreate registers a receiver for the "finish"
 * broadcast action and onDestroy unregisters it. close sends that broadcast, which each registered
 * activity answers by finishing, then finishes itself. getServerInfo builds the host:port string
 * from saved preferences or the built-in defaults.
 */
package com.elrabex.quickknow.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.utils.SharePreferenceUtil;

public class BaseFragmentActivity extends FragmentActivity {

	// 关闭界面
	private BroadcastReceiver exitre = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter admits only "finish", so no other
			// action ends the activity.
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
	}

	/**
	 * Returns "host:port". When no IP is saved under "ipPort", it returns the default address and
	 * port of Constants.Server.
	 */
	public String getServerInfo() {
		SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(getApplicationContext(), "ipPort");
		String ip_port = "";
		if(preferenceUtil.getIp()== null|| preferenceUtil.getIp().isEmpty())
		{
			StringBuffer sb = new StringBuffer();
			ip_port = sb.append(Constants.Server.SERVER_IP).append(":").append(Constants.Server.SERVER_PORT).toString();
		}else {
			StringBuffer sb = new StringBuffer();
			ip_port = sb.append(preferenceUtil.getIp()).append(":").append(preferenceUtil.getPort()).toString();
		}

		return ip_port;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is set, so subclasses have to call super.onCreate
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		MobclickAgent.onError(this);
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
		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws, so subclasses must not skip super.onCreate.
		unregisterReceiver(exitre);
	}
    
	protected void close(){
		Intent intent = new Intent();
		intent.setAction("finish");
		sendBroadcast(intent);
		// Ends this activity at once instead of waiting for its own receiver to handle the
		// broadcast.
		super.finish();
	}
	
	/**
	 * Takes a View so it can serve as an android:onClick handler in layout XML, acting like the
	 * back key.
	 */
	public void doBack(View view)
	{
		onBackPressed();
	}
}
