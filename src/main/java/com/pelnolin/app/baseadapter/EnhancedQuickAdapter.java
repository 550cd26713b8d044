package com.pelnolin.app.baseadapter;

import android.content.Context;

import java.util.ArrayList;

public abstract class EnhancedQuickAdapter<T> extends QuickAdapter<T> {
	public EnhancedQuickAdapter(Context context, int layoutResId) {
		super(context, layoutResId);
	}

	public EnhancedQuickAdapter(Context context, int layoutResId, ArrayList<T> data) {
		super(context, layoutResId, data);
	}

	@Override
	protected final void convert(BaseAdapterHelper helper, T item, int position) {
		boolean changed;
		if (helper.associatedObject == null || !helper.associatedObject.equals(item))
			changed = true;
		else
			changed = false;

		helper.associatedObject = item;
		convert(helper, item, changed, position);
	}

	/**
	 * The changed boolean tells you whether the helper was last bound to a different item.
	 * If it is false, the view already shows this item and perhaps doesn't need a full update.
	 */
	protected abstract void convert(BaseAdapterHelper helper, T item, boolean changed, int position);
}
