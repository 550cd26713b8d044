package com.pelnolin.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Activity_MainActivity activity;

	@Before
	public void setUp() {
		TestSupport.loggedIn();
		activity = Robolectric.buildActivity(Activity_MainActivity.class).setup().get();
	}

	private int strip(int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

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

	@Test
	public void tabClickAndSwipeShowThePageAndColourItsStrip() {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_content);
		activity.findViewById(R.id.tv_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertStrips(3, 3, 2, 3);

		pager.setCurrentItem(1);
		assertStrips(3, 1, 3, 3);
		activity.findViewById(R.id.tv_4).performClick();
		assertEquals(3, pager.getCurrentItem());
		assertStrips(3, 3, 3, 0);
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
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		PreferencesUtil preferences = TestSupport.app().getPreferencesUtil();
		assertEquals("", preferences.getkey(InterfaceUtils.SAFETCODE));
		assertEquals("", preferences.getkey(InterfaceUtils.USER_NAME));
	}
}
