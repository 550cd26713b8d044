/*
 * Checks the main screen's four tabs, the user icon and the double back press. Each test starts
 * logged in with a freshly built activity. Tab clicks and swipes must move the pager and recolour
 * the four strips under the tabs, and the back tests read the stored login through
 * PreferencesUtil.
 */
package com.pelnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Activity_MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.loggedIn();
		activity = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
	}

	/**
	 * The strip's background must be a ColorDrawable, otherwise the cast fails.
	 */
	private int strip(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	/**
	 * The arguments are indexes into colors: 0 is red_d, 1 yellow, 2 green and 3 white. So
	 * assertStrips(3, 3, 2, 3) means only strip 3 is green.
	 */
	private void assertStrips(int red, int yellow, int green, int white) {
		int[] colors = { activity.getResources().getColor(R.color.red_d), activity.getResources().getColor(R.color.yellow),
				activity.getResources().getColor(R.color.green), activity.getResources().getColor(R.color.white) };
		int[] expected = { red, yellow, green, white };
		int[] ids = { R.id.vv_1, R.id.vv_2, R.id.vv_3, R.id.vv_4 };
		for (int i = 0; i < ids.length; i++) {
			assertEquals("strip " + (i + 1), colors[expected[i]], strip(ids[i]));
		}
	}

	@After
	public void tearDown() {
		TestSupport.settle();
	}

	/** A finger drawn across the pager from one x to another. */
	private void swipe(ViewPager pager, float fromX, float toX) {
		// Idling for a second before and after lets earlier scrolling end and lets the pager
		// settle on its page.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		long start = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		// Five moves at 10 ms intervals, all at y 200; from 300 to 20 they pass 244, 188, 132, 76
		// and 20.
		for (int step = 1; step <= 5; step++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * step / 5, 200, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, toX, 200, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void tabClickAndSwipeShowThePageAndColourItsStrip() {
		ViewPager pager = activity.findViewById(R.id.vp_content);
		activity.findViewById(R.id.tv_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertStrips(3, 3, 2, 3);

		// Swiping left from page 2 shows page 3 with strip 4 red. Swiping right returns to page 2,
		// a further swipe right colours strip 2 yellow, and tab 1 gives page 0 with strip 1 red.
		swipe(pager, 300, 20);
		assertEquals(3, pager.getCurrentItem());
		assertStrips(3, 3, 3, 0);
		swipe(pager, 20, 300);
		assertEquals(2, pager.getCurrentItem());
		assertStrips(3, 3, 2, 3);
		swipe(pager, 20, 300);
		assertStrips(3, 1, 3, 3);
		activity.findViewById(R.id.tv_1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertStrips(0, 3, 3, 3);
	}

	@Test
	public void userIconOpensUserManagement() {
		activity.findViewById(R.id.iv_user).performClick();
		assertEquals(Activity_UserActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceExitsAndClearsTheStoredLogin() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only arms the exit. The second finishes the screen and clears the
		// safety code and user name.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		PreferencesUtil preferences = TestSupport.app().getPreferencesUtil();
		assertEquals("", preferences.getkey(InterfaceUtils.SAFETYCODE));
		assertEquals("", preferences.getkey(InterfaceUtils.USER_NAME));
	}

	@Test
	public void backTwiceWithRememberOnKeepsNameAndPassword() {
		Map<String, String> map = new HashMap<String, String>();
		// With remember set to "true" and a stored password, the second press still clears the
		// safety code but keeps the user name and password.
		map.put(InterfaceUtils.PASSWORD, "123456");
		map.put(InterfaceUtils.USER_REMEMBER_PWD, "true");
		TestSupport.app().getPreferencesUtil().add(map);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		PreferencesUtil preferences = TestSupport.app().getPreferencesUtil();
		assertEquals("", preferences.getkey(InterfaceUtils.SAFETYCODE));
		assertEquals("admin", preferences.getkey(InterfaceUtils.USER_NAME));
		assertEquals("123456", preferences.getkey(InterfaceUtils.PASSWORD));
	}
}
