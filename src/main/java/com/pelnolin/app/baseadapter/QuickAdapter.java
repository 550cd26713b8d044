/*
 * Base list adapter that keeps its own copy of the rows and builds each row through
 * BaseAdapterHelper, leaving only convert to subclasses; replaceAll and clearAll change that copy
 * and notify the list to redraw.
 */
package com.pelnolin.app.baseadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：子类只需在 convert 中绑定一行的数据
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
	protected final Context context;
	protected final int layoutResId;
	// 自己保存一份数据，外部清空原列表时不受影响
	protected final List<T> data;

	public QuickAdapter(Context context, int layoutResId) {
		this(context, layoutResId, null);
	}

	public QuickAdapter(Context context, int layoutResId, ArrayList<T> data) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.data = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the same id names a different item after the rows are
		// replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId);
		convert(helper, getItem(position), position);
		return helper.getView();
	}

	protected abstract void convert(BaseAdapterHelper helper, T item, int position);

	/**
	 * elem must not be null: addAll would throw after clear has already run, leaving the rows
	 * empty without a redraw.
	 */
	public void replaceAll(List<T> elem) {
		data.clear();
		data.addAll(elem);
		notifyDataSetChanged();
	}

	public void clearAll() {
		data.clear();
		notifyDataSetChanged();
	}
}
