/*
 * Exercises the main screen's four order lists against the backend from TestSupport, which setUp
 * logs in and whose order records the tests read and change. Page 0 holds new orders, and pages 1
 * to 3 hold orders with status 2, 3 and 4, as the tests that move orders between them show.
 * Several tests swap the backend's answers with replaceBackend to get missing, malformed or
 * partial answers. drag feeds touch events to a list's PullToRefreshLayout to refresh or load
 * more.
 */
package com.pelnolin.app;

import static com.pelnolin.app.TestSupport.list;
import static com.pelnolin.app.TestSupport.order;
import static com.pelnolin.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolin.app.model.SellerInfo;
import com.pelnolin.app.utils.InterfaceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.AreaAdminBackend;

@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {
	private AreaAdminBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.loggedIn();
	}

	private Activity_MainActivity mainScreen() {
		return Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void newOrderGoesToTheCourierPickedInThePicker() {
		Activity_MainActivity activity = mainScreen();
		ListView list = list(activity, 0, 15);
		// While rows are present, the no-data text is hidden.
		assertEquals(View.GONE, activity.fragments.get(0).getView().findViewById(R.id.tv_show_no_data).getVisibility());
		SellerInfo first = (SellerInfo) list.getAdapter().getItem(0);

		View row = list.getAdapter().getView(0, null, list);
		assertEquals(activity.getString(R.string.orders), ((TextView) row.findViewById(R.id.tv_check)).getText().toString());
		// A new order's button shows the orders string and opens the courier picker dialog, which
		// lists the two couriers from the backend.
		row.findViewById(R.id.tv_check).performClick();
		ListView couriers = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup);
		assertEquals(2, couriers.getAdapter().getCount());
		View courier = couriers.getAdapter().getView(1, null, couriers);
		assertEquals("刘洋", ((TextView) courier.findViewById(R.id.tv_name)).getText().toString());
		courier.findViewById(R.id.tv_check).performClick();

		// Picking the second courier sets the order to status 2 with that courier's id. The list
		// then reloads to 15 rows, with the taken order no longer on top.
		waitUntil(() -> order(first.getId()).status == 2);
		assertEquals(1000083, order(first.getId()).deliverymanId);
		waitUntil(() -> list.getAdapter().getCount() == 15 && ((SellerInfo) list.getAdapter().getItem(0)).getId() != first.getId());
	}

	/** A finger drawn down (positive) or up (negative) over a list's PullToRefreshLayout. */
	private void drag(View refresh, int distance) {
		// Two moves, to half and then to the full distance. The layout halves finger travel, so
		// -200 becomes a pull of -100 pixels.
		long now = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 250, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 250 + distance / 2, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 250 + distance, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 100, 250 + distance, 0));
	}

	@Test
	public void pullUpAtTheEndLoadsTheNextPageUntilTheLastOne() {
		Activity_MainActivity activity = mainScreen();
		final ListView list = list(activity, 0, 15);
		View refresh = activity.fragments.get(0).getView().findViewById(R.id.refresh_view);
		// At the top of the list a pull up is ignored, since canPullUp needs the last row fully
		// shown, so the count stays at 15.
		drag(refresh, -200);
		TestSupport.settle();
		assertEquals(15, list.getAdapter().getCount());

		// Scrolling to row 14 shows the last row, so the next pull loads page two and the count
		// grows to 17.
		list.setSelection(14);
		waitUntil(() -> list.getLastVisiblePosition() == 14);
		drag(refresh, -200);
		waitUntil(() -> list.getAdapter().getCount() == 17);

		list.setSelection(16);
		waitUntil(() -> list.getLastVisiblePosition() == 16);
		// With all 17 rows shown, a further pull loads nothing and shows no_data_loding.
		drag(refresh, -200);
		assertEquals(activity.getString(R.string.no_data_loding), TestSupport.latestToast());
	}

	@Test
	public void pullDownAtTheTopReloadsTheList() {
		Activity_MainActivity activity = mainScreen();
		final ListView list = list(activity, 1, 2);
		// Moving one in-delivery order to status 3 on the backend leaves 1 row after a pull down.
		for (AreaAdminBackend.Order order : backend.orders) {
			if (order.status == 2) {
				order.status = 3;
				break;
			}
		}
		drag(activity.fragments.get(1).getView().findViewById(R.id.refresh_view), 200);
		waitUntil(() -> list.getAdapter().getCount() == 1);
	}

	@Test
	public void markingOrdersInDeliveryDoneOrFailedMovesThem() {
		Activity_MainActivity activity = mainScreen();
		final ListView list = list(activity, 1, 2);
		SellerInfo first = (SellerInfo) list.getAdapter().getItem(0);
		View row = list.getAdapter().getView(0, null, list);
		// tv_check reveals the mark buttons. tv_check_2 sets status 3 and tv_check_1 sets status
		// 4, and each removes the order from this list until it is empty and the no-data text
		// shows.
		row.findViewById(R.id.tv_check).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_mark).getVisibility());
		row.findViewById(R.id.tv_check_2).performClick();
		waitUntil(() -> order(first.getId()).status == 3);
		waitUntil(() -> list.getAdapter().getCount() == 1);

		SellerInfo second = (SellerInfo) list.getAdapter().getItem(0);
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.tv_check).performClick();
		row.findViewById(R.id.tv_check_1).performClick();
		waitUntil(() -> order(second.getId()).status == 4);
		waitUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, activity.fragments.get(1).getView().findViewById(R.id.tv_show_no_data).getVisibility());
	}

	@Test
	public void longPressOnARowCallsTheCustomerAndOpensNoDetails() {
		Activity_MainActivity activity = mainScreen();
		// Expected rows per page: 15 new, 2 in delivery, 2 delivered and 1 failed.
		int[] rows = { 15, 2, 2, 1 };
		for (int page = 0; page < rows.length; page++) {
			final ListView list = list(activity, page, rows[page]);
			SellerInfo first = (SellerInfo) list.getAdapter().getItem(0);
			waitUntil(() -> list.getChildCount() > 0);
			View row = list.getChildAt(0);
			long now = SystemClock.uptimeMillis();
			row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
			// Holding 100 ms past the long-press timeout fires the long click. No details screen
			// may open, and confirming the dialog calls the shop user's telephone.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
			row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, 20, 0));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_cache_clear).performClick();
			Intent call = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:" + first.getShopUserTelephone(), call.getDataString());
		}
	}

	/** A page of one order, as the backend answers; its count says that more pages follow. */
	private static final String ONE_ORDER = "{\"status\":true,\"count\":17,\"result\":[{\"id\":1,\"shopName\":\"店\"}]}";

	@Test
	public void takingANewOrderBeforeTheCouriersArriveOpensAnEmptyPicker() {
		// The courier-list request gets null while order requests get ONE_ORDER, so taking the
		// order opens a picker with zero couriers.
		TestSupport.replaceBackend(request -> request.contains("getDeliverymanList2") ? null : ONE_ORDER, () -> {
			Activity_MainActivity activity = mainScreen();
			waitUntil(() -> activity.fragments.get(0).getView() != null);
			ListView list = (ListView) activity.fragments.get(0).getView().findViewById(R.id.lv_main);
			waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
			list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check).performClick();
			assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_popup)).getAdapter().getCount());
		});
	}

	@Test
	public void aPullUpThatFailsLeavesTheRemainingPagesToTheNextOne() {
		// Adds 15 orders for each of status 2, 3 and 4. Pages 1 to 3 therefore reach 17, 17 and 16
		// rows, while page 0 keeps its 17.
		for (int status = 2; status <= 4; status++) {
			for (int i = 0; i < 15; i++) {
				AreaAdminBackend.Order order = new AreaAdminBackend.Order();
				order.id = 2000000 + status * 100 + i;
				order.status = status;
				order.areaId = 1000067;
				order.createTime = System.currentTimeMillis() / 1000;
				backend.orders.add(order);
			}
		}
		Activity_MainActivity activity = mainScreen();
		int[] rows = { 17, 17, 17, 16 };
		for (int page = 0; page < rows.length; page++) {
			final ListView list = list(activity, page, 15);
			View refresh = activity.fragments.get(page).getView().findViewById(R.id.refresh_view);
			list.setSelection(14);
			waitUntil(() -> list.getLastVisiblePosition() == 14);
			// The first pull up runs with the backend stopped and must show load_fail. The second,
			// after the restart, must still load the rest of the list.
			backend.stop();
			drag(refresh, -200);
			TestSupport.settle();
			backend.start(TestSupport.PORT);
			assertEquals(activity.getString(R.string.load_fail), TestSupport.latestToast());
			drag(refresh, -200);
			final int all = rows[page];
			waitUntil(() -> list.getAdapter().getCount() == all);
		}
	}

	@Test
	public void aPageWithoutItsListShowsTheLoadFailure() {
		// Page 0 answers ONE_ORDER, whose count of 17 promises more pages. Later pages carry no
		// result list, and that must show load_fail.
		TestSupport.replaceBackend(request -> request.contains("targetPage=0") ? ONE_ORDER : "{\"status\":true,\"count\":17}", () -> {
			Activity_MainActivity activity = mainScreen();
			list(activity, 0, 1);
			drag(activity.fragments.get(0).getView().findViewById(R.id.refresh_view), -200);
			waitUntil(() -> activity.getString(R.string.load_fail).equals(TestSupport.latestToast()));
		});
	}

	@Test
	public void anAnswerThatIsNoJsonShowsTheParseFailure() {
		TestSupport.replaceBackend(request -> "<html>502 Bad Gateway</html>", () -> {
			Activity_MainActivity activity = mainScreen();
			waitUntil(() -> activity.getString(R.string.json_par_fail).equals(TestSupport.latestToast()));
		});
	}

	@Test
	public void answersAfterTheMainScreenClosedChangeNothing() {
		// Every request gets null. Page 3 is shown so that every fragment exists, then the
		// activity is destroyed, and the test passes if no late answer throws.
		TestSupport.replaceBackend(request -> null, () -> {
			ActivityController<Activity_MainActivity> controller = Robolectric.buildActivity(Activity_MainActivity.class).setup();
			((ViewPager) controller.get().findViewById(R.id.vp_content)).setCurrentItem(3);
			waitUntil(() -> controller.get().fragments.get(3).getView() != null);
			controller.pause().stop().destroy();
		});
	}

	@Test
	public void aSafetyCodeTheStandInDidNotGiveLoadsNothing() {
		Map<String, String> map = new HashMap<String, String>();
		// A safety code the backend never issued must show load_fail and leave the first list with
		// no adapter.
		map.put(InterfaceUtils.SAFETYCODE, "stale");
		TestSupport.app().getPreferencesUtil().add(map);
		Activity_MainActivity activity = mainScreen();
		waitUntil(() -> activity.getString(R.string.load_fail).equals(TestSupport.latestToast()));
		assertEquals(null, ((ListView) activity.fragments.get(0).getView().findViewById(R.id.lv_main)).getAdapter());
	}

	@Test
	public void deliveredAndFailedListsShowTheirLabels() {
		Activity_MainActivity activity = mainScreen();
		ListView delivered = list(activity, 2, 2);
		// Delivered rows show the suc label on tv_check, and failed rows the failed label.
		assertEquals(activity.getString(R.string.suc), ((TextView) delivered.getAdapter().getView(0, null, delivered)
				.findViewById(R.id.tv_check)).getText().toString());
		ListView failed = list(activity, 3, 1);
		assertEquals(activity.getString(R.string.failed), ((TextView) failed.getAdapter().getView(0, null, failed)
				.findViewById(R.id.tv_check)).getText().toString());
	}

	@Test
	public void withoutNetworkEachListOffersTheWifiSettings() {
		TestSupport.offline();
		Activity_MainActivity activity = mainScreen();
		((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(3);
		waitUntil(() -> activity.fragments.get(3).getView() != null);

		// Offline, each of the four lists shows its own check-network dialog. The latest one's
		// btn_loding_no opens the Wi-Fi settings, and the backend keeps the session's safety code.
		assertEquals(4, ShadowDialog.getShownDialogs().size());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertEquals("检查网络", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_loding_no).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(backend.safetyCodes.containsKey(TestSupport.SAFETY_CODE));
	}
}
