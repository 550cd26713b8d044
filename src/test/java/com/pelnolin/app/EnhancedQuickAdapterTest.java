/*
 * Checks the changed flag that EnhancedQuickAdapter passes to convert, recording the flag of each
 * call in order.
 */
package com.pelnolin.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;

import com.pelnolin.app.baseadapter.BaseAdapterHelper;
import com.pelnolin.app.baseadapter.EnhancedQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnhancedQuickAdapterTest {

	@Test
	public void changedIsFalseOnlyWhenARecycledRowShowsTheSameItemAgain() {
		final List<Boolean> changes = new ArrayList<Boolean>();
		EnhancedQuickAdapter<String> adapter = new EnhancedQuickAdapter<String>(
				RuntimeEnvironment.getApplication(), R.layout.item_popup,
				new ArrayList<String>(Arrays.asList("陈刚", "刘洋"))) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item, boolean changed, int position) {
				changes.add(changed);
				helper.setText(R.id.tv_name, item);
			}
		};
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

		// A fresh row counts as changed, rebinding the recycled row to the same item does not, and
		// binding it to the other item counts as changed again, which gives true, false, true. The
		// first assert also shows the recycled row is handed back as it is.
		View row = adapter.getView(0, null, parent);
		assertEquals(row, adapter.getView(0, row, parent));
		adapter.getView(1, row, parent);

		assertEquals(Arrays.asList(true, false, true), changes);
	}
}
