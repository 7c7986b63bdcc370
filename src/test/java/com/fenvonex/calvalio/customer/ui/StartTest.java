/*
 * Drives the app from a cold start in Robolectric and checks where each start path leads. The
 * paths are first boot through the welcome pages and city choice, backing out of the welcome, a
 * later boot with a saved city, city search, and a screen title. A splash activity starts the next
 * screen for a result. The test then takes that screen from AppHarness.follow, acts on it, and
 * hands the outcome back to the splash itself with receiveResult. Config holds the first-boot flag
 * and the default city, so each test first sets the state that picks its path.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;

import java.util.concurrent.Callable;

import greendroid.widget.PagedView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The app's start: splash, welcome on first boot, city choice, home with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * One web service serves the whole class, since AppHarness starts it once before all tests and
	 * stops it after the last one.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/**
	 * Runs before every test, because each test builds new activities, and tab screens such as
	 * RecommendActivity must be hostable inside MainActivity.
	 */
	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
	}

	@Test
	public void firstBootGoesThroughWelcomeAndCityToHome() throws Exception {
		// With the first-boot flag still set, the splash's next screen is the welcome.
		final LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
		WelcomeActivity welcome = AppHarness.follow(WelcomeActivity.class);
		PagedView pages = (PagedView) welcome.findViewById(R.id.paged_view);
		// Jumps to the last page before tapping the button found on the welcome layout.
		pages.scrollToPage(pages.getPageCount() - 1);
		((Button) welcome.findViewById(R.id.ButtonClick)).performClick();
		assertTrue(welcome.isFinishing());
		// The result is not delivered to the splash on its own. The test passes RESULT_OK back,
		// which clears the first-boot flag and leads the splash on to the city choice.
		shadowOf(splash).receiveResult(new Intent(splash, WelcomeActivity.class), Activity.RESULT_OK, null);
		assertTrue(!Config.getInstance().isFirstBoot());

		final ChooseCityActivity choose = AppHarness.follow(ChooseCityActivity.class);
		final GridView hot = (GridView) choose.findViewById(R.id.hot_citys);
		// Hot cities arrive from the service after the screen opens. Without this wait the grid
		// has no child at position 0 to click.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter() != null && hot.getAdapter().getCount() > 0;
			}
		});
		// The first hot city in the service's data is 上海市. Picking it saves it as the default city
		// and closes the chooser.
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		assertTrue(choose.isFinishing());
		assertEquals("上海市", Config.getInstance().defaultCity().areaName);

		// The chooser's OK result makes the splash open the home screen, which copies the saved
		// city into the application's mCity.
		shadowOf(splash).receiveResult(new Intent(splash, ChooseCityActivity.class), Activity.RESULT_OK, null);
		MainActivity main = AppHarness.follow(MainActivity.class);
		// The home screen hosts its first tab as an embedded activity registered under the id
		// "RecommendActivity".
		assertNotNull(main.getLocalActivityManager().getActivity("RecommendActivity"));
		assertEquals("上海市", ((RoadApp) RoadApp.getApplication()).mCity.areaName);
	}

	@Test
	public void backingOutOfTheWelcomeClosesTheSplash() throws Exception {
		LaunchScreenActivity splash = Robolectric.buildActivity(LaunchScreenActivity.class).setup().get();
		AppHarness.follow(WelcomeActivity.class);
		// A cancelled welcome ends the splash too, and the first-boot flag stays set so the
		// welcome comes again next start.
		shadowOf(splash).receiveResult(new Intent(splash, WelcomeActivity.class), Activity.RESULT_CANCELED, null);
		assertTrue(splash.isFinishing());
		assertTrue(Config.getInstance().isFirstBoot());
	}

	@Test
	public void laterBootWithSavedCityGoesStraightHome() throws Exception {
		// Clearing the flag and saving a city skips both the welcome and the chooser.
		Config.getInstance().setFirstBoot(false);
		com.fenvonex.calvalio.customer.data.City city = new com.fenvonex.calvalio.customer.data.City();
		city.areaName = "北京市";
		city.areaCode = "110100";
		Config.getInstance().setDefaultCity(city);
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		MainActivity main = AppHarness.follow(MainActivity.class);
		assertEquals("北京市", ((RoadApp) RoadApp.getApplication()).mCity.areaName);
		// Tab buttons are found by an integer tag. Tag 2 makes the home screen host
		// "MessageWrapperActivity".
		main.findViewById(R.id.main_tab_bar).findViewWithTag(2).performClick();
		assertNotNull(main.getLocalActivityManager().getActivity("MessageWrapperActivity"));
	}

	@Test
	public void citySearchFiltersTheOpenCitiesAndBackNeedsAChoice() throws Exception {
		Config.getInstance().setFirstBoot(false);
		// First boot is off but no city is saved, so the splash opens the chooser.
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		ChooseCityActivity choose = AppHarness.follow(ChooseCityActivity.class);
		ListView open = (ListView) choose.findViewById(R.id.open_citys);
		assertTrue(open.getCount() > 1);
		android.view.ViewGroup bar = (android.view.ViewGroup) choose.findViewById(R.id.search_bar);
		EditText input = null;
		// The search bar's input field has no id of its own, so the loop takes the bar's first
		// EditText child.
		for (int i = 0; input == null && i < bar.getChildCount(); i++) {
			if (bar.getChildAt(i) instanceof EditText) input = (EditText) bar.getChildAt(i);
		}
		input.setText("北");
		// Typing one character filters the open-city list down to the single match and hides the
		// fixed section above it.
		assertEquals(1, open.getCount());
		assertEquals("北京市", ((com.fenvonex.calvalio.customer.data.City) open.getItemAtPosition(0)).areaName);
		assertEquals(android.view.View.GONE, choose.findViewById(R.id.fixed).getVisibility());

		// Back is refused while no city has been chosen: a toast asks for a choice and the chooser
		// stays open.
		choose.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("请选择城市进入应用", ShadowToast.getTextOfLatestToast());
		assertTrue(!choose.isFinishing());

		// With the list filtered, position 0 is the one matching city. Clicking it saves that city
		// and closes the chooser.
		open.performItemClick(null, 0, 0);
		assertTrue(choose.isFinishing());
		assertEquals("北京市", Config.getInstance().defaultCity().areaName);
	}

	@Test
	public void aScreenKeepsTheTitleItsCodeSetsOnTheBar() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Reads every text in the window, title bar included, so the check covers the title the
		// screen's code sets and not only its layout.
		java.util.List<String> shown = AppHarness.texts(login.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("微歌") && !shown.contains("Calvalio"));
	}
}
