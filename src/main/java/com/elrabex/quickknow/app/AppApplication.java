/*
 * Stores the running Application in a static field during onCreate, so getApp returns null before
 * that point. It creates one SQLHelper lazily, from the application context.
 */
package com.elrabex.quickknow.app;

import android.app.Application;

import com.elrabex.quickknow.db.SQLHelper;

/**
 * 应用入口：保存全局实例，并提供唯一的数据库帮助类
 */
public class AppApplication extends Application {

	private static AppApplication mAppApplication;
	private SQLHelper sqlHelper;

	@Override
	public void onCreate() {
		super.onCreate();
		mAppApplication = this;
	}

	public static AppApplication getApp() {
		return mAppApplication;
	}

	/**
	 * 获取数据库Helper，首次调用时用应用的Context创建
	 */
	public SQLHelper getSQLHelper() {
		if (sqlHelper == null)
			sqlHelper = new SQLHelper(getApplicationContext());
		return sqlHelper;
	}
}
