/*
 * Static helpers for showing times and checking connectivity.
 */
package com.pelnolin.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilsAll {

	/**
	 * 格式化时间
	 *
	 * @param time    秒
	 * @param pattern 格式
	 */
	public static String formatTime(long time, String pattern) {
		// Seconds become milliseconds for Date, so 90 gives 90000 ms. SimpleDateFormat uses the
		// device's default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean IsHaveInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// When no network is active, info is null, and that counts as offline.
		return info != null && info.isConnected();
	}
}
