/*
 * Drives the customer app's order and wish screens under Robolectric against the server that
 * AppHarness starts once for the class, and checks both what the screens show and what the server
 * then holds. A test that needs a user logs one in through login, then starts or follows screens
 * through AppHarness, clicks views, and waits with until while loading or posting work settles.
 * Screens hand data to each other through Session keys such as myWish, count, goods and business,
 * which tests fill or read directly. PayTest imports the static helpers here, so a change to them
 * affects both classes.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RatingBar;

import com.bravobex.studio.util.Encrypt;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.WishElement;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import greendroid.app.GDActivity;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Wishes and orders: make a wish, the wish list, order from a business or a group, the order list and details, book, cancel, evaluate. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	/**
	 * Runs once before any test, so every test in the class shares one server and whatever state
	 * earlier tests left in it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	/**
	 * Stops that shared server after the last test of the class.
	 */
	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/**
	 * Called before every test, ahead of any screen start.
	 */
	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
	}

	// ---------------------------------------------------------------- helpers

	static RoadApp app() {
		// The application object the screens read: it holds the logged-in user in mUserInfo and
		// the current city in mCity.
		return (RoadApp) RoadApp.getApplication();
	}

	/**
	 * Logs in through the demo controller with the md5 of the password 123456, so every account
	 * these tests use must have that password.
	 */
	static void login(String user) throws Exception {
		Object r = app().getWebServiceController("demo").login(user, Encrypt.md5("123456"), false, 0, 0);
		// The login call may return the Contact itself or a ResponseResult that wraps it. Either
		// way it is stored where screens look for the current user, and the assert fails the test
		// if that user is null.
		app().mUserInfo = r instanceof Contact ? (Contact) r : (Contact) ((ResponseResult) r).mContent;
		assertNotNull(app().mUserInfo);
	}

	/**
	 * Hands back the JSON node unchanged, so callers read raw server fields by path instead of
	 * getting typed objects.
	 */
	static final IDataParser RAW = new IDataParser() {
		public Object parse(String hash, JsonNode node) {
			return node;
		}
	};

	/** An order, wish or reserve as the stand-in server keeps it. */
	static JsonNode order(String orderId) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("orderId", orderId);
		// path("order") gives a missing node rather than null when the field is absent, so reading
		// a status from it gives 0 instead of throwing.
		return ((JsonNode) app().getWebServiceController("demo").getContent("orderInfo", 0, p, false, RAW)).path("order");
	}

	@SuppressWarnings("unchecked")
	static List<OrderOfReserve> reserves(String key, String id) throws Exception {
		// Filters the reserve list on one field; for example, key memberId with id 1 gives user
		// 1's reserves.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put(key, id);
		return (List<OrderOfReserve>) ((ResponseResult) app().getWebServiceController("demo").listContents(
				"OrderOfReserve", 0, 100, p, false, null)).mContent;
	}

	static void until(Callable<Boolean> c) {
		// Every wait in these tests goes through this one call, and callers pass conditions that
		// read either views or the server.
		AppHarness.idleUntil(c);
	}

	static void untilText(final View root, final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Matches on the joined text of every view under root, so the wanted text may be
				// only part of one view's text.
				return AppHarness.texts(root).toString().contains(text);
			}
		});
	}

	static String toast() {
		// Gives only the latest toast, so read it right after the click that raised it, before
		// another toast replaces it.
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static void clickIn(View root, int id) {
		root.findViewById(id).performClick();
	}

	static View popup() {
		// Reads the most recent popup window from the application's shadow; if no popup has been
		// shown, w is null and getContentView throws.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return w.getContentView();
	}

	static Dialog dialog() {
		// The most recently created dialog, which may be an old one that is already dismissed, so
		// callers also check isShowing.
		return ShadowDialog.getLatestDialog();
	}

	static String startedClass() {
		Intent i = AppHarness.nextStarted();
		// Returns the short class name of the next started activity, or null when nothing was
		// started.
		return i == null ? null : i.getComponent().getShortClassName();
	}

	/** A screen embedded in a group, given its group as parent (Robolectric answers getParent() with what a test set). */
	static Activity child(android.app.ActivityGroup group, String id) {
		Activity child = group.getLocalActivityManager().getActivity(id);
		shadowOf(child).setParent(group);
		return child;
	}

	/** The order tab of the home screen, with its order list loaded. */
	static OrderListActivity orderTab() {
		Intent i = new Intent(app(), MainActivity.class);
		// Opens the home screen directly on tab 3, the same tab whose click in the first test
		// leads to the order wrapper.
		i.putExtra(GDActivity.EXTRA_HOME_TAB, 3);
		MainActivity main = AppHarness.start(MainActivity.class, i);
		// The order tab nests two levels deep: MainActivity hosts OrderWrapperActivity, which
		// hosts OrderListActivity, and child() gives each one its parent.
		OrderWrapperActivity wrap = (OrderWrapperActivity) child(main, "OrderWrapperActivity");
		final OrderListActivity list = (OrderListActivity) child(wrap, "OrderListActivity");
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Tests read the first order row at child index 1, so the wait needs more than one
				// child view as well as data in the adapter.
				return list.getListAdapter().getCount() > 0 && list.getListView().getChildCount() > 1;
			}
		});
		return list;
	}

	@Test
	public void orderTabAsksALoggedOutUserToLogInThenListsTheirOrders() throws Exception {
		// Starts from the home screen that MessageTest builds, with no user logged in yet.
		MainActivity main = MessageTest.home();
		// Tag 3 is the order tab. While no user is logged in, clicking it starts LoginActivity
		// instead of hosting the order wrapper, and the next two asserts check both.
		main.findViewById(R.id.main_tab_bar).findViewWithTag(3).performClick();
		Intent asked = AppHarness.nextStarted();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		assertEquals(null, main.getLocalActivityManager().getActivity("OrderWrapperActivity"));
		login("13800000000");
		// Logging in before delivering RESULT_OK means the home screen finds a user when it
		// handles the login result, and it then hosts the order screens.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
		OrderWrapperActivity wrap = (OrderWrapperActivity) child(main, "OrderWrapperActivity");
		final OrderListActivity list = (OrderListActivity) child(wrap, "OrderListActivity");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return list.getListAdapter().getCount() > 0;
			}
		});
	}

	// ---------------------------------------------------------------- wishes

	@Test
	public void wishFormAsksLoginChecksFieldsThenShopsAreChosenAndTheWishSent() throws Exception {
		// Sets the city area before the wish screen starts, because the shop chooser later lists
		// that city's shops.
		app().mCity.areaId = "310100";
		MyWishActivity wish = AppHarness.start(MyWishActivity.class, new Intent(app(), MyWishActivity.class));
		EditText price = (EditText) wish.findViewById(R.id.mywish_ed_price);
		// With no budget, the click fails the budget check and raises its toast. Once a budget is
		// set but no user is logged in, the same click asks for login before any contact field is
		// checked.
		click(wish, R.id.shop_label);
		assertEquals("请输入预算价格", toast());
		price.setText("300");
		click(wish, R.id.shop_label);
		Intent login = AppHarness.nextStarted();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		login("13800000000");
		shadowOf(wish).receiveResult(login, Activity.RESULT_OK, null);
		// Receiving the login result fills contact and mobile from the logged-in user, so
		// afterwards the test only edits the mobile field.
		assertEquals("王小明", ((EditText) wish.findViewById(R.id.mywish_ed_contact)).getText().toString());
		EditText mobile = (EditText) wish.findViewById(R.id.mywish_ed_mobile);
		assertEquals("13800000000", mobile.getText().toString());
		// A seven-digit mobile is refused with the phone-number toast, and no shop chooser opens.
		mobile.setText("1380000");
		click(wish, R.id.shop_label);
		assertEquals("请输入正确的联系电话", toast());

		mobile.setText("13800000000");
		// Choosing the third person option is what makes the stored wish carry person value 106.
		click(wish, R.id.mywish_person_layout3);
		click(wish, R.id.shop_label);
		MyWishChooseBusinessActivity choose = AppHarness.follow(MyWishChooseBusinessActivity.class);
		// The wish screen leaves the filled wish in Session under myWish for the shop chooser, so
		// its fields can be checked from here.
		WishElement w = (WishElement) Session.getSession().get("myWish");
		assertEquals("106", w.mWishPerson);
		assertEquals(300.0, w.mWishPrice, 0.001);
		assertEquals("13800000000", w.mWishMobile);
		assertEquals("1", String.valueOf(w.memberId));
		assertEquals("马上发布", ((android.widget.Button) choose.findViewById(R.id.btn_release)).getText().toString());

		// the city's shops, then those whose name holds the search; a shop's check box chooses it
		final ListView shops = (ListView) choose.findViewById(R.id.release_demand_search_shoplist);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The city has four shops before any search; searching for KTV narrows the list to
				// two.
				return shops.getAdapter().getCount() == 4;
			}
		});
		((EditText) choose.findViewById(R.id.release_demand_searchedt)).setText("KTV");
		click(choose, R.id.btn_search);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getAdapter().getCount() == 2 && shops.getChildCount() == 2;
			}
		});
		// Checking the first shop's box appends its name plus a comma to the chosen-shops text.
		clickIn(shops.getChildAt(0), R.id.shoplist_item_chose);
		assertEquals("星光KTV,", AppHarness.texts(choose.findViewById(R.id.release_demand_search_showbusiness)).get(0));
		click(choose, R.id.btn_release);
		AppHarness.follow(WishWaitingActivity.class);
		// Releasing leaves in Session under count the number of shops the wish went to (one here),
		// which WishWaitingActivity shows.
		assertEquals(1, Session.getSession().get("count"));
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberId", "1");
		JsonNode sent = null;
		// Finds the sent wish among member 1's wishes by its shop ids, since the one chosen shop
		// has id 1. If several wishes match, the last one wins; if none does, sent stays null and
		// the next line throws.
		for (JsonNode n : ((JsonNode) app().getWebServiceController("demo").listContents("WishOrderList", 0, 0, p, false,
				RAW)).path("orderList"))
			if (n.path("shopIds").asText().equals("1"))
				sent = n;
		assertEquals(300, sent.path("wishPrice").asInt());
		assertEquals("106", sent.path("wishPerson").asText());
	}

	@Test
	public void wishWaitingTellsHowManyShopsGotItAndOpensTheOrders() throws Exception {
		// Seeds the shop count the waiting screen reads; the number 2 must then appear in both its
		// text and its popup.
		Session.getSession().put("count", 2);
		final WishWaitingActivity waiting = AppHarness.start(WishWaitingActivity.class,
				new Intent(app(), WishWaitingActivity.class));
		assertEquals("正在发送周围商家~", AppHarness.texts(waiting.findViewById(R.id.text_person)).get(0));
		// The screen first says it is sending and only later switches to the sent-to-two-shops
		// text, which is why the test waits.
		untilText(waiting.findViewById(R.id.text_person), "已发送给2个商家请等待商家接单哟");
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
			}
		});
		assertTrue(AppHarness.texts(popup()).toString().contains("已成功将订单发送给2个商家"));
		// Confirming the popup finishes the screen with result code 119, which its caller
		// receives.
		clickIn(popup(), R.id.popup_dialog_positive);
		assertTrue(waiting.isFinishing());
		assertEquals(119, shadowOf(waiting).getResultCode());
	}

	@Test
	public void wishListShowsTheWishItsDetailAndCancelsIt() throws Exception {
		login("13800000000");
		OrderListActivity orders = orderTab();
		// Tag 1 on the order list's title switches the wrapper to the wish list, which the test
		// then fetches from the wrapper as a sibling child.
		orders.mTitleView.findViewWithTag(1).performClick();
		OrderWrapperActivity wrap = (OrderWrapperActivity) orders.getParent();
		final WishOrderListActivity wishes = (WishOrderListActivity) child(wrap, "WishOrderListActivity");
		untilText(wishes.getListView(), "上海市黄浦区");
		// Child 1 is the wish row, the same index the order-list tests use for their first row.
		View row = wishes.getListView().getChildAt(1);
		assertTrue(AppHarness.texts(row).contains("300"));

		clickIn(row, R.id.wconfirm_two_details);
		WishDetailActivity detail = AppHarness.follow(WishDetailActivity.class);
		String shown = AppHarness.texts(detail.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("WS202401080001") && shown.contains("4人") && shown.contains("20:00-23:00"));

		// Clicks the cancel button on the same row after the detail screen was followed. The
		// cancel reaches the server, and the first wait checks that order 11's status there
		// becomes -1.
		clickIn(row, R.id.wconfirm_two_cancle);
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return order("11").path("status").asInt() == -1;
			}
		});
		// the reload after the cancel lists the open wishes only
		until(new Callable<Boolean>() {
			public Boolean call() {
				return wishes.getListAdapter().getCount() == 0;
			}
		});
	}

	// ---------------------------------------------------------------- ordering

	@Test
	public void orderByBusinessChecksContactAndMobileThenSubmits() throws Exception {
		login("13800000000");
		int before = reserves("memberId", "1").size();
		// A room goods entry with id 102 at price 168, which the screen shows as ￥168 together
		// with its content text.
		GoodsElement room = new GoodsElement();
		room.mGoodsId = 102;
		room.mGoodsName = "中包";
		room.mGoodsPrice = 168;
		room.mGoodsNumber = 1;
		room.mContent = "可容纳10人";
		// The screen reads both goods and shop from Session: goods as a map keyed by the goods id
		// as text, the shop under business. Both must therefore be put before the screen starts.
		HashMap<String, GoodsElement> goods = new HashMap<String, GoodsElement>();
		goods.put("102", room);
		Business shop = new Business();
		shop.shopId = 1;
		shop.name = "星光KTV";
		shop.address = "上海市黄浦区南京东路100号";
		Session.getSession().put("goods", goods);
		Session.getSession().put("business", shop);
		OrderByBusinessActivity order = AppHarness.start(OrderByBusinessActivity.class,
				new Intent(app(), OrderByBusinessActivity.class));
		String shown = AppHarness.texts(order.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("￥168") && shown.contains("可容纳10人") && shown.contains("星光KTV"));

		EditText contact = (EditText) order.findViewById(R.id.order_bybusiness_contact_edt);
		EditText mobile = (EditText) order.findViewById(R.id.order_bybusiness_mobile_edt);
		// The checks run in order: an empty contact is reported first, and a five-digit mobile is
		// reported only once the contact is filled.
		contact.setText("");
		click(order, R.id.order_bybusiness_submit_btn);
		assertEquals("请输入联系人", toast());
		contact.setText("王小明");
		mobile.setText("12345");
		click(order, R.id.order_bybusiness_submit_btn);
		assertEquals("请输入电话", toast());
		mobile.setText("13800000000");
		click(order, R.id.order_bybusiness_submit_btn);
		// A valid form first asks for confirmation in a popup, and only the positive button
		// submits the order.
		assertTrue(AppHarness.texts(popup()).contains("确认要提交订单?"));
		clickIn(popup(), R.id.popup_dialog_positive);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() != null && dialog().isShowing()
						&& AppHarness.texts(dialog().getWindow().getDecorView()).toString().contains("订单提交成功");
			}
		});
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberId", "1");
		List<?> all = (List<?>) ((ResponseResult) app().getWebServiceController("demo").listContents("OrderElement", 0,
				100, p, false, null)).mContent;
		// Member 1's order count on the server after this submit must be exactly two.
		assertEquals(2, all.size());
	}

	@Test
	public void orderByGroupTogglesPointsAndGoesToPay() throws Exception {
		OrderByGroupActivity group = AppHarness.start(OrderByGroupActivity.class,
				new Intent(app(), OrderByGroupActivity.class));
		// Toggles the points option once and then submits, which opens the pay screen; no login is
		// done first.
		click(group, R.id.order_bygroup_score_btn);
		click(group, R.id.order_bygroup_submit_btn);
		assertEquals(OrderPayAcitivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void orderListShowsOrdersOpensDetailsPayAndEvaluation() throws Exception {
		login("13800000000");
		OrderListActivity orders = orderTab();
		ListView list = orders.getListView();
		// Child 1 is the first order row, and the item click below uses position 1 to match it.
		View row = list.getChildAt(1);
		assertTrue(AppHarness.texts(row).toString(), AppHarness.texts(row).contains("订单号：OD202401050001"));

		list.performItemClick(row, 1, list.getItemIdAtPosition(1));
		final OrderDetailsActivity detail = AppHarness.follow(OrderDetailsActivity.class);
		untilText(detail.getWindow().getDecorView(), "中包欢唱3小时");
		String shown = AppHarness.texts(detail.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("星光KTV") && shown.contains("268") && shown.contains("2024-01-06 20:00-2024-01-06 23:00"));

		// Clicks the row's buttons after the detail screen was followed. Each opens its own
		// screen, and the pay screen shows the order's 268 total as 268元.
		clickIn(row, R.id.wpayment_payment);
		OrderPayAcitivity pay = AppHarness.follow(OrderPayAcitivity.class);
		assertEquals("268元", ((android.widget.TextView) pay.findViewById(R.id.pay_price)).getText().toString());

		clickIn(row, R.id.wconsumption_evaluation);
		OrderEvaluateActivity evaluate = AppHarness.follow(OrderEvaluateActivity.class);
		((RatingBar) evaluate.findViewById(R.id.evaluate_fw_rb)).setRating(4);
		assertTrue(AppHarness.texts(evaluate.getWindow().getDecorView()).contains("8.0分"));
	}

	@Test
	public void bookingAMentorConfirmsPeopleAndBudgetThenSendsTheReserve() throws Exception {
		login("13800000000");
		// The last argument, 10, preselects the six-to-ten button and is later sent as joinNum 10.
		OrderEditActivity edit = AppHarness.start(OrderEditActivity.class,
				OrderEditActivity.getIntent(app(), 2, "莉莉", 1, "星光KTV", 10));
		assertTrue(((RadioButton) edit.findViewById(R.id.six_to_ten_radiobtn)).isChecked());
		EditText budget = (EditText) edit.findViewById(R.id.budget);
		// The budget field clears a typed 0 and is left empty, so a zero budget cannot be entered.
		budget.setText("0");
		assertEquals("", budget.getText().toString());
		budget.setText("500");
		((EditText) edit.findViewById(R.id.desc)).setText("生日聚会");
		click(edit, R.id.commit_btn);
		OrderEditInfoActivity info = AppHarness.follow(OrderEditInfoActivity.class);
		String shown = AppHarness.texts(info.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("6~10人") && shown.contains("500元") && shown.contains("莉莉")
				&& shown.contains("生日聚会"));

		// Submitting the confirmation sends the reserve and opens the reserve list. The new
		// reserve must have budget 500, 10 people and status 0.
		click(info, R.id.order_person_commit);
		AppHarness.follow(OrderOfReserveListNewActivity.class);
		assertEquals("提交成功，谢谢！", toast());
		boolean found = false;
		for (OrderOfReserve r : reserves("memberId", "1"))
			found |= r.budget == 500 && r.joinNum == 10 && r.status == 0;
		assertTrue(found);
	}

	@Test
	public void reserveListCancelsAnOrderAfterConfirmation() throws Exception {
		login("13800000000");
		final OrderOfReserveListNewActivity list = AppHarness.start(OrderOfReserveListNewActivity.class,
				OrderOfReserveListNewActivity.getIntent(app(), false));
		untilText(list.getListView(), "订单号：RS202401120001");
		// Child 1 is the row of reserve RS202401120001, still shown as booked successfully.
		View row = list.getListView().getChildAt(1);
		assertTrue(AppHarness.texts(row).contains("预约成功"));
		clickIn(row, R.id.order_cacle);
		// Cancelling first asks through a dialog, and only that dialog's OK button changes the
		// reserve.
		Dialog confirm = dialog();
		assertTrue(AppHarness.texts(confirm.getWindow().getDecorView()).contains("取消这个订单？"));
		confirm.findViewById(R.id.dialog_ok).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until the server holds status 4 for reserve 21; the check returns false
				// while that reserve is missing.
				for (OrderOfReserve r : reserves("memberId", "1"))
					if (r.orderId.equals("21"))
						return r.status == 4;
				return false;
			}
		});
		// The row already on screen shows the failed text without the list being restarted.
		untilText(list.getListView(), "预约失败");
		// a reload shows the cancelled reservation as the row did
		OrderOfReserveListNewActivity again = AppHarness.start(OrderOfReserveListNewActivity.class,
				OrderOfReserveListNewActivity.getIntent(app(), false));
		untilText(again.getListView(), "预约失败");
	}
}
