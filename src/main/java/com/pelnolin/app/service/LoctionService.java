/*
 * Service that refuses binding by returning null from onBind, so it can only be started.
 */
package com.pelnolin.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录成功后启动的服务
 */
public class LoctionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
