/*
 * Robolectric tests that drive the customer app's offer, business, search and home-feed screens
 * against the server that AppHarness starts once for the class. Each test starts from the same
 * city and filter data set up in setUp, then reaches its screens either by building an activity
 * directly or by clicking through MainActivity's nested tab hosts and following the started
 * intent. Waiting is always done with AppHarness.idleUntil: until a text appears, the latest
 * progress dialog closes, or an adapter reaches a count. Search history, the login made through
 * OrderTest and app().mCity are shared app state, so tests that depend on them first clear or set
 * them.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravobex.studio.util.LocationUtil;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.AllActivity;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.HotActivity;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import greendroid.widget.LoadableExpandableListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Businesses: hot and all offers of the city, their filters, the offer search, a business with its
 * route and share, the special rooms, and the mixed home feed with its "more" screens.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	/**
	 * Runs once before the first test, so every screen's requests in this class go to the same
	 * harness server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	/**
	 * Runs once after the last test of the class, pairing with startServer.
	 */
	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	static RoadApp app() {
		// The cast is needed because mCity and loadFliterHash are members of RoadApp, not of the
		// base application type.
		return (RoadApp) RoadApp.getApplication();
	}

	@Before
	public void setUp() throws Exception {
		// This runs before the city is set and before any activity is built, so every screen a
		// test opens is hosted the same way.
		AppHarness.hostEmbeddedActivities();
		// A fresh City is made for every test because searchLoadsTheKeywordsNextPageThenStops
		// changes areaId on this object; reusing it would leak that city into later tests.
		City city = new City();
		city.areaId = "310100";
		city.areaName = "上海市";
		app().mCity = city;
		// Config gets the same city as app().mCity, so screens that read either source agree on
		// the starting city.
		Config.getInstance().setFirstBoot(false);
		Config.getInstance().setDefaultCity(city);
		// what LaunchScreenActivity loads for the business filters
		app().loadFliterHash();
	}

	static void waitFor(final Activity a, final String text) {
		// Matching uses List.contains, so text must equal a whole rendered string; that is why
		// some filter labels are passed with their trailing space, such as "商务会所 ".
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppHarness.texts(a.getWindow().getDecorView()).contains(text);
			}
		});
	}

	/** Waits for the screen's network tasks: their progress dialog closes when the last result is in. */
	static void waitForNetwork() {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog progress = ShadowDialog.getLatestDialog();
				// A null dialog counts as done, so if no progress dialog has been shown yet, the
				// wait ends at once; tests therefore call this right after the action that starts
				// the request.
				return progress == null || !progress.isShowing();
			}
		});
	}

	/**
	 * Collects the texts of the whole window, so popups or dialogs in other windows are not
	 * included.
	 */
	static List<String> texts(Activity a) {
		return AppHarness.texts(a.getWindow().getDecorView());
	}

	/** Picks an entry of the filter popup that the screen opened. */
	static void pick(int position) {
		// Uses the most recently shown popup, so pick must come right after the click that opens
		// the filter; position is the zero-based row of list_fliter.
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.list_fliter);
		shadowOf(list).performItemClick(position);
	}

	/**
	 * index is the child position in the action bar: on the hot tab 1 opens the search screen, and
	 * on the search screen 0 submits the keyword.
	 */
	static void clickBarItem(Activity a, int index) {
		((ViewGroup) a.findViewById(R.id.gd_action_bar_items)).getChildAt(index).performClick();
	}

	static HotRecommendActivity hotTab(MainActivity main) {
		// Two levels of hosting: MainActivity holds RecommendActivity under that id, which holds
		// HotRecommendActivity; both ids must match the hosts' own, or the lookup yields null.
		RecommendActivity rec = (RecommendActivity) main.getLocalActivityManager().getActivity("RecommendActivity");
		return (HotRecommendActivity) rec.getLocalActivityManager().getActivity("HotRecommendActivity");
	}

	static AllRecommendActivity allOffers() {
		// Always starts a new MainActivity, so each caller gets a fresh hot tab with its default
		// type.
		MainActivity main = AppHarness.start(MainActivity.class, new Intent(app(), MainActivity.class));
		HotRecommendActivity hot = hotTab(main);
		// Clicking the all-offers entry makes the hot tab's parent host AllRecommendActivity,
		// which is then looked up through that same parent.
		hot.findViewById(R.id.allrecommend).performClick();
		return (AllRecommendActivity) ((RecommendActivity) hot.getParent()).getLocalActivityManager()
				.getActivity("AllRecommendActivity");
	}

	@Test
	public void hotOffersPageOnScrollAndAllOffersOfTheCity() throws Exception {
		// The launch screen runs first and starts MainActivity, which follow then picks up, the
		// way the app starts for a user.
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		final HotRecommendActivity hot = hotTab(AppHarness.follow(MainActivity.class));
		final ListView list = hot.getListView();
		// 12 rows means the two lucky entries and the first page of ten hot offers have all
		// arrived.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hot.mAdapter.getCount() >= 12;
			}
		});
		// the city's two lucky entries (image rows) above the first page of ten hot offers
		assertEquals(12, hot.mAdapter.getCount());
		assertEquals("新店开业八折", ((HotActivity) hot.mAdapter.getItem(0)).mTip);
		// Ten scrolls of one list height each carry the list past its last row, which makes the
		// hot tab ask for the next page.
		for (int i = 0; i < 10; i++) {
			list.scrollListBy(list.getHeight());
		}
		// Waiting for the footer count to drop to 0 shows the loading footer was removed, meaning
		// the second page was judged the last.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hot.mAdapter.getCount() >= 13 && list.getFooterViewsCount() == 0;
			}
		});
		// page two brought the last hot offer, and paging stopped there
		assertEquals(13, hot.mAdapter.getCount());
		HashSet<String> tips = new HashSet<String>();
		for (int i = 0; i < 13; i++) {
			tips.add(((HotActivity) hot.mAdapter.getItem(i)).mTip);
		}
		// Thirteen distinct tips across 13 rows show that page two added no duplicate of page one.
		assertEquals(13, tips.size());

		// a lucky row opens its page in the web view
		list.performItemClick(null, 1, list.getItemIdAtPosition(1));
		Intent page = AppHarness.nextStarted();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("新店开业八折", page.getStringExtra(WebViewActivity.EXTRA_TITLE));
		assertTrue(page.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("/app/banner1.html"));

		hot.findViewById(R.id.allrecommend).performClick();
		// The hot tab's parent now hosts the all-offers screen under this id.
		AllRecommendActivity all = (AllRecommendActivity) ((RecommendActivity) hot.getParent())
				.getLocalActivityManager().getActivity("AllRecommendActivity");
		waitFor(all, "午间欢唱半价");
		List<String> shown = texts(all);
		assertTrue(shown.contains("星光KTV"));
		assertTrue(shown.contains("￥44"));
		assertTrue(shown.contains("12份"));
		assertTrue(shown.contains("时间已过"));
		// the default type is the first one (量贩KTV): the bar's offer is not listed
		assertTrue(shown.contains("量贩KTV"));
		assertFalse(shown.contains("蓝调酒吧"));

		// an offer opens its detail
		ExpandableListView offers = all.getExpandableListView();
		// The packed position for child 0 of group 0 is the first offer of the first shop; it is
		// turned into a flat list position because performItemClick counts the visible rows.
		offers.performItemClick(null, offers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		RoomDetailActivity offer = AppHarness.follow(RoomDetailActivity.class);
		assertTrue(texts(offer).contains("活动详情"));
	}

	@Test
	public void allOffersFilterByTypeDistanceAndSortWithEmptyState() throws Exception {
		// Starts from the default type, whose offers must be in before the filter is opened.
		final AllRecommendActivity all = allOffers();
		waitFor(all, "午间欢唱半价");
		all.findViewById(R.id.fliter_type_layout).performClick();
		// Type row 1 has no offers in this city, so the list has no groups and shows the empty
		// text, while the type label shows the chosen name.
		pick(1);
		waitForNetwork();
		assertEquals(0, all.mAdapter.getGroupCount());
		assertTrue(texts(all).contains("暂无数据"));
		assertTrue(texts(all).contains("商务会所 "));

		all.findViewById(R.id.fliter_type_layout).performClick();
		pick(2);
		waitFor(all, "啤酒买一送一");
		assertTrue(texts(all).contains("蓝调酒吧"));
		assertFalse(texts(all).contains("星光KTV"));

		// a sort keeps the type chosen; the range is the whole city by default
		all.findViewById(R.id.fliter_sort_layout).performClick();
		// Sort row 2 is the lowest price; the type chosen just before stays in force.
		pick(2);
		showsShops(all, "价格最低 ", "蓝调酒吧");
		assertTrue(texts(all).contains("全城"));
		assertTrue(texts(all).contains("啤酒买一送一"));

		// the city's two KTV offers: the cheaper first, then the nearer first (from the location fix)
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return LocationUtil.getInstance().getLatitude() != 0;
			}
		});
		all.findViewById(R.id.fliter_type_layout).performClick();
		pick(0);
		showsShops(all, "量贩KTV ", "金曲KTV", "星光KTV");
		all.findViewById(R.id.fliter_sort_layout).performClick();
		pick(1);
		showsShops(all, "离我最近 ", "星光KTV", "金曲KTV");
		// 789m is under 1 km and 1.8km is between 1 and 3 km, which is why the 1 km range keeps
		// only the first shop and the 3 km range keeps both.
		assertTrue(row(all, 0).contains("789m"));
		assertTrue(row(all, 1).contains("1.8km"));

		// within 1 km only the nearer one is left, within 3 km both again
		all.findViewById(R.id.fliter_distance_layout).performClick();
		// Distance row 1 is the 1 km range and row 2 below is the 3 km range; row 0 is presumably
		// the whole city.
		pick(1);
		showsShops(all, "1千米 ", "星光KTV");
		all.findViewById(R.id.fliter_distance_layout).performClick();
		pick(2);
		showsShops(all, "3千米 ", "星光KTV", "金曲KTV");
	}

	/**
	 * Waits for the offers list, under the filter label just chosen, to hold these shops in this
	 * order.
	 */
	static void showsShops(final AllRecommendActivity all, final String label, final String... names) {
		// When the wait times out, idleUntil throws an AssertionError; the catch first compares
		// the shop lists, so a wrong order fails with a readable diff labelled by the filter, and
		// only a wrong count or missing label rethrows the timeout.
		try {
			AppHarness.idleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return all.mAdapter.getGroupCount() == names.length && texts(all).contains(label)
							&& shops(all).equals(Arrays.asList(names));
				}
			});
		} catch (AssertionError e) {
			assertEquals(label, Arrays.asList(names), shops(all));
			throw e;
		}
	}

	/** The texts of the offers list's group rows (one a shop), as the list renders them. */
	static List<String> row(AllRecommendActivity all, int group) {
		// Builds a new row from the adapter with no view to reuse, so rows that are not laid out
		// on screen can be read too.
		return texts(all.mAdapter.getGroupView(group, true, null, all.getExpandableListView()));
	}

	static List<String> shops(AllRecommendActivity all) {
		// Only the three known shop names are counted, in group order; any other text in a row,
		// such as another city's shop, is ignored.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < all.mAdapter.getGroupCount(); i++)
			for (String s : row(all, i))
				if (Arrays.asList("星光KTV", "金曲KTV", "蓝调酒吧").contains(s))
					names.add(s);
		return names;
	}

	@Test
	public void businessListFiltersByType() throws Exception {
		// Built directly rather than reached from home, so the first request uses the default
		// type.
		final BusinessListWithActionActivity list = Robolectric.buildActivity(BusinessListWithActionActivity.class)
				.setup().get();
		waitForNetwork();
		// the default type (量贩KTV) of the city's businesses, once
		assertEquals(2, list.getListAdapter().getCount());
		assertTrue(texts(list).contains("星光KTV"));
		list.findViewById(R.id.fliter_type_layout).performClick();
		// Type row 2 is the bar type, which lists only the one bar.
		pick(2);
		waitForNetwork();
		assertEquals(1, list.getListAdapter().getCount());
		assertTrue(texts(list).contains("蓝调酒吧"));
		assertTrue(texts(list).contains("酒吧 "));
	}

	@Test
	public void searchByKeywordKeepsHistory() throws Exception {
		// History is shared across tests and kept by the records singleton, so it is emptied first
		// to make the counts below exact.
		SearchHistoryRecords.getInstance().clearHisRecords();
		MainActivity main = AppHarness.start(MainActivity.class, new Intent(app(), MainActivity.class));
		clickBarItem(hotTab(main), 1);
		RecommendSearchActivity search = AppHarness.follow(RecommendSearchActivity.class);
		waitFor(search, "俱乐部");
		assertTrue(texts(search).contains("KTV"));
		assertTrue(texts(search).contains("酒吧"));

		// nothing typed: a hint, no search
		clickBarItem(search, 0);
		// An empty key only shows the toast; the result layout stays hidden because no search ran.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, search.findViewById(R.id.search_result_layout).getVisibility());

		EditText key = (EditText) search.findViewById(R.id.et_search_key);
		key.setText("午间");
		clickBarItem(search, 0);
		waitFor(search, "午间欢唱半价");
		assertFalse(texts(search).contains("啤酒买一送一"));

		// a hot keyword searches at once
		search.findViewById(R.id.search_del).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_default_layout).getVisibility());
		GridView hot = (GridView) search.findViewById(R.id.grid_search_hot);
		// Grid item 1 is the bar keyword; clicking it searches at once and adds it to history,
		// which is why history later holds it second.
		hot.performItemClick(null, 1, 1);
		waitFor(search, "啤酒买一送一");
		assertFalse(texts(search).contains("午间欢唱半价"));
		// the same keyword again moves to the front instead of being kept twice
		key.setText("午间");
		clickBarItem(search, 0);

		// A new search screen reads the history back, which checks it was kept beyond the first
		// screen.
		RecommendSearchActivity again = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.list_history);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("午间", texts(history.getAdapter().getView(0, null, history)).get(0));
		assertEquals("酒吧", texts(history.getAdapter().getView(1, null, history)).get(0));
	}

	static List<String> texts(View v) {
		return AppHarness.texts(v);
	}

	@Test
	public void searchHistoryCanBeCleared() throws Exception {
		SearchHistoryRecords.getInstance().clearHisRecords();
		// One saved keyword means the history list has that row plus the clear row at the end.
		SearchHistoryRecords.getInstance().addItem("午间");
		ContactSearchActivity contacts = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();
		ListView list = (ListView) contacts.findViewById(R.id.list_history);
		// The clear row is the adapter's last position, count minus one.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		assertTrue(texts(footer).contains("清除记录"));
		footer.performClick();
		// A search screen opened afterwards sees no history, so clearing from the contact search
		// clears the records shared by both screens.
		RecommendSearchActivity search = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
		assertEquals(0, ((ListView) search.findViewById(R.id.list_history)).getAdapter().getCount());
	}

	@Test
	public void openBusinessWithRouteAndShare() throws Exception {
		BusinessListWithActionActivity list = Robolectric.buildActivity(BusinessListWithActionActivity.class)
				.setup().get();
		waitFor(list, "星光KTV");
		ListView rows = list.getListView();
		// Position 1 is the first business after a header row; its intent carries the id "1" as a
		// string extra.
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		Intent open = AppHarness.nextStarted();
		assertEquals("1", open.getStringExtra("id"));
		// The business screen is started from the captured intent itself, so it loads exactly the
		// id the list sent.
		BusinessActivity business = AppHarness.start(BusinessActivity.class, open);
		waitFor(business, "星光KTV");
		List<String> shown = texts(business);
		assertTrue(shown.contains("¥ 88"));
		assertTrue(shown.contains("56人来过"));
		// closing at 02:00, before the 12:00 opening: the next day
		assertTrue(shown.contains("12:00至次日02:00"));
		assertTrue(shown.contains("上海市 黄浦区 上海市黄浦区南京东路100号"));
		assertTrue(shown.contains("1位顾问可提供服务"));
		assertTrue(shown.contains("莉莉"));

		// The route entry passes the shop's coordinates to route planning as strings.
		business.findViewById(R.id.distance_continer).performClick();
		Intent route = AppHarness.nextStarted();
		assertEquals(RoutePlanActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("31.235", route.getStringExtra("lat"));
		assertEquals("121.48", route.getStringExtra("lng"));

		business.findViewById(R.id.share_containe).performClick();
		// The share dialog's list may come after the dialog itself, so the wait needs both.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& ShadowAlertDialog.getLatestAlertDialog().getListView() != null;
			}
		});
		// Sina Weibo: the share service is not there, the screen says so
		ListView platforms = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Item 0 of the platform list is the platform name itself, not a label.
		assertEquals("SinaWeibo", platforms.getAdapter().getItem(0));
		platforms.performItemClick(null, 0, 0);
		// The failure is shown by a toast, which may come after the click returns, hence the wait.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "分享失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void unknownBusinessShowsTheServiceMessage() throws Exception {
		final BusinessActivity business = AppHarness.start(BusinessActivity.class,
				BusinessActivity.getIntent(app(), "99"));
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("记录不存在", ShadowToast.getTextOfLatestToast());
		// The name view stays empty, showing the screen filled in nothing for the unknown id.
		assertEquals("", ((android.widget.TextView) business.findViewById(R.id.business_name)).getText().toString());
	}

	@Test
	public void specialRoomOpensItsDetailAndAsksLoginToGrab() throws Exception {
		BusinessListWithActionActivity list = Robolectric.buildActivity(BusinessListWithActionActivity.class)
				.setup().get();
		// No login is done in this test, so the grab button below must send the user to login.
		list.findViewById(R.id.special_layout).performClick();
		final BusinessSpecialActivity specials = AppHarness.follow(BusinessSpecialActivity.class);
		waitFor(specials, "中包欢唱3小时");
		assertTrue(texts(specials).contains("¥ 128"));
		assertTrue(texts(specials).contains("卡座畅饮套票"));
		ListView rows = specials.getListView();
		// Position 1 is the first special room after a header row; its detail loads the room's
		// page with serviceId 1.
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
		RoomDetailActivity room = AppHarness.follow(RoomDetailActivity.class);
		assertTrue(texts(room).contains("特价包厢详情"));
		WebView web = (WebView) room.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/specialRoom.html?serviceId=1"));
		room.findViewById(R.id.btn_room_grab).performClick();
		assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void mixedFeedWithBannerSectionsAndMore() throws Exception {
		MixedMainActivity feed = Robolectric.buildActivity(MixedMainActivity.class).setup().get();
		waitFor(feed, "热门商家");
		final ExpandableListView list = feed.getExpandableListView();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Four groups are the feed's sections; the test waits for all of them before
				// touching the list.
				return list.getExpandableListAdapter().getGroupCount() == 4;
			}
		});
		ViewPager banner = (ViewPager) feed.findViewById(R.id.banner_pager);
		assertEquals(2, banner.getAdapter().getCount());
		// pull-to-refreshes that fail keep the sections shown
		for (int i = 0; i < 2; i++)
			feed.onRefreshListComplete(null);
		assertEquals(4, list.getExpandableListAdapter().getGroupCount());
		// the head has no item; the row after it holds the first shop
		assertNull(list.getItemAtPosition(list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))));
		assertEquals("星光KTV", ((Business) list.getItemAtPosition(
				list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)))).name);

		// the head's "更多" of the shops
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
		BusinessListActivity shops = AppHarness.follow(BusinessListActivity.class);
		waitFor(shops, "夜色俱乐部");
		assertTrue(texts(shops).contains("星光KTV"));
		assertTrue(texts(shops).contains("蓝调酒吧"));
		assertFalse(texts(shops).contains("京城老歌KTV"));

		// a shop of the section opens the business
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 1);
		Intent open = AppHarness.nextStarted();
		assertEquals(BusinessActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));

		// the entertainment section: parties and posts of the city
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 3);
		MixedListActivity feedList = AppHarness.follow(MixedListActivity.class);
		waitFor(feedList, "周五KTV欢唱局");
	}

	/** The hot offer of the club tab, which has no page of its own, opened from home as the user does. */
	static RoomDetailActivity clubOffer() {
		// Always a fresh home, so the hot tab starts on its default type.
		MainActivity main = AppHarness.start(MainActivity.class, new Intent(app(), MainActivity.class));
		final HotRecommendActivity hot = hotTab(main);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hot.mAdapter.getCount() == 12;
			}
		});
		ArrayList<View> tabs = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the given text, ignoring case, and
		// appends to the list; tabs is cleared before the second search for that reason.
		hot.findViewById(R.id.indicator).findViewsWithText(tabs, "酒吧", View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		// bars are still to come: the list empties and says so
		assertEquals(0, hot.mAdapter.getCount());
		assertTrue(texts(hot).contains("敬请期待"));
		tabs.clear();
		hot.findViewById(R.id.indicator).findViewsWithText(tabs, "商务会所", View.FIND_VIEWS_WITH_TEXT);
		tabs.get(0).performClick();
		// the city's two lucky entries, then the clubs' one hot offer
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Three rows are the two lucky entries and one club offer; checking item 2's tip
				// makes sure the new tab's data, not the old, is shown.
				return hot.mAdapter.getCount() == 3 && "开业特惠".equals(((HotActivity) hot.mAdapter.getItem(2)).mTip);
			}
		});
		ListView list = hot.getListView();
		// Position 3 is adapter item 2 because of the header row; this offer has no page, so its
		// detail screen opens.
		list.performItemClick(null, 3, list.getItemIdAtPosition(3));
		return AppHarness.follow(RoomDetailActivity.class);
	}

	@Test
	public void typeTabsListTheirOffersAndAnOfferWithoutPageOpensItsDetail() throws Exception {
		RoomDetailActivity offer = clubOffer();
		assertTrue(texts(offer).contains("活动详情"));
		WebView web = (WebView) offer.findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/roomtag.html?vid=14"));
	}

	@Test
	public void anOrderFromAnOfferCarriesItsShopAndOpensInTheOrderTab() throws Exception {
		// Ordering needs a logged-in user, made through the order tests' login.
		OrderTest.login("13800000000");
		assertTrue(texts(orderAndOpenIt(clubOffer(), "夜色俱乐部")).contains("开业酒水八折"));
	}

	@Test
	public void anOrderOfAllOffersNamesTheOffersShop() throws Exception {
		OrderTest.login("13800000000");
		AllRecommendActivity all = allOffers();
		// The list must show both shops in this order, so group 1 is the second KTV shop.
		showsShops(all, "量贩KTV", "星光KTV", "金曲KTV");
		ExpandableListView offers = all.getExpandableListView();
		// Child 0 of group 1 is the first offer of the second shop, so the order must carry that
		// shop's name.
		offers.performItemClick(null, offers.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		assertTrue(texts(orderAndOpenIt(AppHarness.follow(RoomDetailActivity.class), "金曲KTV")).contains("夜场欢唱特惠"));
	}

	/** Orders the offer for the user, then opens the new order from the order tab: both name the shop. */
	static OrderDetailsActivity orderAndOpenIt(RoomDetailActivity offer, String shop) throws Exception {
		// Grabbing while logged in opens the order form for the offer's shop.
		offer.findViewById(R.id.btn_room_grab).performClick();
		OrderByBusinessActivity order = AppHarness.follow(OrderByBusinessActivity.class);
		assertTrue(texts(order).contains(shop));
		((EditText) order.findViewById(R.id.order_bybusiness_contact_edt)).setText("王小明");
		((EditText) order.findViewById(R.id.order_bybusiness_mobile_edt)).setText("13800000000");
		order.findViewById(R.id.order_bybusiness_submit_btn).performClick();
		// Submitting shows a confirm popup; the order is sent only after its positive button is
		// clicked.
		OrderTest.clickIn(OrderTest.popup(), R.id.popup_dialog_positive);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The success text is read from the latest dialog's own window, since it is not
				// part of the form's screen.
				return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString()
						.contains("订单提交成功");
			}
		});

		// the newest order is the last row
		OrderListActivity orders = OrderTest.orderTab();
		ListView list = orders.getListView();
		// List positions count header rows but the adapter count does not, so the last order is at
		// count minus one plus headers; for example 3 orders and 1 header give position 3.
		int last = orders.getListAdapter().getCount() - 1 + list.getHeaderViewsCount();
		View row = list.getAdapter().getView(last, null, list);
		// The row texts are the failure message, so a wrong shop shows what the row held.
		assertTrue(AppHarness.texts(row).toString(), AppHarness.texts(row).contains(shop));
		list.performItemClick(row, last, list.getItemIdAtPosition(last));
		OrderDetailsActivity detail = AppHarness.follow(OrderDetailsActivity.class);
		OrderTest.untilText(detail.getWindow().getDecorView(), shop);
		return detail;
	}

	@Test
	public void cityOfHomeChangesToTheChosenOne() throws Exception {
		// The controller is kept so the home screen can be paused and resumed around the city
		// choice, as when the user leaves and comes back.
		org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric
				.buildActivity(MainActivity.class).setup();
		final HotRecommendActivity hot = hotTab(home.get());
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return hot.mAdapter.getCount() == 12;
			}
		});
		hot.mCityTv.performClick();
		// Home is paused while the city screen is in front, so its resume later is what picks up
		// the new city.
		home.pause();
		ChooseCityActivity choose = AppHarness.follow(ChooseCityActivity.class);
		final GridView cities = (GridView) choose.findViewById(R.id.hot_citys);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The hot city grid is filled after a load, so the test waits for more than one
				// city before clicking.
				return cities.getAdapter() != null && cities.getAdapter().getCount() > 1;
			}
		});
		// Grid item 1 is the second hot city; picking it finishes the city screen at once.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		assertTrue(choose.isFinishing());
		home.resume();
		assertEquals("北京市 ", hot.mCityTv.getText().toString());
		// Beijing has no lucky entries: the list starts with the hot offers
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Ten rows with a Beijing offer first show the new city's offers replaced the old
				// list and its lucky entries.
				return hot.mAdapter.getCount() == 10 && "午间特惠".equals(((HotActivity) hot.mAdapter.getItem(0)).mTip);
			}
		});
	}

	/** Scrolls an offers list to its end as a user's swipe does, and lets any load it asks for come in. */
	static void scrollToEnd(LoadableExpandableListView list) {
		// The touch scroll state is set first, as a real swipe does, since the list may only load
		// on scrolls made by the user.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Reports the last row as visible: first row 0 and visible count equal to the total count.
		list.onScroll(list, 0, list.getCount(), list.getCount());
		// No condition shows that a load has ended, so the wait runs a fixed second of wall time
		// and the caller checks the count afterwards.
		final long end = System.currentTimeMillis() + 1000;
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	@Test
	public void allOffersStopLoadingAfterTheLastPage() throws Exception {
		AllRecommendActivity all = allOffers();
		showsShops(all, "量贩KTV", "星光KTV", "金曲KTV");
		// After the last page, reaching the end must not add groups, so the count stays at the two
		// shops.
		scrollToEnd(all.getExpandableListView());
		assertEquals(2, all.mAdapter.getGroupCount());
	}

	@Test
	public void searchLoadsTheKeywordsNextPageThenStops() throws Exception {
		// Switches the shared city to the one whose search results span more than one page; setUp
		// makes a new City for the next test.
		app().mCity.areaId = "110100";
		final RecommendSearchActivity search = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
		((EditText) search.findViewById(R.id.et_search_key)).setText("KTV");
		clickBarItem(search, 0);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The first page holds five groups.
				return search.mAdapter.getGroupCount() == 5;
			}
		});
		// The first scroll to the end loads one more group, the sixth shop; the second scroll must
		// add nothing, as that page was the last.
		scrollToEnd(search.getExpandableListView());
		assertEquals(6, search.mAdapter.getGroupCount());
		assertEquals("京城KTV六店", ((AllActivity) search.mAdapter.getGroup(5)).shopName);
		scrollToEnd(search.getExpandableListView());
		assertEquals(6, search.mAdapter.getGroupCount());
	}
}
