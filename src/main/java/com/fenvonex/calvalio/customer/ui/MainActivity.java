package com.fenvonex.calvalio.customer.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TabHost;

import com.fenvonex.calvalio.customer.SlideMenuWrapper;
import com.calvalio.weik.mobile.R;

import greendroid.app.ActionBarActivity;

/**
 * The home screen (RoadApp.setHomeActivity): the top-level tabs, each hosting its screen as a
 * child whose getParent() is this activity, and the slide menu over them.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity implements ActionBarActivity {

	private SlideMenuWrapper mSlideMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vg_main_tab);

		addTab("推荐", RecommendActivity.class);
		addTab("发现", DiscoverWrapperActivity.class);
		addTab("消息", MessageWrapperActivity.class);
		addTab("订单", OrderWrapperActivity.class);
		addTab("我", PersonCenterActivity.class);

		mSlideMenu = new SlideMenuWrapper(this);
	}

	private void addTab(String label, Class<?> clazz) {
		TabHost tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec(clazz.getSimpleName()).setIndicator(label)
				.setContent(new Intent(this, clazz)));
	}

	/**
	 * Home is this screen: the menu's home entry shows the first tab.
	 */
	@Override
	public void goHome() {
		getTabHost().setCurrentTab(0);
	}

	@Override
	public void startActivity(Class<?> clazz) {
		startActivity(new Intent(this, clazz));
	}

	/**
	 * The home button toggles the slide menu.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return mSlideMenu.onOptionsItemSelected(item);
	}

	/**
	 * The slide menu sends a logged-out user to login with its entry's id as request code; after
	 * the login that entry is opened.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mSlideMenu.onActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (!mSlideMenu.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
