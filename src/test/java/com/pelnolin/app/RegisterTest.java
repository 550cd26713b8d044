/*
 * Drives the courier and shop registration forms against the in-memory AreaAdminBackend. setUp
 * resets that backend and stores a login through TestSupport.loggedIn. The tests check field
 * errors, the accounts the backend ends up holding, the toasts, and whether the screen finishes.
 * Replies arrive on other threads, so a test that expects an answer polls with waitUntil, while
 * empty-field checks are seen right after the click. tearDown's settle waits until every request
 * the app sent has answered, so none lands in the next test.
 */
package com.pelnolin.app;

import static com.pelnolin.app.TestSupport.latestToast;
import static com.pelnolin.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AreaAdminBackend;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private AreaAdminBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.loggedIn();
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	private EditText field(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * Fills the four fields in the order name, user name, password, telephone, then submits. It
	 * returns without waiting, so each caller waits for the outcome it expects.
	 */
	private Activity_RegisterDist courierForm(String name, String userName, String password, String telephone) {
		Activity_RegisterDist activity = Robolectric.buildActivity(Activity_RegisterDist.class).setup().get();
		field(activity, R.id.et_dist_name).setText(name);
		field(activity, R.id.et_dist_num).setText(userName);
		field(activity, R.id.et_dist_password).setText(password);
		field(activity, R.id.et_dist_telephone).setText(telephone);
		activity.findViewById(R.id.btn_submit).performClick();
		return activity;
	}

	@Test
	public void courierWithAnEmptyFieldIsMarkedAndNothingIsSent() {
		Activity_RegisterDist activity = courierForm("王五", "", "123456", "");
		// Both the user name and the telephone are empty, yet the test expects only the user name
		// field to carry an error; the telephone field stays unmarked.
		assertEquals(activity.getString(R.string.pls_in_dist_num), field(activity, R.id.et_dist_num).getError().toString());
		assertNull(field(activity, R.id.et_dist_telephone).getError());
		// The settle comes before the count, so a request, had one been sent, would already have
		// reached the backend. An unchanged 3, the courier count after reset, shows that nothing
		// was added.
		TestSupport.settle();
		assertEquals(3, backend.deliverymen.size());
	}

	@Test
	public void goodCourierIsHeldByTheStandInAndClosesTheScreen() {
		final Activity_RegisterDist activity = courierForm("王五", "dm09", "123456", "13900000009");
		waitUntil(() -> activity.isFinishing());
		// The backend's add appends to the end of its list, so the last courier is the one just
		// registered.
		AreaAdminBackend.Account added = backend.deliverymen.get(backend.deliverymen.size() - 1);
		assertEquals("王五", added.name);
		assertEquals("dm09", added.userName);
		// 1000067 is the AREAID that loggedIn stored. The app sends it with the form, and the
		// backend copies it into the new account.
		assertEquals(1000067, added.areaId);
		assertTrue(added.isEnable);
		assertEquals(activity.getString(R.string.register_suc), latestToast());
	}

	@Test
	public void takenCourierNameShowsItsFailCodeAndTheFormStays() {
		// "dm01" is a user name the reset backend already holds, and the backend refuses a
		// duplicate name with failCode 5. The courier screen is expected to show facode_5 and stay
		// open.
		final Activity_RegisterDist activity = courierForm("王五", "dm01", "123456", "13900000009");
		waitUntil(() -> activity.getString(R.string.facode_5).equals(latestToast()));
		assertFalse(activity.isFinishing());
		assertEquals(3, backend.deliverymen.size());
	}

	/**
	 * Only the user name varies; the other four fields are fixed, so two calls with the same user
	 * name collide in the backend.
	 */
	private Activity_RegisterSeller shopForm(String userName) {
		Activity_RegisterSeller activity = Robolectric.buildActivity(Activity_RegisterSeller.class).setup().get();
		field(activity, R.id.et_seller_name).setText("宝顶茶馆");
		field(activity, R.id.et_seller_num).setText(userName);
		field(activity, R.id.et_seller_password).setText("123456");
		field(activity, R.id.et_seller_telephone).setText("02343720009");
		field(activity, R.id.et_seller_address).setText("大足区宝顶镇1号");
		activity.findViewById(R.id.btn_submit).performClick();
		return activity;
	}

	@Test
	public void goodShopIsHeldByTheStandInAndARefusalSaysSo() {
		final Activity_RegisterSeller activity = shopForm("shop09");
		waitUntil(() -> activity.isFinishing());
		AreaAdminBackend.Account added = backend.shops.get(backend.shops.size() - 1);
		assertEquals("宝顶茶馆", added.name);
		assertEquals("shop09", added.userName);
		assertEquals("大足区宝顶镇1号", added.address);

		// The second submit reuses "shop09", which the first one just stored, so the backend
		// refuses it. This screen is expected to show the general register_fail text, not facode_5
		// as the courier screen does.
		final Activity_RegisterSeller again = shopForm("shop09");
		waitUntil(() -> again.getString(R.string.register_fail).equals(latestToast()));
		assertFalse(again.isFinishing());
	}

	@Test
	public void shopWithAnEmptyFieldIsMarked() {
		// Only the name is filled in. The next empty field, the user name, gets the error, and the
		// password, also empty, is expected to stay unmarked.
		Activity_RegisterSeller activity = Robolectric.buildActivity(Activity_RegisterSeller.class).setup().get();
		field(activity, R.id.et_seller_name).setText("宝顶茶馆");
		activity.findViewById(R.id.btn_submit).performClick();
		assertEquals(activity.getString(R.string.pls_in_seller_num), field(activity, R.id.et_seller_num).getError().toString());
		assertNull(field(activity, R.id.et_seller_password).getError());
	}
}
