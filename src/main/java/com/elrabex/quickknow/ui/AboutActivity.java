/*
 * Shows the About screen. It sets the header text and substitutes the installed package's version
 * name for the literal placeholder "versionName" in the about_title text. Tapping the back label
 * closes the screen.
 */
package com.elrabex.quickknow.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.base.BaseActivity;

/**
 * 关于界面，显示应用版本信息
 *
 * 
 */
public class AboutActivity extends BaseActivity{
	private TextView goback;
	private TextView mWeixin;
	private TextView theme;
	private TextView aboutTitle;
	private long firstime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		mWeixin=(TextView)findViewById(R.id.about_textview_weixin);
		theme=(TextView)findViewById(R.id.title);
		theme.setText("关于");
		aboutTitle=(TextView)findViewById(R.id.about_title);
		//动态获取版本号
		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String v = pi.versionName;
			// Every occurrence of "versionName" is replaced, so "V versionName" with version name
			// "a" becomes "V a"; if the package lookup throws, the text stays as laid out.
			aboutTitle.setText(aboutTitle.getText().toString().replace("versionName", v));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		goback = (TextView) findViewById(R.id.titleback);
		goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		super.unListener();
		
	}
}
