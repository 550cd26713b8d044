/*
 * Creates one PreferencesUtil and one HttpUtils in onCreate and hands the same instances to every
 * caller; both getters return null if called before onCreate has run.
 */
package com.pelnolin.app.application;

import android.app.Application;

import com.lidroid.xutils.HttpUtils;
import com.pelnolin.app.utils.PreferencesUtil;

/**
 * 全局应用：整个应用共用一个偏好设置工具和一个网络请求工具
 */
public class SKSApplication extends Application {
	private PreferencesUtil preferencesUtil;
	private HttpUtils http;

	@Override
	public void onCreate() {
		super.onCreate();
		preferencesUtil = new PreferencesUtil(this);
		http = new HttpUtils();
	}

	public PreferencesUtil getPreferencesUtil() {
		return preferencesUtil;
	}

	public HttpUtils getHttp() {
		return http;
	}
}
