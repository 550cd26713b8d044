/*
 * Opens the user screen after a stored login and checks its list against the backend's accounts.
 * Shop rows hide the telephone until a click expands them and mask the password. A row's switch
 * flips the account's isEnable in the backend. Tabs tv_2 and tv_3 swap in shop customers and
 * couriers. Further tests cover the no-network dialog, a reply that is not JSON, and the links and
 * back button. setUp builds a fresh activity each time. Its list fills asynchronously, so checks
 * first wait until the adapter's count matches the backend's list.
 */
package com.pelnolin.app;

import static com.pelnolin.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnolin.app.model.EntityEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AreaAdminBackend;

@RunWith(RobolectricTestRunner.class)
public class UserManagementTest {
	private AreaAdminBackend backend;
	private Activity_UserActivity activity;
	private ListView list;

	@Before
	public void setUp() {
		backend = TestSupport.loggedIn();
		activity = Robolectric.buildActivity(Activity_UserActivity.class).setup().get();
		list = activity.findViewById(R.id.lv_user);
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/**
	 * Passing no convertView makes the adapter build a new row from its current data on every
	 * call. That is why the waits below call row(0) again instead of keeping one view, which would
	 * go stale.
	 */
	private View row(int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void shopRowsExpandAndTheirSwitchFlipsTheShopOnTheStandIn() {
		assertEquals("区域管理员", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
		// The first tab lists shops. The wait ends once the adapter exists and has as many rows as
		// the backend has shops.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == backend.shops.size());
		final EntityEntity first = (EntityEntity) list.getAdapter().getItem(0);
		// The test looks the account up by id rather than assuming that the first row is the first
		// shop in the backend's list.
		final AreaAdminBackend.Account shop = backend.shops.stream().filter(each -> each.id == first.getId()).findFirst().get();
		assertEquals(shop.userName, text(row(0), R.id.tv_name));
		assertTrue(((TextView) row(0).findViewById(R.id.tv_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(View.GONE, row(0).findViewById(R.id.tv_telephone).getVisibility());

		// The first click is expected to show the telephone and the second to hide it again. Each
		// is awaited, since the row only changes when the adapter redraws.
		row(0).findViewById(R.id.ll_item).performClick();
		waitUntil(() -> row(0).findViewById(R.id.tv_telephone).getVisibility() == View.VISIBLE);
		assertEquals(shop.telephone, text(row(0), R.id.tv_telephone));
		row(0).findViewById(R.id.ll_item).performClick();
		waitUntil(() -> row(0).findViewById(R.id.tv_telephone).getVisibility() == View.GONE);

		boolean wasEnabled = shop.isEnable;
		// The switch text names the state after the click: a shop that was enabled should then
		// read is_no_enabled, and a disabled one is_enabled. The backend flips the same Account
		// object, so shop.isEnable can be checked directly.
		String label = activity.getString(wasEnabled ? R.string.is_no_enabled : R.string.is_enabled);
		row(0).findViewById(R.id.tv_is_enabled).performClick();
		waitUntil(() -> label.equals(text(row(0), R.id.tv_is_enabled)));
		assertEquals(!wasEnabled, shop.isEnable);
	}

	@Test
	public void tabsListShopCustomersAndCouriers() {
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == backend.shops.size());
		activity.findViewById(R.id.tv_2).performClick();
		// The first row's id is compared as well, because a count alone could still match the
		// previous tab's list if both lists had the same size.
		waitUntil(() -> list.getAdapter().getCount() == backend.shopUsers.size()
				&& ((EntityEntity) list.getAdapter().getItem(0)).getId() == backend.shopUsers.get(0).id);
		// Customer rows are expected to hide the enable switch entirely.
		assertEquals(View.GONE, row(0).findViewById(R.id.tv_is_enabled).getVisibility());

		activity.findViewById(R.id.tv_3).performClick();
		waitUntil(() -> list.getAdapter().getCount() == backend.deliverymen.size()
				&& ((EntityEntity) list.getAdapter().getItem(0)).getId() == backend.deliverymen.get(0).id);
		assertEquals(backend.deliverymen.get(0).userName, text(row(0), R.id.tv_name));

		// The third courier is expected to start disabled, as the next assertion shows. One click
		// should enable it both on screen and in the backend.
		final AreaAdminBackend.Account disabled = backend.deliverymen.get(2);
		assertEquals(activity.getString(R.string.is_no_enabled), text(row(2), R.id.tv_is_enabled));
		row(2).findViewById(R.id.tv_is_enabled).performClick();
		waitUntil(() -> activity.getString(R.string.is_enabled).equals(text(row(2), R.id.tv_is_enabled)));
		assertTrue(disabled.isEnable);
	}

	@Test
	public void withoutNetworkTheWifiSettingsAreOffered() {
		// The connection is removed before the activity is built, so the check that runs during
		// setup already sees no network.
		TestSupport.offline();
		Activity_UserActivity offline = Robolectric.buildActivity(Activity_UserActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检查网络", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		// The test expects this button to offer the Wi-Fi settings rather than close the dialog.
		dialog.findViewById(R.id.btn_loding_no).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
	}

	@Test
	public void anAnswerThatIsNoJsonShowsTheParseFailure() {
		// For this run, every request gets an HTML page instead of JSON, so the app's parse fails
		// and it shows json_par_fail. replaceBackend restarts the usual backend afterwards.
		TestSupport.replaceBackend(request -> "<html>502 Bad Gateway</html>", () -> {
			Activity_UserActivity users = Robolectric.buildActivity(Activity_UserActivity.class).setup().get();
			waitUntil(() -> users.getString(R.string.json_par_fail).equals(TestSupport.latestToast()));
		});
	}

	@Test
	public void linksOpenBothRegistrationScreens() {
		// Robolectric records the started intents instead of launching them, and
		// getNextStartedActivity returns them in order: first the shop form, then the courier
		// form.
		activity.findViewById(R.id.tv_seller_register).performClick();
		assertEquals(Activity_RegisterSeller.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_distribution_register).performClick();
		assertEquals(Activity_RegisterDist.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.iv_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
