/*
 * Opens an order's details from the main screen's lists and checks what Activity_OrderContent
 * shows for it. Each test clicks the first row, takes the started intent with its "orderdata"
 * SellerInfo and builds the details screen from that intent. It then compares labels plus values
 * against the backend's record of the same order.
 */
package com.pelnolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolin.app.model.SellerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AreaAdminBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderContentTest {

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	private String text(Activity_OrderContent activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsOfAnOrderInDeliveryShowItsFieldsAndCallTheCourier() {
		TestSupport.loggedIn();
		Activity_MainActivity main = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
		// Page 1 is the in-delivery list, which the test expects to hold 2 rows, so its first
		// order has a courier.
		ListView list = TestSupport.list(main, 1, 2);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_order_item).performClick();
		Intent details = shadowOf(main).getNextStartedActivity();
		AreaAdminBackend.Order order = TestSupport.order(((SellerInfo) details.getSerializableExtra("orderdata")).getId());

		Activity_OrderContent activity = Robolectric.buildActivity(Activity_OrderContent.class, details).setup().get();
		assertEquals(activity.getString(R.string.order_num) + order.orderNumber, text(activity, R.id.order_num));
		assertEquals(activity.getString(R.string.order_shop_name) + order.shopName, text(activity, R.id.order_shop_name));
		// The remark is shown without a label, unlike the other fields.
		assertEquals(order.annotation, text(activity, R.id.order_shop_remarks));
		assertEquals(activity.getString(R.string.order_status) + activity.getString(R.string.order_ing),
				text(activity, R.id.order_status));
		assertEquals(activity.getString(R.string.order_dist_people) + order.deliverymanName, text(activity, R.id.order_dist_people));
		assertEquals(activity.getString(R.string.order_tel) + order.deliverymanTelephone, text(activity, R.id.order_tel));

		// Calling goes through a confirmation dialog. Its btn_cache_clear button starts
		// ACTION_CALL with a tel: URI of the courier's number.
		activity.findViewById(R.id.btn_now_c).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cache_clear).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + order.deliverymanTelephone, call.getDataString());
	}

	@Test
	public void newOrderDetailsHaveNoCourierToCall() {
		TestSupport.loggedIn();
		Activity_MainActivity main = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
		ListView list = TestSupport.list(main, 0, 15);
		list.getAdapter().getView(0, null, list).findViewById(R.id.ll_order_item).performClick();

		Activity_OrderContent activity = Robolectric
				.buildActivity(Activity_OrderContent.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A new order has no courier yet, so both the status and the courier fields show the
		// order_start text, and the call button is gone.
		String start = activity.getString(R.string.order_start);
		assertEquals(activity.getString(R.string.order_status) + start, text(activity, R.id.order_status));
		assertEquals(activity.getString(R.string.order_dist_people) + start, text(activity, R.id.order_dist_people));
		assertEquals(View.GONE, activity.findViewById(R.id.btn_now_c).getVisibility());
	}
}
