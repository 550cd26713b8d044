/*
 * Drives the login screen under Robolectric against the backend from TestSupport. login fills in
 * the name, password and remember box and clicks login. Each test then waits for the asynchronous
 * answer before it checks the stored preferences, toasts, started screens and the backend's
 * records.
 */
package com.pelnolin.app;

import static com.pelnolin.app.TestSupport.latestToast;
import static com.pelnolin.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.igexin.sdk.PushManager;
import com.pelnolin.app.service.LoctionService;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.AreaAdminBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AreaAdminBackend backend;

	@Before
	public void setUp() {
		backend = TestSupport.backend();
	}

	/**
	 * Each call builds a new activity, so several logins in one test never share fields.
	 */
	private Activity_LoginActivity login(String userName, String password, boolean remember) {
		Activity_LoginActivity activity = Robolectric.buildActivity(Activity_LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_userName)).setText(userName);
		((EditText) activity.findViewById(R.id.et_userPwd)).setText(password);
		((CheckBox) activity.findViewById(R.id.cb_pwd)).setChecked(remember);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	@Test
	public void goodLoginStoresTheAdminSendsTheClientIdAndOpensTheMainScreen() {
		final Activity_LoginActivity activity = login("admin", "123456", false);
		// The test treats the finishing activity as the end of the login before it reads the
		// preferences.
		waitUntil(() -> activity.isFinishing());

		PreferencesUtil preferences = TestSupport.app().getPreferencesUtil();
		assertEquals("1000067", preferences.getkey(InterfaceUtils.AREAID));
		assertEquals("区域管理员", preferences.getkey(InterfaceUtils.NAME));
		assertEquals(TestSupport.ADMIN_ID + "", preferences.getkey(InterfaceUtils.USERID));
		// The password stays empty because remember was off, and the stored safety code must be
		// one the backend issued for the admin.
		assertEquals("", preferences.getkey(InterfaceUtils.PASSWORD));
		assertEquals(TestSupport.ADMIN_ID, (int) backend.safetyCodes.get(preferences.getkey(InterfaceUtils.SAFETYCODE)));
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(Activity_MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(LoctionService.class.getName(),
				shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// The push client id reaches the backend on its own, so it is awaited after the screen
		// change.
		waitUntil(() -> backend.pushClients.containsKey(TestSupport.ADMIN_ID));
		assertEquals(PushManager.getInstance().getClientid(activity), backend.pushClients.get(TestSupport.ADMIN_ID));
	}

	@Test
	public void eachFailCodeShowsItsText() {
		// Each failure is checked by its own toast: a wrong password, an unknown user and a
		// disabled account map to facode_3, facode_2 and facode_4. None of them leaves a safety
		// code in the backend.
		final Activity_LoginActivity wrongPassword = login("admin", "wrong", false);
		waitUntil(() -> wrongPassword.getString(R.string.facode_3).equals(latestToast()));
		final Activity_LoginActivity unknown = login("nobody", "123456", false);
		waitUntil(() -> unknown.getString(R.string.facode_2).equals(latestToast()));
		final Activity_LoginActivity disabled = login("stopped", "123456", false);
		waitUntil(() -> disabled.getString(R.string.facode_4).equals(latestToast()));
		assertTrue(backend.safetyCodes.isEmpty());
	}

	@Test
	public void unreachableBackendShowsTheLoginFailure() {
		backend.stop();
		try {
			final Activity_LoginActivity activity = login("admin", "123456", false);
			waitUntil(() -> activity.getString(R.string.login_fail).equals(latestToast()));
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			// Restarting in finally keeps the backend on TestSupport.PORT for later tests, even
			// when an assertion fails.
			backend.start(TestSupport.PORT);
		}
	}

	@Test
	public void anAnswerThatIsNoJsonShowsTheParseFailure() {
		// An HTML page as the answer must end in the json_par_fail toast, and no screen may open.
		TestSupport.replaceBackend(request -> "<html>502 Bad Gateway</html>", () -> {
			final Activity_LoginActivity activity = login("admin", "123456", false);
			waitUntil(() -> activity.getString(R.string.json_par_fail).equals(latestToast()));
			assertNull(shadowOf(activity).getNextStartedActivity());
		});
	}

	@Test
	public void emptyFieldsAreMarkedAndNothingIsSent() {
		// With both fields empty only the name error is asserted, and the password error shows
		// once a name is filled in. Neither attempt starts a screen or gets a safety code.
		Activity_LoginActivity activity = login("", "", false);
		EditText name = activity.findViewById(R.id.et_userName);
		assertEquals(activity.getString(R.string.pls_in_user_name), name.getError().toString());

		name.setText("admin");
		activity.findViewById(R.id.btn_login).performClick();
		EditText password = activity.findViewById(R.id.et_userPwd);
		assertEquals(activity.getString(R.string.pls_in_user_pwd), password.getError().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(backend.safetyCodes.isEmpty());
	}

	@Test
	public void rememberedLoginFillsTheFieldsAtTheNextStart() {
		final Activity_LoginActivity first = login("admin", "123456", true);
		waitUntil(() -> first.isFinishing());

		// A second start of the screen must fill in both fields and tick the box from what the
		// first login stored.
		Activity_LoginActivity next = Robolectric.buildActivity(Activity_LoginActivity.class).setup().get();
		assertEquals("admin", ((EditText) next.findViewById(R.id.et_userName)).getText().toString());
		assertEquals("123456", ((EditText) next.findViewById(R.id.et_userPwd)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.cb_pwd)).isChecked());
	}
}
