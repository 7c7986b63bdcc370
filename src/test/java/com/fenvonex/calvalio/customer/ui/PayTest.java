/*
 * Pays for reserves and set meals and works through a mentor's received orders, driving screens
 * under Robolectric against the server AppHarness starts for this class. Server state is set up
 * directly through commit: book creates a reserve of user 1 with mentor 2, settle then sets the
 * amount owed, and the pay gate answers unpaid for an order number until markPaidForTest names it.
 * Waits, clicks, popups and logins come from OrderTest's helpers, while tap checks a control's
 * size before sending real touch events to it. The pay gate's test state is reset when the server
 * is stopped after the class.
 */
package com.fenvonex.calvalio.customer.ui;

import static com.fenvonex.calvalio.customer.ui.OrderTest.app;
import static com.fenvonex.calvalio.customer.ui.OrderTest.clickIn;
import static com.fenvonex.calvalio.customer.ui.OrderTest.dialog;
import static com.fenvonex.calvalio.customer.ui.OrderTest.login;
import static com.fenvonex.calvalio.customer.ui.OrderTest.popup;
import static com.fenvonex.calvalio.customer.ui.OrderTest.toast;
import static com.fenvonex.calvalio.customer.ui.OrderTest.until;
import static com.fenvonex.calvalio.customer.ui.OrderTest.untilText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.wigdet.ManageOrderDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import net.calvalio.android.paygate.CalvalioPay;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Payment of orders and set meals (pay stand-in and wallet), set meals, and a mentor's received orders. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
		CalvalioPay.resetForTest();
	}

	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
	}

	/**
	 * Sends an action with its parameters given as key, value pairs: commit("x", "a", "1", "b",
	 * "2") sends a=1 and b=2. An odd count throws ArrayIndexOutOfBoundsException, and a repeated
	 * key keeps its last value.
	 */
	static Object commit(String action, String... kv) throws Exception {
		HashMap<String, String> p = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			p.put(kv[i], kv[i + 1]);
		// RAW keeps the reply as a JSON node, which book then reads by path.
		return app().getWebServiceController("demo").commit(action, p, false, OrderTest.RAW);
	}

	/**
	 * Looks up one of user 1's reserves by orderId and returns null when none matches, so a caller
	 * that reads a field on the result then throws.
	 */
	static OrderOfReserve reserve(String orderId) throws Exception {
		for (OrderOfReserve r : OrderTest.reserves("memberId", "1"))
			if (r.orderId.equals(orderId))
				return r;
		return null;
	}

	/** A new reserve of user 1 with mentor 2: its orderId and orderNum. */
	static String[] book(String budget) throws Exception {
		JsonNode r = ((JsonNode) commit("reserveOrder", "mentorId", "2", "memberId", "1", "shopId", "1", "joinNum",
				"5", "budget", budget, "startTime", "2030-01-01 20:00")).path("reserveOrder");
		// orderId addresses the reserve on the server, while the pay gate is keyed by orderNum, so
		// both are returned.
		return new String[] { r.path("orderId").asText(), r.path("orderNum").asText() };
	}

	/** The reserve settled by its mentor at 200 yuan, waiting for the user's payment. */
	static void settle(String orderId, String... more) throws Exception {
		// The base pairs set status 6, actuallyPaid 200 and costType 1. Extra pairs are appended
		// after them, so a key repeated in more overrides the base value when commit fills its
		// map.
		String[] kv = { "orderId", orderId, "status", "6", "actuallyPaid", "200", "costType", "1" };
		// For example, settle(id, "payee", "2", "property", "520.5") joins the 8 base strings and
		// 4 extra strings into 12.
		String[] all = new String[kv.length + more.length];
		System.arraycopy(kv, 0, all, 0, kv.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		commit("acceptOrder", all);
	}

	static String shown(Activity a) {
		return AppHarness.texts(a.getWindow().getDecorView()).toString();
	}

	static void untilToast(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The toast text must match exactly, so a toast that merely contains the text does
				// not end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void untilDialog(final String text) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The text must equal one view's whole text inside the dialog; a substring does
				// not count.
				return dialog() != null && dialog().isShowing()
						&& AppHarness.texts(dialog().getWindow().getDecorView()).contains(text);
			}
		});
	}

	static void typePassword(String digits) {
		// Finds each key of the password pad in the latest popup by its tag, which is the digit as
		// a one-character string. Typing 654321 therefore clicks tags 6, 5, 4, 3, 2 and 1 in that
		// order.
		View pad = popup();
		for (char c : digits.toCharArray())
			pad.findViewWithTag(String.valueOf(c)).performClick();
	}

	@Test
	public void payStandInAnswersUnpaidUntilATestMarksTheOrderPaid() throws Exception {
		login("13800000000");
		// The booking is at 250 but settled at 200, so the pay screen shows the settled amount
		// rather than the budget.
		String[] order = book("250");
		settle(order[0]);
		OrderOfReserveInfoActivity info = AppHarness.start(OrderOfReserveInfoActivity.class,
				OrderOfReserveInfoActivity.getIntent(app(), order[0]));
		untilText(info.getWindow().getDecorView(), "未支付");
		info.findViewById(R.id.info_pay).performClick();
		OrderPayAcitivity pay = AppHarness.follow(OrderPayAcitivity.class);
		assertTrue(shown(pay), shown(pay).contains("200元"));

		// Nothing is marked paid yet, so this first attempt fails and the reserve stays unpaid.
		pay.findViewById(R.id.pay_btn).performClick();
		untilToast("支付失败");
		assertTrue(reserve(order[0]).payStatus != 1);

		// Marks the order number, not the id, as paid; the next attempt then succeeds.
		CalvalioPay.markPaidForTest(order[1]);
		pay.findViewById(R.id.pay_btn).performClick();
		untilDialog("支付成功");
		// Closing the success dialog finishes the pay screen and opens the reserve info again,
		// which now shows the paid state.
		dialog().findViewById(R.id.dialog_ok).performClick();
		assertTrue(pay.isFinishing());
		assertEquals(1, reserve(order[0]).payStatus);
		OrderOfReserveInfoActivity after = AppHarness.follow(OrderOfReserveInfoActivity.class);
		untilText(after.getWindow().getDecorView(), "已支付");
	}

	@Test
	public void walletPayTakesTheBalanceOnlyWithTheRightPassword() throws Exception {
		login("13800000000");
		// Creates the wallet password as the md5 of 123456 before paying, because the pay flow
		// asks for it.
		commit("passwordCreate", "memberId", "1", "password", Encrypt.md5("123456"));
		String[] order = book("260");
		// payee 2 and property 520.5 give a wallet balance of 520.5 on the pay screen. That covers
		// the 200 owed, so the wallet is chosen.
		settle(order[0], "payee", "2", "property", "520.5");
		OrderOfReserveInfoActivity info = AppHarness.start(OrderOfReserveInfoActivity.class,
				OrderOfReserveInfoActivity.getIntent(app(), order[0]));
		untilText(info.getWindow().getDecorView(), "未支付");
		info.findViewById(R.id.info_pay).performClick();
		OrderPayAcitivity pay = AppHarness.follow(OrderPayAcitivity.class);
		assertTrue(shown(pay), shown(pay).contains("余额520.5"));

		pay.findViewById(R.id.pay_btn).performClick();
		// A wrong password fails with the retry toast and leaves the reserve unpaid.
		typePassword("654321");
		untilToast("支付失败，请重新支付");
		assertTrue(reserve(order[0]).payStatus != 1);

		pay.findViewById(R.id.pay_btn).performClick();
		typePassword("123456");
		untilDialog("支付成功");
		// The right password takes 200 from 520.5 and leaves 320.5 on screen.
		assertTrue(shown(pay), shown(pay).contains("320.5"));
		assertEquals(1, reserve(order[0]).payStatus);

		// A balance below the total leaves the wallet unchosen: pay goes to the pay stand-in.
		String[] dear = book("270");
		settle(dear[0], "payee", "2", "property", "100");
		info = AppHarness.start(OrderOfReserveInfoActivity.class, OrderOfReserveInfoActivity.getIntent(app(), dear[0]));
		untilText(info.getWindow().getDecorView(), "未支付");
		info.findViewById(R.id.info_pay).performClick();
		pay = AppHarness.follow(OrderPayAcitivity.class);
		pay.findViewById(R.id.pay_btn).performClick();
		untilToast("支付失败");
	}

	@Test
	public void setMealDetailThenChooseAMentorThenPayWithTheStandIn() throws Exception {
		login("13800000000");
		// The screen is started with "1" and the meal name among its arguments, and once loaded it
		// shows 20 buyers and the ¥298 price.
		SetMealDetailActivity detail = AppHarness.start(SetMealDetailActivity.class,
				SetMealDetailActivity.getIntent(app(), "", "", "1", "欢唱派对套餐", true));
		untilText(detail.getWindow().getDecorView(), "已有20人购买过");
		assertTrue(shown(detail), shown(detail).contains("¥298"));
		detail.findViewById(R.id.pay_btn).performClick();

		final SetMealSelectPersonActivity select = AppHarness.follow(SetMealSelectPersonActivity.class);
		untilText(select.getWindow().getDecorView(), "莉莉");
		assertTrue(shown(select), shown(select).contains("298"));
		select.findViewById(R.id.pay_btn).performClick();

		SetMealPayActivity pay = AppHarness.follow(SetMealPayActivity.class);
		String s = shown(pay);
		assertTrue(s, s.contains("莉莉") && s.contains("298") && s.contains("欢唱派对套餐"));
		// Chooses the pay-gate option before paying, so an order number not yet marked paid fails.
		pay.findViewById(R.id.pay_zfb_layout).performClick();
		pay.findViewById(R.id.pay_btn).performClick();
		untilToast("支付失败");

		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberId", "1");
		@SuppressWarnings("unchecked")
		List<SetMeal> plans = (List<SetMeal>) ((ResponseResult) app().getWebServiceController("demo").listContents(
				"plansList", 0, 100, p, false, null)).mContent;
		// Takes the last plan of member 1 as the one just created and marks its orderNum paid,
		// which depends on the list ending with the newest plan.
		String num = plans.get(plans.size() - 1).orderNum;
		CalvalioPay.markPaidForTest(num);
		pay.findViewById(R.id.pay_btn).performClick();
		// A paid set meal opens the plans list and finishes the pay screen.
		PlansActivity list = AppHarness.follow(PlansActivity.class);
		assertTrue(pay.isFinishing());
		untilText(list.getListView(), num);
		// the bought meal's row names the meal and its shop
		for (int i = 0; i < list.getListView().getChildCount(); i++) {
			List<String> row = AppHarness.texts(list.getListView().getChildAt(i));
			if (row.toString().contains(num))
				assertTrue(row.toString(), row.contains("欢唱派对套餐") && row.contains("- 星光KTV -"));
		}
	}

	/** A finger's tap at the middle of the view, which must show its word and be 48dp tall. */
	static void tap(Activity a, int id, String word) {
		View v = a.findViewById(id);
		assertEquals(word, ((TextView) v).getText().toString());
		// 48dp in pixels depends on screen density: at density 1.5 the view must be at least 72
		// pixels tall.
		assertTrue(word + " " + v.getHeight(), v.getHeight() >= 48 * v.getResources().getDisplayMetrics().density);
		int[] at = new int[2];
		// The location is in window coordinates, matching the decor view the events go to. The tap
		// therefore lands on whatever view is on top at that point, instead of calling the view
		// directly.
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down event followed 50 ms later by an up event at the same point makes a click.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the work the click posted to the main looper before the caller checks its result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bookingFormAndConfirmationButtonsShowAndTheirTapsSendTheReserve() throws Exception {
		login("13800000000");
		OrderEditActivity edit = AppHarness.start(OrderEditActivity.class,
				OrderEditActivity.getIntent(app(), 2, "莉莉", 1, "星光KTV", 0));
		// Tapping the fifteen-plus button unchecks the three-to-five button, and the reserve it
		// sends carries joinNum 16.
		tap(edit, R.id.fifty_up_radiobtn, "15人以上");
		assertFalse(((RadioButton) edit.findViewById(R.id.three_to_five_radiobtn)).isChecked());
		((EditText) edit.findViewById(R.id.budget)).setText("777");
		tap(edit, R.id.commit_btn, "下一步");
		OrderEditInfoActivity info = AppHarness.follow(OrderEditInfoActivity.class);
		assertTrue(shown(info), shown(info).contains("15人以上") && shown(info).contains("777元"));

		tap(info, R.id.order_person_commit, "提交订单");
		AppHarness.follow(OrderOfReserveListNewActivity.class);
		boolean sent = false;
		for (OrderOfReserve r : OrderTest.reserves("memberId", "1"))
			sent |= r.budget == 777 && r.joinNum == 16;
		assertTrue(sent);
	}

	@Test
	public void mentorAcceptsWithARoomNumberAndRejectsWithAReason() throws Exception {
		login("13800000000");
		// Books two reserves as user 1, at budgets 300 and 600, which rowWith later uses to find
		// their rows; the mentor's account then logs in to see them.
		book("300");
		book("600");
		login("13900000000");
		final OrderOfReceiveListNewActivity received = AppHarness.start(OrderOfReceiveListNewActivity.class,
				OrderOfReceiveListNewActivity.getIntent(app(), false));
		View filter = received.findViewById(R.id.order_list_filter_view);
		filter.findViewWithTag(1).performClick();
		ListView list = (ListView) received.findViewById(R.id.pull_listview1);
		// The list has header views, so its adapter is a HeaderViewListAdapter and the rows come
		// from the adapter it wraps. All positions below are positions in that inner adapter.
		final OrderOfReceiveListAdapter rows = (OrderOfReceiveListAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getCount() > 0;
			}
		});
		final int accept = rowWith(rows, 300), reject = rowWith(rows, 600);
		// getView with no recycled view builds a fresh row from the current item, so its texts
		// follow every change to that item.
		assertTrue(AppHarness.texts(rows.getView(accept, null, list)).containsAll(Arrays.asList("预约中", "接单", "拒绝")));

		clickIn(rows.getView(accept, null, list), R.id.btn_receive);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return dialog() instanceof ManageOrderDialog && dialog().isShowing();
			}
		});
		Dialog room = dialog();
		// OK with an empty room field is refused with a toast and the dialog stays open; the A8
		// entered next is saved as the reserve's reserverResult.
		room.findViewById(R.id.dialog_ok).performClick();
		assertEquals("请输入预定的包厢(或卡座)号", toast());
		((EditText) room.findViewById(R.id.manage_order_input)).setText("A8");
		room.findViewById(R.id.dialog_ok).performClick();
		untilRow(rows, list, accept, "预约成功");

		clickIn(rows.getView(reject, null, list), R.id.btn_reject);
		// Picks the reason item whose view id is 1 in the popup, which is later asserted as
		// rejectReason 1; a confirm dialog must then be accepted.
		popup().findViewById(1).performClick();
		untilDialog("确认拒绝他的订单吗？");
		dialog().findViewById(R.id.dialog_ok).performClick();
		untilRow(rows, list, reject, "预约失败");
		// only the accepted order offers to confirm the customer's arrival
		assertTrue(AppHarness.texts(rows.getView(accept, null, list)).contains("确认到店"));
		assertFalse(AppHarness.texts(rows.getView(reject, null, list)).contains("确认到店"));

		// Each budget must match exactly one reserve of user 1 in the expected state: 300 accepted
		// with status 1 and room A8, and 600 rejected with status 2 and reason 1.
		int accepted = 0, rejected = 0;
		for (OrderOfReserve r : OrderTest.reserves("memberId", "1")) {
			accepted += r.budget == 300 && r.status == 1 && "A8".equals(r.reserverResult) ? 1 : 0;
			rejected += r.budget == 600 && r.status == 2 && r.rejectReason == 1 ? 1 : 0;
		}
		assertEquals(1, accepted);
		assertEquals(1, rejected);
	}

	/**
	 * Compares budgets as floats with exact equality, which holds for whole numbers like 300; when
	 * no row matches, the test fails with the budget in the message.
	 */
	static int rowWith(OrderOfReceiveListAdapter rows, float budget) {
		for (int i = 0; i < rows.getCount(); i++)
			if (((OrderOfReserve) rows.getItem(i)).budget == budget)
				return i;
		throw new AssertionError("no order of " + budget);
	}

	static void untilRow(final OrderOfReceiveListAdapter rows, final ListView list, final int row, final String text) {
		// Rebuilds the row from the adapter on every poll, so the wait follows the item's data
		// rather than a view kept from before.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return AppHarness.texts(rows.getView(row, null, list)).contains(text);
			}
		});
	}
}
