/*
 * Wraps one inflated row and is stored as that row's tag, so a recycled row brings its helper back
 * through get. Child views are looked up once by id and then served from the SparseArray. Each
 * setter returns the helper so calls can be chained.
 */
package com.pelnolin.app.baseadapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * 一行视图的帮助类，随行视图复用，按 id 缓存子视图，设置方法可链式调用
 */
public class BaseAdapterHelper {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	// 上次绑定的数据，EnhancedQuickAdapter 用来判断是否换了数据
	Object associatedObject;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/**
	 * A null convertView means the list has no row to recycle, so a new row is inflated. Otherwise
	 * the row must have been made here, because its tag is cast back to a helper.
	 */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new BaseAdapterHelper(context, parent, layoutId);
		}
		return (BaseAdapterHelper) convertView.getTag();
	}

	public View getView() {
		return convertView;
	}

	/**
	 * The unchecked cast lets callers receive the type they assign to, as setText does with
	 * TextView; an id of the wrong view type fails with ClassCastException at that assignment.
	 */
	private <V extends View> V retrieveView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (V) view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = retrieveView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		retrieveView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setClickable(int viewId, boolean clickable) {
		retrieveView(viewId).setClickable(clickable);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		retrieveView(viewId).setOnClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
		retrieveView(viewId).setOnLongClickListener(listener);
		return this;
	}

	public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
		retrieveView(viewId).setBackgroundResource(backgroundRes);
		return this;
	}

	public BaseAdapterHelper setAnimation(int viewId, Animation animation) {
		retrieveView(viewId).startAnimation(animation);
		return this;
	}
}
