package com.pelnolin.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 提示框显示工具
 */
public class MyDialog extends Dialog {

	private static int default_width = 400; // 默认宽度
	private static int default_height = 120;// 默认高度

	/**
	 * 提示框
	 * 
	 * @param context
	 *            上下文对象
	 * @param layout
	 *            布局View 对象
	 * @param style
	 *            style样式
	 * @param isGra
	 *            0代表 中间显示 3代表右边居中显示 其他值代表左边显示
	 */
	public MyDialog(Context context, View layout, int style, int isGra) {
		this(context, default_width, default_height, layout, style, isGra);
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 *            上下文对象
	 * @param layout
	 *            布局View 对象
	 * @param style
	 *            style样式
	 * @param isGra
	 *            0代表 中间显示 3代表右边居中显示 其他值代表左边显示
	 */
	public MyDialog(Context context, int width, int height, View layout,
			int style, int isGra) {
		super(context, style);
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		if (isGra == 0) {
			params.gravity = Gravity.CENTER;
		} else if (isGra == 3) {
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		} else {
			params.gravity = Gravity.LEFT;
		}
		// 宽高为0时保持布局自身大小
		if (width > 0 && height > 0) {
			params.width = width;
			params.height = height;
		}
		window.setAttributes(params);
	}

}
