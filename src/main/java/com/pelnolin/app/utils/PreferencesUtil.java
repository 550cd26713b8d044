/*
 * Reads and writes string values in one private preferences file named by
 * InterfaceUtils.LOGIN_USER, which every instance made with that name shares.
 */
package com.pelnolin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 登录信息保存工具，存放在 InterfaceUtils.LOGIN_USER 偏好设置中
 */
public class PreferencesUtil {
	private SharedPreferences sp;

	public PreferencesUtil(Context context) {
		sp = context.getSharedPreferences(InterfaceUtils.LOGIN_USER, Context.MODE_PRIVATE);
	}

	/**
	 * 取值，没有时返回 ""
	 */
	public String getkey(String key) {
		return sp.getString(key, "");
	}

	/**
	 * 保存所有键值对
	 */
	public void add(Map<String, String> map) {
		SharedPreferences.Editor editor = sp.edit();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			editor.putString(entry.getKey(), entry.getValue());
		}
		// commit writes synchronously, so each value can be read as soon as add returns; its
		// success flag is ignored.
		editor.commit();
	}
}
