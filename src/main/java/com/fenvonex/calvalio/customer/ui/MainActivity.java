package com.fenvonex.calvalio.customer.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.SlideMenuWrapper;
import com.calvalio.weik.mobile.R;

import greendroid.app.ActionBarActivity;
import greendroid.app.GDActivity;

/**
 * The home screen (RoadApp.setHomeActivity): the top-level tabs, each hosting its screen as a
 * child whose getParent() is this activity, and the slide menu over them.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends ActivityGroup implements ActionBarActivity, View.OnClickListener {

	private static final String[] TAB_LABELS = { "推荐", "发现", "消息", "订单", "我" };
	private static final Class<?>[] TAB_CLASSES = { RecommendActivity.class, DiscoverWrapperActivity.class,
			MessageWrapperActivity.class, OrderWrapperActivity.class, PersonCenterActivity.class };
	/** The order tab lists the user's orders: a logged-out user logs in first. */
	private static final int ORDER_TAB = 3;

	private SlideMenuWrapper mSlideMenu;
	private FrameLayout mContent;
	private LinearLayout mTabBar;
	private int mCurrentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vg_main_tab);
		mContent = (FrameLayout) findViewById(R.id.main_tab_content);
		mTabBar = (LinearLayout) findViewById(R.id.main_tab_bar);
		for (int i = 0; i < TAB_LABELS.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(TAB_LABELS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			mTabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		mSlideMenu = new SlideMenuWrapper(this);
		setCurrentTab(getIntent().getIntExtra(GDActivity.EXTRA_HOME_TAB, 0));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setCurrentTab(intent.getIntExtra(GDActivity.EXTRA_HOME_TAB, mCurrentTab));
	}

	/** Shows the tab's screen, starting it on first use and showing the same instance later. */
	public void setCurrentTab(int index) {
		if (index == mCurrentTab) {
			return;
		}
		if (index == ORDER_TAB && !((RoadApp) getApplication()).isLogined()) {
			startActivityForResult(new Intent(this, LoginActivity.class), R.id.main_tab_bar);
			return;
		}
		mCurrentTab = index;
		Class<?> clazz = TAB_CLASSES[index];
		Window window = getLocalActivityManager().startActivity(clazz.getSimpleName(), new Intent(this, clazz));
		mContent.removeAllViews();
		mContent.addView(window.getDecorView(), new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			((TextView) mTabBar.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.color_screen_font_focus : R.color.color_screen_font_normal));
		}
	}

	@Override
	public void onClick(View v) {
		setCurrentTab((Integer) v.getTag());
	}

	/**
	 * Home is this screen: the menu's home entry shows the first tab.
	 */
	@Override
	public void goHome() {
		setCurrentTab(0);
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
	 * the login that entry is opened. A login asked for by the order tab shows that tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == R.id.main_tab_bar) {
			if (resultCode == RESULT_OK) setCurrentTab(ORDER_TAB);
		} else if (!mSlideMenu.onActivityResult(requestCode, resultCode, data)) {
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
