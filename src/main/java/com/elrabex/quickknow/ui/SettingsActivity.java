/*
 * Settings screen with a version row and a logout row whose behavior depends on the "ishome"
 * extra. onCreate reads the "ishome", "isupade" and "versionNum" extras and the window attributes,
 * binds the views, and fills the version row. It builds the popup menu through CustomMenu only
 * when ishome is false. When an update is flagged, tapping the version row starts UpgradeManager
 * with a VersionContentItem carrying "versionNum". The logout row either broadcasts "finish"
 * directly or toggles the popup, which offers switching account or exiting; the window dims to 0.7
 * alpha while the popup shows.
 */
package com.elrabex.quickknow.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.base.BaseActivity;
import com.elrabex.quickknow.entity.service.UpgradeManager;
import com.elrabex.quickknow.entity.update.VersionContentItem;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private TextView qzSetTitle;
	private LinearLayout set_update;
	private LinearLayout set_logout;
    private ImageView isNewVersion;
	private PopupWindow pop;//只创建一个退出登录选项按钮
	/**
	 * Window attributes read once in onCreate; changing alpha and reapplying them dims or restores
	 * the whole screen.
	 */
	private WindowManager.LayoutParams lp;
	private TextView curVersion;
	private TextView right_text;
	private String verName; //当前的版本名
	private boolean ishome;
	private boolean isupdate;
    /**
     * Carries the version name from the "versionNum" extra to UpgradeManager.
     */
    private VersionContentItem vc=new VersionContentItem();
	private int oldVersionCode;
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//启动页面
			Intent i = new Intent();
			// Switch account: opens the login screen with "isAccout" true, finishes this screen,
			// then broadcasts "finish".
			i.setClass(SettingsActivity.this, UserLoginUidActivity.class);
			i.putExtra("isAccout", true);
			startActivity(i);
			finish();
			getApplicationContext().sendBroadcast(new Intent("finish"));

			
		}
	};
	private View.OnClickListener listenerexit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//退出程序
			getApplicationContext().sendBroadcast(new Intent("finish"));
		} 
	};
	
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch restores full window opacity. A touch outside also closes the popup; any
			// other touch returns false, so the popup still receives it.
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE){//如果按照到窗口之外的部分就消失
				pop.dismiss();
				return true;
			}
			return false;
				
			
		}
	};
	
	private View.OnKeyListener keyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the down event of the MENU key closes the popup and restores opacity; other
			// keys are left unhandled.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				if(keyCode == KeyEvent.KEYCODE_MENU){
					pop.dismiss();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
					return true;
				}
			}
			return false;
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qz_settings);

		    Intent intent = getIntent();
		    ishome = intent.getBooleanExtra("ishome", false);
			isupdate = intent.getBooleanExtra("isupade",false);
			verName=intent.getStringExtra("versionNum");
            vc.setVersionName(verName);
			// Read before the popup can be created or shown, since its listeners change this
			// object.
			lp = getWindow().getAttributes(); 
			initView();
			initData();
			// pop is created only here, so only the non-home branch of onClick uses it.
			if (ishome != true) {
				pop = CustomMenu.getMenu(SettingsActivity.this, listener, listenerexit, touchListener, keyListener);//初始化menu
			}
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		title = (TextView) findViewById(R.id.title);
		qzSetTitle = (TextView) findViewById(R.id.qz_setting_title);
		// On the home path the logout row becomes a close-app action, and its click then
		// broadcasts "finish".
		if(ishome == true){
			qzSetTitle.setText("关闭快知");
		}
		set_logout = (LinearLayout) findViewById(R.id.setting_logout);
		set_update = (LinearLayout) findViewById(R.id.setting_update);
		 isNewVersion = (ImageView) findViewById(R.id.qz_version_image);
		curVersion = (TextView) findViewById(R.id.qz_current_version);
		set_update.setOnClickListener(this);
		set_logout.setOnClickListener(this);

	}

	
	/**
	 * 初始化数据
	 */
	private void initData(){

		title.setText("设置");
        // initView has already set a click listener, which makes the update row clickable, so the
        // later setClickable(false) in the else branch is what disables it when no update is
        // flagged.
        if(isupdate){
			isNewVersion.setVisibility(View.VISIBLE);
			// Shows the installed versionName, e.g. "当前版本1.0".
			curVersion.setText("当前版本"+getCurVersion());
			
		}else{
			isNewVersion.setVisibility(View.GONE);
			curVersion.setText("已是最新版本");
			set_update.setClickable(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//动画
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_update:
			// 更新操作
			Toast.makeText(SettingsActivity.this, "开始下载新版本", Toast.LENGTH_SHORT).show();;
			// vc holds only the version name taken from the extras.
			UpgradeManager um = new UpgradeManager(SettingsActivity.this,vc);
			um.showNoticeDialog();
			break;
		case R.id.setting_logout:
			if(ishome == true){
				//退出程序
				getApplicationContext().sendBroadcast(new Intent("finish"));
			}else{
				// The logout row toggles the popup: a second tap closes it and restores full
				// opacity.
				if(pop.isShowing()){
					pop.dismiss();
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}else{
					lp.alpha = 0.7f;
					getWindow().setAttributes(lp);
					// Placed at the center of root_setting, shifted by -10 and -165 pixels.
					pop.showAtLocation((View) findViewById(R.id.root_setting), Gravity.CENTER, -10, -165);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取当前版本号
	 */
	private String getCurVersion(){
		// Reads the installed app's versionName from its own package info.
		PackageManager pm=getPackageManager();

		PackageInfo pi=null;
		try {
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		return pi.versionName;
	}
	
	
	
}
