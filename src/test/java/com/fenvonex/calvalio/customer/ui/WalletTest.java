/*
 * Exercises the wallet screens end to end against the web service on AppHarness.PORT and reads the
 * service's stored rows through StoreProbe to check what the app sent. openWalletEntry signs in
 * and taps the person center's wallet row, which leads to password creation. openWallet sets the
 * password to 123456 and lands on the balance screen, where most tests begin. The same code then
 * walks each flow: an activity started for a result is taken from AppHarness.follow, acted on with
 * typed text, wallet-keyboard taps or popup taps, and its result is passed back by hand with
 * back(). The waiting helpers keep the main looper running until asynchronous replies change a
 * text, a toast, a list count or a finishing flag.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.wigdet.Item;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import greendroid.app.GDAlertDialog;
import greendroid.app.GDListActivity;

import net.calvalio.android.paygate.CalvalioPay;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StoreProbe;
import server.StubServer;

/**
 * The wallet, from the person center's "钱包" entry: password creation, balance,
 * transactions and their details, recharge, withdrawal to a bank card, password change and
 * recovery. The stand-in web service is started afresh for each test, so each begins with the
 * data file's wallet (520.50, no password set yet).
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * The stored password hash the service should hold after the password is set to 123456.
	 * RulesTest asserts that Encrypt.md5("123456") gives this same value.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	/**
	 * Set per test by setUp and stopped in tearDown. It is also the handle StoreProbe needs to
	 * read the service's tables.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// A fresh service for each test; waits, as AppHarness does, while another run holds the port.
		long end = System.currentTimeMillis() + 20 * 60 * 1000;
		// The loop retries only on BindException, sleeping 300 ms between tries, and rethrows once
		// the 20-minute limit has passed.
		while (server == null) {
			try {
				server = StubServer.start(AppHarness.PORT);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(300);
			}
		}
		// Embedded hosting and the payment library's test state are reset for every test, so a
		// paid order from one test cannot turn up in another.
		AppHarness.hostEmbeddedActivities();
		CalvalioPay.resetForTest();
	}

	@After
	public void tearDown() {
		// setUp can fail before a server is bound, so the null check keeps tearDown from throwing
		// over the first error.
		if (server != null) {
			server.stop();
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void firstVisitSetsThePasswordThenShowsTheBalance() {
		// The wallet has no password yet, so its entry opens password creation rather than the
		// balance.
		WalletCreatePassWordActivity create = openWalletEntry();
		type(create, R.id.wallet_new_psw, "12345");
		type(create, R.id.wallet_new_psw_repeat, "12345");
		create.findViewById(R.id.wallet_commit_btn).performClick();
		// Five digits are refused before the two fields are compared, and a mismatch is refused
		// with its own toast.
		assertEquals("请设置6位数密码", ShadowToast.getTextOfLatestToast());
		type(create, R.id.wallet_new_psw, "123456");
		type(create, R.id.wallet_new_psw_repeat, "123457");
		create.findViewById(R.id.wallet_commit_btn).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		type(create, R.id.wallet_new_psw_repeat, "123456");
		create.findViewById(R.id.wallet_commit_btn).performClick();
		WalletBalanceActivity balance = AppHarness.follow(WalletBalanceActivity.class);
		assertTrue(create.isFinishing());
		// The hash appears under the stored row's "_password" field, and the service's balance
		// then shows as 520.50.
		assertEquals(MD5_123456, wallet().path("_password").asText());
		waitText(balance, R.id.balance_text, "520.50");
	}

	@Test
	public void walletAndItsSettingsShowTheirRowsWithTheirWords() {
		WalletBalanceActivity balance = openWallet();
		int[] rows = { R.id.commit_money, R.id.wallet_detail, R.id.wallet_problem, R.id.wallet_recharge,
				R.id.wallet_setting };
		String[] words = { "提现", "明细", "常见问题", "充值", "设置" };
		// Each balance row must show exactly its one word and be at least 48dp tall, checked
		// pairwise by index in the two arrays.
		for (int i = 0; i < rows.length; i++) {
			shown(balance.findViewById(rows[i]), words[i]);
		}
		balance.findViewById(R.id.wallet_problem).performClick();
		// The FAQ row opens the shared web-view screen and passes its title as the "title" extra.
		assertEquals("常见问题", AppHarness.follow(WebViewNewActivity.class).getIntent().getStringExtra("title"));

		balance.findViewById(R.id.wallet_setting).performClick();
		WalletSettingActivity setting = AppHarness.follow(WalletSettingActivity.class);
		shown(setting.findViewById(R.id.setting_wallet_psd), "修改支付密码");
		shown(setting.findViewById(R.id.find_wallet_psd), "找回支付密码");
	}

	@Test
	public void transactionListOpensEachRecordAndThePaidOrder() {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_detail).performClick();
		WalletListActivity list = AppHarness.follow(WalletListActivity.class);
		final ListView lv = list.getListView();
		// Waits for exactly five rows in the adapter, which the five getView calls below rely on.
		waitCount(list, 5);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			rows.append(AppHarness.texts(list.getListAdapter().getView(i, null, lv))).append(' ');
		}
		String shown = rows.toString();
		for (String s : new String[] { "充值", "+300.00", "2024-01-03 12:00", "支出", "-279.50", "提现",
				"-100.00", "红包", "+20.00", "提现退款", "+50.00" }) {
			assertTrue(shown, shown.contains(s));
		}
		// No row may show "--", which rules out a sign written twice or a missing amount.
		assertFalse(shown, shown.contains("--"));

		// Rows are counted from 1: the refresh row comes first.
		lv.performItemClick(null, 2, 0);
		// The record at list position 2 is linked to order 21. Its detail screen loads the order
		// and shows its number.
		OrderOfReserveInfoActivity order = AppHarness.follow(OrderOfReserveInfoActivity.class);
		assertEquals("21", order.getIntent().getStringExtra("orderId"));
		waitText(order, R.id.info_order_num, "订单号：RS202401120001");

		// Position 1 is a recharge record. Its screen shows the principal, the recharge number and
		// the time from that record.
		lv.performItemClick(null, 1, 0);
		WalletRecharge recharge = AppHarness.follow(WalletRecharge.class);
		waitText(recharge, R.id.rechange_principal, "充值本金： ¥200.00");
		assertEquals("RC202401020001", text(recharge, R.id.withdraw_num));
		assertEquals("2024-01-02 08:00", text(recharge, R.id.rechange_time));
	}

	@Test
	public void moneyBackAndAllowanceShowTheirRecords() {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_detail).performClick();
		WalletListActivity list = AppHarness.follow(WalletListActivity.class);
		final ListView lv = list.getListView();
		waitCount(list, 5);
		// Position 5 is the withdrawal refund and position 4 is the red-packet income. Each opens
		// its own detail screen with its amount, type text and number.
		lv.performItemClick(null, 5, 0);
		WalletMoneyBack back = AppHarness.follow(WalletMoneyBack.class);
		waitText(back, R.id.withdraw_money, "¥50.00");
		assertEquals("提现退款", text(back, R.id.withdraw_type));
		assertEquals("2", text(back, R.id.withdraw_num));

		lv.performItemClick(null, 4, 0);
		WalletAllowance allowance = AppHarness.follow(WalletAllowance.class);
		waitText(allowance, R.id.withdraw_money, "¥20.00");
		assertEquals("红包收入", text(allowance, R.id.withdraw_type));
		assertEquals(" 微歌红包", text(allowance, R.id.withdraw_pay_alipay));
		assertEquals("21", text(allowance, R.id.withdraw_num));
	}

	@Test
	public void rechargeIsUnpaidUntilThePaymentIsMadeThenCreditsTheWallet() throws Exception {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_recharge).performClick();
		WebViewNewActivity page = AppHarness.follow(WebViewNewActivity.class);
		WebView web = (WebView) page.findViewById(R.id.vb_mentor_apply_guide);
		// The recharge row opens the web view on the recharge page. The page's amount links are
		// caught by the WebViewClient, not loaded.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/app/recharge.html"));
		// A further parameter after the amount is not part of it.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://127.0.0.1:18080/app/recharge.html?amount=50&from=app");
		// The parsed amount is 50 from "amount=50&from=app", so the parser stops at the next '&'.
		assertEquals("50元", text(AppHarness.follow(RechargeTypeActivity.class), R.id.recharge_amount));
		// The recharge page's link for 100 yuan.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"http://127.0.0.1:18080/app/recharge.html?amount=100");
		final RechargeTypeActivity type = AppHarness.follow(RechargeTypeActivity.class);
		assertEquals("100元", text(type, R.id.recharge_amount));

		type.findViewById(R.id.pay_zfb_layout).performClick();
		// The payment library is not told the order is paid, so the first attempt toasts a
		// failure. The recharge row stays at payStatus 0 and the balance stays 520.5.
		waitToast("支付失败");
		assertFalse(type.isFinishing());
		assertEquals(0, last("recharges").path("payStatus").asInt());
		assertEquals(520.5, wallet().path("balance").asDouble(), 0.001);

		// The user pays this time: the payment service answers paid for the order it is given.
		Field payField = RechargeTypeActivity.class.getDeclaredField("pay");
		Field handlerField = RechargeTypeActivity.class.getDeclaredField("payHandler");
		payField.setAccessible(true);
		handlerField.setAccessible(true);
		payField.set(type, new CalvalioPay(type, (Handler) handlerField.get(type), "") {
			@Override
			public void pay(String merchId, String key, String channel, String orderNum, String name,
					String goods, int amount) {
				// Marks the order paid before the real pay runs, so the library reports success
				// for that order number.
				CalvalioPay.markPaidForTest(orderNum);
				super.pay(merchId, key, channel, orderNum, name, goods, amount);
			}
		});
		type.findViewById(R.id.pay_zfb_layout).performClick();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return type.isFinishing();
			}
		});
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, last("recharges").path("payStatus").asInt());
		// A paid 100 gives 520.5 + 100 = 620.5, both in the stored wallet and, once formatted, on
		// the still-open balance screen.
		assertEquals(620.5, wallet().path("balance").asDouble(), 0.001);
		assertEquals("620.50", text(balance, R.id.balance_text));
		// Passing the type screen's result back to the web page makes the page close too.
		shadowOf(page).receiveResult(type.getIntent(), shadowOf(type).getResultCode(), null);
		assertTrue(page.isFinishing());
	}

	@Test
	public void withdrawToBankCard() {
		final WalletBalanceActivity balance = openWallet();
		waitText(balance, R.id.balance_text, "520.50");
		balance.findViewById(R.id.commit_money).performClick();
		// The withdraw button shows an action sheet. The helper taps the view whose id is 2 in the
		// latest popup.
		clickPopup(2);
		WalletWithdrawalsBankCardActivity card = AppHarness.follow(WalletWithdrawalsBankCardActivity.class);
		type(card, R.id.wallet_withdraw_amount, "100");
		card.findViewById(R.id.wallet_commit_btn).performClick();
		WalletWithdrawalsBankNextActivity next = AppHarness.follow(WalletWithdrawalsBankNextActivity.class);
		// The name on the bank step comes from the signed-in user's data, and the bank row shows
		// only its label until a bank is chosen.
		assertEquals("王小明", text(next, R.id.user_name));
		assertEquals("确认提现", text(next, R.id.wallet_commit_btn));
		shown(next.findViewById(R.id.bank_name_container), "开户行");
		type(next, R.id.bank_card_edit, "6222000000000009");
		chooseBank(next);
		next.findViewById(R.id.wallet_commit_btn).performClick();
		// Submitting opens a popup digit pad for the wallet password.
		typePassword("123456");
		waitToast("提现申请成功");
		assertTrue(next.isFinishing());
		JsonNode made = last("withdraws");
		// The stored withdrawal carries the card number, the chosen bank's code and the amount,
		// and a "withdraw" exchange row is added with it.
		assertEquals("6222000000000009", made.path("cardId").asText());
		assertEquals("CMB", made.path("bankCode").asText());
		assertEquals(100, made.path("amount").asDouble(), 0.001);
		assertEquals("withdraw", last("exchanges").path("type").asText());

		// The result goes back through the amount screen to the wallet, which shows what is left.
		back(card, next);
		back(balance, card);
		assertEquals("420.50", text(balance, R.id.balance_text));
		assertEquals(400, wallet().path("withdrawable").asDouble(), 0.001);
	}

	@Test
	public void changePasswordOnTheWalletKeyboard() {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_setting).performClick();
		WalletSettingActivity setting = AppHarness.follow(WalletSettingActivity.class);
		setting.findViewById(R.id.setting_wallet_psd).performClick();
		final WalletChnagePassWordActivity change = AppHarness.follow(WalletChnagePassWordActivity.class);

		// The old-password field holds six digits at most, so the seventh key is dropped and the
		// field reads 111111.
		keys(change, R.id.wallet_old_psw, "1111119");
		assertEquals("111111", text(change, R.id.wallet_old_psw));
		keys(change, R.id.wallet_new_psw, "654321");
		keys(change, R.id.wallet_new_psw_repeat, "654321");
		change.findViewById(R.id.wallet_commit_btn).performClick();
		// A wrong old password is refused by the service and leaves the stored hash unchanged.
		waitToast("支付密码错误");
		assertEquals(MD5_123456, wallet().path("_password").asText());

		// Six delete presses empty the six-digit field before the right password is keyed.
		for (int i = 0; i < 6; i++) {
			keys(change, R.id.wallet_old_psw, "删");
		}
		keys(change, R.id.wallet_old_psw, "123456");
		change.findViewById(R.id.wallet_commit_btn).performClick();
		waitToast("支付密码修改成功");
		assertTrue(change.isFinishing());
		assertEquals(Encrypt.md5("654321"), wallet().path("_password").asText());
		back(setting, change);
		assertTrue(setting.isFinishing());
	}

	@Test
	public void findPasswordWithTheSmsCodeThenSetANewOne() {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_setting).performClick();
		WalletSettingActivity setting = AppHarness.follow(WalletSettingActivity.class);
		setting.findViewById(R.id.find_wallet_psd).performClick();
		WalletFindPwdActivity find = AppHarness.follow(WalletFindPwdActivity.class);
		// The find screen shows the signed-in user's mobile number.
		assertEquals("13800000000", text(find, R.id.wallet_find_mobile));

		find.findViewById(R.id.wallet_find_get_code).performClick();
		waitToast("验证码已发送");
		type(find, R.id.wallet_find_code, "000000");
		find.findViewById(R.id.wallet_commit_btn).performClick();
		waitToast("验证码错误");
		// The right code is read from the service's newest "verifyCodes" row after "000000" has
		// been refused.
		type(find, R.id.wallet_find_code, last("verifyCodes").path("verify").asText());
		find.findViewById(R.id.wallet_commit_btn).performClick();
		WalletFindPwdNextActivity next = AppHarness.follow(WalletFindPwdNextActivity.class);

		View commit = next.findViewById(R.id.wallet_commit_btn);
		assertEquals("完成", text(next, R.id.wallet_commit_btn));
		// The commit button stays disabled until both new-password fields are filled, and a
		// mismatch is refused only when it is tapped.
		assertFalse(commit.isEnabled());
		keys(next, R.id.wallet_new_psw, "888888");
		keys(next, R.id.wallet_new_psw_repeat, "888887");
		assertTrue(commit.isEnabled());
		commit.performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		// The delete key removes the final 7 and the 8 then makes the repeat read 888888, matching
		// the first field.
		keys(next, R.id.wallet_new_psw_repeat, "删8");
		commit.performClick();
		AppHarness.idleUntil(finishing(next));
		assertEquals(Encrypt.md5("888888"), wallet().path("_password").asText());
		// Each finished screen's result is passed to its caller, and the whole chain up to
		// settings closes.
		back(find, next);
		assertTrue(find.isFinishing());
		back(setting, find);
		assertTrue(setting.isFinishing());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void withdrawalAmountRules() {
		WalletBalanceActivity balance = openWallet();
		waitText(balance, R.id.balance_text, "520.50");
		balance.findViewById(R.id.commit_money).performClick();
		clickPopup(2);
		WalletWithdrawalsBankCardActivity card = AppHarness.follow(WalletWithdrawalsBankCardActivity.class);
		// The card screen offers 500.00 to withdraw out of the 520.50 balance.
		assertEquals("可提现金额：500.00元", text(card, R.id.wallet_withdrawable_text));
		String[][] cases = { { "", "请输入提现金额" }, { "0", "请输入正确的金额" },
				{ "12.345", "金额最多保留两位小数" }, { "5", "单笔提现金额不能少于10.00元" },
				{ "500.01", "可提现金额不足" } };
		// Each case is one wrong amount and its toast: empty, zero, three decimals, under 10.00,
		// and 500.01, which is just above the 500.00 limit. The amount is the assertion message so
		// a failure names its case.
		for (String[] c : cases) {
			type(card, R.id.wallet_withdraw_amount, c[0]);
			card.findViewById(R.id.wallet_commit_btn).performClick();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
		}
		// None of the refused amounts may open the next step.
		assertEquals(null, AppHarness.nextStarted());
	}

	@Test
	public void cardNumberCheckBankChoiceAndWrongPassword() {
		WalletBalanceActivity balance = openWallet();
		waitText(balance, R.id.balance_text, "520.50");
		balance.findViewById(R.id.commit_money).performClick();
		clickPopup(2);
		WalletWithdrawalsBankCardActivity card = AppHarness.follow(WalletWithdrawalsBankCardActivity.class);
		type(card, R.id.wallet_withdraw_amount, "100");
		card.findViewById(R.id.wallet_commit_btn).performClick();
		WalletWithdrawalsBankNextActivity next = AppHarness.follow(WalletWithdrawalsBankNextActivity.class);
		View commit = next.findViewById(R.id.wallet_commit_btn);

		// A 15-digit number keeps the button disabled. At 16 digits it is enabled, but
		// 6222000000000001 still fails the card-number check on submit.
		type(next, R.id.bank_card_edit, "622200000000000");
		assertFalse(commit.isEnabled());
		type(next, R.id.bank_card_edit, "6222000000000001");
		assertTrue(commit.isEnabled());
		commit.performClick();
		assertEquals("银行卡号有误，请核对后重新输入", ShadowToast.getTextOfLatestToast());
		type(next, R.id.bank_card_edit, "6222000000000009");
		commit.performClick();
		// A valid card number without a bank is refused with a prompt to choose one.
		assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast());

		chooseBank(next);
		assertEquals("招商银行", text(next, R.id.bank_name));
		commit.performClick();
		typePassword("654321");
		waitToast("支付密码错误");
		assertFalse(next.isFinishing());
		// A wrong password leaves two rows in "withdraws", the count the test expects, and the
		// balance stays 520.5.
		assertEquals(2, StoreProbe.table(server, "withdraws").size());
		assertEquals(520.5, wallet().path("balance").asDouble(), 0.001);
	}

	@Test
	public void aRefusedWalletTokenClosesTheScreenWithADialog() {
		WalletBalanceActivity balance = openWallet();
		balance.findViewById(R.id.wallet_setting).performClick();
		WalletSettingActivity setting = AppHarness.follow(WalletSettingActivity.class);
		setting.findViewById(R.id.find_wallet_psd).performClick();
		WalletFindPwdActivity find = AppHarness.follow(WalletFindPwdActivity.class);
		// The wallet service forgets the token it gave.
		StoreProbe.table(server, "walletTokens").removeAll();
		type(find, R.id.wallet_find_code, "123456");
		find.findViewById(R.id.wallet_commit_btn).performClick();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() instanceof GDAlertDialog;
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请重新登录钱包", shadowOf(dialog).getMessage().toString());
		// The refusal clears the user's walletToken and shows a dialog. Its positive button closes
		// the find screen.
		assertEquals(null, ((RoadApp) RoadApp.getApplication()).mUserInfo.walletToken);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idleUntil(finishing(find));
	}

	// ------------------------------------------------------------------ helpers

	/** From the app's start to the person center, signed in, and a tap on its "钱包" entry. */
	private WalletCreatePassWordActivity openWalletEntry() {
		Config.getInstance().setFirstBoot(false);
		City city = new City();
		city.areaName = "上海市";
		city.areaCode = "310100";
		Config.getInstance().setDefaultCity(city);
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		MainActivity main = AppHarness.follow(MainActivity.class);
		RoadApp app = (RoadApp) RoadApp.getApplication();
		try {
			// Signs in by calling the service controller directly with the md5 of the password,
			// since the person center's wallet row expects a signed-in user.
			app.mUserInfo = (Contact) app.getWebServiceController("demo").login("13800000000",
					Encrypt.md5("123456"), false, 0, 0);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// Tab tag 4 makes the home screen host the person center.
		main.findViewById(R.id.main_tab_bar).findViewWithTag(4).performClick();
		PersonCenterActivity person = (PersonCenterActivity) main.getLocalActivityManager()
				.getActivity("PersonCenterActivity");
		ListView list = (ListView) person.findViewById(R.id.list);
		// The wallet row is found by its string id, not its position, and a missing row fails the
		// test.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Item && ((Item) item).mId == R.string.account_wallet) {
				list.performItemClick(null, i, 0);
				return AppHarness.follow(WalletCreatePassWordActivity.class);
			}
		}
		throw new AssertionError("no wallet entry");
	}

	/** The wallet of a user who has just set the password 123456. */
	private WalletBalanceActivity openWallet() {
		WalletCreatePassWordActivity create = openWalletEntry();
		type(create, R.id.wallet_new_psw, "123456");
		type(create, R.id.wallet_new_psw_repeat, "123456");
		create.findViewById(R.id.wallet_commit_btn).performClick();
		return AppHarness.follow(WalletBalanceActivity.class);
	}

	/** The row shows this word alone and is tall enough for a finger (48dp). */
	private static void shown(View row, String word) {
		// The row must hold exactly this one text. Its height in pixels is compared with 48 times
		// the screen density.
		assertEquals(java.util.Arrays.asList(word), AppHarness.texts(row));
		assertTrue(word + " " + row.getHeight(),
				row.getHeight() >= 48 * row.getResources().getDisplayMetrics().density);
	}

	/** Picks the first bank of the bank list for the withdrawal screen. */
	private void chooseBank(WalletWithdrawalsBankNextActivity next) {
		next.findViewById(R.id.bank_name_container).performClick();
		WalletBackedBankActivity banks = AppHarness.follow(WalletBackedBankActivity.class);
		ListView lv = banks.getListView();
		// Position 0 is the refresh row and position 1 is the list's note, so position 2 is the
		// first bank.
		waitCount(banks, 2);
		// The refresh row and the list's note come before the banks.
		lv.performItemClick(null, 2, 0);
		back(next, banks);
	}

	/** The password pad over the screen: one tap a digit. */
	private void typePassword(String digits) {
		// The pad is the latest popup. Its keys are found by tags holding the digit as a
		// one-character string.
		PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pad.isShowing());
		for (char c : digits.toCharArray()) {
			pad.getContentView().findViewWithTag(String.valueOf(c)).performClick();
		}
	}

	/** Taps the item with this id on the action sheet last shown. */
	private void clickPopup(int id) {
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(id).performClick();
	}

	/** Taps the field, then the wallet keyboard's keys ("删" is delete). */
	private static void keys(Activity activity, int field, String keys) {
		// Tapping the field brings up the wallet keyboard, which must be visible before keys are
		// pressed. '删' maps to the key tagged "删除"; other keys use the character itself as the
		// tag.
		activity.findViewById(field).performClick();
		View board = activity.findViewById(R.id.wallet_KeyBoard_View);
		assertEquals(View.VISIBLE, board.getVisibility());
		for (char c : keys.toCharArray()) {
			board.findViewWithTag(c == '删' ? "删除" : String.valueOf(c)).performClick();
		}
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	private static void back(Activity caller, Activity finished) {
		// Only a finishing screen's result is passed on, with both its code and its result intent.
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	private JsonNode wallet() {
		for (JsonNode w : StoreProbe.table(server, "wallet")) {
			// Returns the wallet row of member 1 and fails the test if that row is missing.
			if (w.path("memberId").asInt() == 1) {
				return w;
			}
		}
		throw new AssertionError("no wallet");
	}

	private JsonNode last(String table) {
		ArrayNode t = StoreProbe.table(server, table);
		// The newest row is the last in the table. An empty table throws here.
		return t.get(t.size() - 1);
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void waitText(final Activity activity, final int id, final String expected) {
		// Runs the looper until the text matches, because asynchronous replies fill these fields
		// after the click returns.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(text(activity, id));
			}
		});
	}

	private static void waitToast(final String expected) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * Waits for an exact count, so a list that grows past the count does not pass.
	 */
	private static void waitCount(final GDListActivity list, final int count) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getListAdapter().getCount() == count;
			}
		});
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
