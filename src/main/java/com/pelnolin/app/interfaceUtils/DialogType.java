/*
 * Integer codes that tell which kind of dialog to show.
 */
package com.pelnolin.app.interfaceUtils;

public interface DialogType {
	// 检查网络
	public static final int CHECK_NET = 1;
	// 拨打电话
	public static final int TEL_PHONE = 2;
}
