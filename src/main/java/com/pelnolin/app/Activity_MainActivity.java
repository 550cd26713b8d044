/*
 * Main screen with four tab labels above a ViewPager of four fragments, each label with an
 * indicator view under it. A tab can be selected by tapping its label (TopTypClick) or by swiping
 * (the adapter's page listener). Both paths paint the chosen indicator in its tab colour, paint
 * the others white and record lastselect. The screen also opens the user screen, opens Wi-Fi
 * settings from a dialog callback and exits on a double back press, clearing stored session data.
 */
package com.pelnolin.app;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.pelnolin.app.adapter.FragmentViewPagerAdapter;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.interfaceUtils.DialogInterface;
import com.pelnolin.app.utils.InterfaceUtils;
import com.pelnolin.app.utils.ShowUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_MainActivity extends FragmentActivity implements
		DialogInterface, View.OnClickListener {
	@ViewInject(R.id.iv_user)
	ImageView iv_user;
	@ViewInject(R.id.tv_1)
	TextView tv_1;
	@ViewInject(R.id.tv_2)
	TextView tv_2;
	@ViewInject(R.id.tv_3)
	TextView tv_3;
	@ViewInject(R.id.tv_4)
	TextView tv_4;
	@ViewInject(R.id.vv_1)
	View vv_1;
	@ViewInject(R.id.vv_2)
	View vv_2;
	@ViewInject(R.id.vv_3)
	View vv_3;
	@ViewInject(R.id.vv_4)
	View vv_4;
	@ViewInject(R.id.vp_content)
	ViewPager vp_content;
	private SKSApplication app;
	/**
	 * List order is tab order: index i here is page i and matches the tag given to tv[i].
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private TextView[] tv = new TextView[4];
	private View[] vv = new View[4];
	/**
	 * Starts at 0 to match the first page shown, so tapping the first tab at launch does nothing.
	 */
	int lastselect = 0;
	// 返回键退出时间
	private long lastdownback = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		app = (SKSApplication) getApplication();
		
		iniTopWeight();
		fragments.add(new OneFragment());
		fragments.add(new TwoFragment());
		fragments.add(new ThreeFragment());
		fragments.add(new FourFragment());
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), vp_content, fragments);
		adapter.setOnExtraPageChangeListener(new FragmentViewPagerAdapter.OnExtraPageChangeListener() {

			@Override
			public void onExtraPageSelected(int position) {
				// Colours by position: 0 red_d, 1 yellow, 2 green, 3 red_d; every other indicator
				// goes white.
				for (int i = 0; i < vv.length; i++) {
					if (position == i) {
						switch (position) {
						case 0:
							vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
							break;
						case 1:
							vv[i].setBackgroundColor(getResources().getColor(R.color.yellow));
							break;
						case 2:
							vv[i].setBackgroundColor(getResources().getColor(R.color.green));
							break;
						case 3:
							vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
							break;

						}
					} else {
						vv[i].setBackgroundColor(getResources().getColor(R.color.white));
					}
				}
				lastselect = position;
			}
		});
	}

	/**
	 * Fills the tv and vv arrays that both selection paths index, and tags each label with its
	 * index 0 to 3 for TopTypClick.
	 */
	private void iniTopWeight() {
		iv_user.setOnClickListener(this);
		tv[0] = tv_1;
		tv[1] = tv_2;
		tv[2] = tv_3;
		tv[3] = tv_4;

		vv[0] = vv_1;
		vv[1] = vv_2;
		vv[2] = vv_3;
		vv[3] = vv_4;

		for (int i = 0; i < tv.length; i++) {
			tv[i].setTag(i);
			tv[i].setOnClickListener(new TopTypClick());
		}
	}

	private class TopTypClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The tag set in iniTopWeight, 0 to 3.
			int now = (Integer) v.getTag();
			// Tapping the already selected tab changes nothing.
			if (lastselect == now) {
				return;
			}
			for (int i = 0; i < vv.length; i++) {
				if (now == i) {
					// Runs only for the matching index, so the page switches once per tap.
					vp_content.setCurrentItem(now);
					switch (now) {
					case 1:
					
						vv[i].setBackgroundColor(getResources().getColor(R.color.yellow));
						break;
					case 0:
						vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
						break;
					case 2:
						vv[i].setBackgroundColor(getResources().getColor(R.color.green));
						break;
					case 3:
						vv[i].setBackgroundColor(getResources().getColor(R.color.red_d));
						break;

					}
				} else {
					vv[i].setBackgroundColor(getResources().getColor(R.color.white));
				}
			}
			lastselect = now;
		}
	}

	@Override
	public void FailedDialog() {

	}

	@Override
	public void SuccessDialog(int type) {
		// The dialog type is not checked, so every success callback opens Wi-Fi settings.
		Intent wifiSettingsIntent = new Intent(
				Settings.ACTION_WIFI_SETTINGS);
		startActivity(wifiSettingsIntent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_user:
			startActivity(new Intent(getApplicationContext(),
					Activity_UserActivity.class));
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 0 ms shows the toast and records the time; a second press at 800
			// ms exits, but one at 1500 ms shows the toast again and restarts the window.
			if (System.currentTimeMillis() - lastdownback <= 1000) {
				finish();
				Map<String, String> map = new HashMap<String, String>();
				// Without remembered credentials every stored user field is blanked. Otherwise
				// only the safety code is cleared, so the name and password stay for the login
				// prefill.
				if (app.getPreferencesUtil().getkey(
						InterfaceUtils.USER_REMEMBER_PWD).equals("")) {
					map.put(InterfaceUtils.USER_NAME, "");
					map.put(InterfaceUtils.PASSWORD, "");
					map.put(InterfaceUtils.AREAID, "");
					map.put(InterfaceUtils.NAME, "");
					map.put(InterfaceUtils.TELEPHONE, "");
					map.put(InterfaceUtils.SAFETYCODE, "");
					map.put(InterfaceUtils.USER_REMEMBER_PWD, "");
				} else {
					map.put(InterfaceUtils.SAFETYCODE, "");
				}
				app.getPreferencesUtil().add(map);

			} else {
				ShowUtils.Toast(this, "再次返回键退出!", Toast.LENGTH_SHORT);
				// 用于按钮计时
				lastdownback = System.currentTimeMillis();
			}
			// Consuming every back press stops the default finish on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
