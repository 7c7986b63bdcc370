/*
 * Drives the discover feed, party details, the city's party list, coupons, the pay-code screen,
 * the code scanner and the album picker under Robolectric, against the harness server that the
 * class starts once and stops once. Tests reach their screens through the home screen
 * (MessageTest.home plus a tab click), with AppHarness.start, or with Robolectric.buildActivity.
 * They then check row texts, toasts and the intents a screen asks for, read through
 * AppHarness.nextStarted. Asynchronous loads are awaited with MessageTest's waitFor helpers or
 * AppHarness.idleUntil and a condition. Actions meant for a user run after MessageTest.login, and
 * some tests check that, logged out, those actions open LoginActivity instead.
 */
package com.fenvonex.calvalio.customer.ui;

import static com.fenvonex.calvalio.customer.ui.MessageTest.child;
import static com.fenvonex.calvalio.customer.ui.MessageTest.login;
import static com.fenvonex.calvalio.customer.ui.MessageTest.row;
import static com.fenvonex.calvalio.customer.ui.MessageTest.screen;
import static com.fenvonex.calvalio.customer.ui.MessageTest.waitForCount;
import static com.fenvonex.calvalio.customer.ui.MessageTest.waitForRows;
import static com.fenvonex.calvalio.customer.ui.MessageTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;
import com.easemob.chatuidemo.activity.GroupDetailsActivity;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.config.Config;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The discover tab (parties and posts of the city, a party's details with its talk and praise),
 * coupons, the pay code, scanned codes and the album preview.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	/**
	 * The Robolectric application context, used to build intents and to reach the media store's
	 * content resolver.
	 */
	static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs once for the class; stopServer below is its pair after the last test.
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
	 * Runs before every test, ahead of any screen the test builds.
	 */
	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
	}

	/**
	 * Walks every adapter position and returns the first whose row has a text exactly equal to
	 * text, or -1. List.contains compares whole strings, so a substring never matches. Null items
	 * are skipped without building their row.
	 */
	static int indexOf(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) != null && row(list, i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void discoverTabListsPartiesAndPostsAndAPartyIsPraisedAndDiscussed() throws Exception {
		login();
		MainActivity main = MessageTest.home();
		main.findViewById(R.id.main_tab_bar).findViewWithTag(1).performClick();
		DiscoverWrapperActivity discover = (DiscoverWrapperActivity) child(main, "DiscoverWrapperActivity");
		MixedListWrapperActivity feed = (MixedListWrapperActivity) child(discover, "MixedListWrapperActivity");
		final ListView list = feed.getListView();
		// The feed fills asynchronously. Waiting for the post text, and not just any row, makes
		// sure posts as well as parties are in before positions are looked up.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return indexOf(list, "今晚在星光KTV，欢迎来玩") >= 0;
			}
		});
		// Positions are found by text because parties and posts are mixed in one list.
		int party = indexOf(list, "周五KTV欢唱局");
		assertTrue(row(list, party).contains("3人参加"));
		assertTrue(indexOf(list, "周末酒吧音乐夜") >= 0);

		// A click with a null view and the adapter's id acts as a tap on the row; the screen it
		// starts is then followed into a live ProcessDetailsActivity.
		list.performItemClick(null, party, list.getItemIdAtPosition(party));
		ProcessDetailsActivity details = AppHarness.follow(ProcessDetailsActivity.class);
		assertEquals("周五KTV欢唱局", ((TextView) details.findViewById(R.id.process_title)).getText().toString());
		final ListView talk = (ListView) details.findViewById(R.id.process_discuss_list);
		final ListView praise = (ListView) details.findViewById(R.id.process_praise_list);
		// Talk and praise load separately, so both lists are awaited before any row is read.
		waitForRows(talk, 1);
		waitForRows(praise, 1);
		assertTrue(row(talk, 0).containsAll(Arrays.asList("小明", "一定去！")));

		// After the praise toast, the praise list grows from 1 to 2, and the logged-in user's row
		// lands at position 1.
		details.findViewById(R.id.process_praise).performClick();
		waitForToast("已赞");
		waitForRows(praise, 2);
		((EditText) details.findViewById(R.id.process_comment_input)).setText("带上我");
		// Sending posts the typed comment: the talk list grows to 2 and the input is expected to
		// be cleared.
		details.findViewById(R.id.process_comment_send).performClick();
		waitForRows(talk, 2);
		assertTrue(row(talk, 1).containsAll(Arrays.asList("小明", "带上我")));
		assertTrue(row(praise, 1).contains("小明"));
		assertEquals("", ((EditText) details.findViewById(R.id.process_comment_input)).getText().toString());
	}

	@Test
	public void discoverSwitchTurnsBetweenPostsAndUsersAgainAndAgain() throws Exception {
		MainActivity main = MessageTest.home();
		main.findViewById(R.id.main_tab_bar).findViewWithTag(1).performClick();
		DiscoverWrapperActivity discover = (DiscoverWrapperActivity) child(main, "DiscoverWrapperActivity");
		MixedListWrapperActivity feed = (MixedListWrapperActivity) child(discover, "MixedListWrapperActivity");
		// Two rounds catch a switch that works once but not on the way back. Tag 1 in the feed's
		// title bar swaps the wrapper to the user list, whose tag 1 must then be selected, and tag
		// 0 there swaps back with the feed's tag 0 selected.
		for (int round = 0; round < 2; round++) {
			feed.mTitleView.findViewWithTag(1).performClick();
			ContactListWrapperActivity users = (ContactListWrapperActivity) child(discover, "ContactListWrapperActivity");
			assertTrue(users.mTitleView.findViewWithTag(1).isSelected());
			users.mTitleView.findViewWithTag(0).performClick();
			assertTrue(feed.mTitleView.findViewWithTag(0).isSelected());
		}
	}

	/**
	 * Opens party details directly, with the id as a string extra, without going through the feed.
	 */
	static ProcessDetailsActivity party(String id) {
		Intent intent = new Intent().putExtra(ProcessDetailsActivity.EXTRA_PARTY_ID, id);
		return AppHarness.start(ProcessDetailsActivity.class, intent);
	}

	@Test
	public void partyDetailsAskForLoginAndTextAndLoadByIdOrSayItIsGone() throws Exception {
		// Party 2 loads without a login, so the title is awaited before the join count is read.
		final ProcessDetailsActivity details = party("2");
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "周末酒吧音乐夜".equals(((TextView) details.findViewById(R.id.process_title)).getText().toString());
			}
		});
		assertEquals("5人参加", ((TextView) details.findViewById(R.id.process_join_num)).getText().toString());
		// With the input empty, send only toasts and starts nothing. Logged out, praise asks for
		// LoginActivity, while the nickname still opens ContactDetailsActivity.
		details.findViewById(R.id.process_comment_send).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertNull(AppHarness.nextStarted());
		details.findViewById(R.id.process_praise).performClick();
		assertEquals("LoginActivity", screen(AppHarness.nextStarted()));
		details.findViewById(R.id.process_nickname).performClick();
		assertEquals("ContactDetailsActivity", screen(AppHarness.nextStarted()));

		// An id the server does not know ends in the not-found toast.
		party("99");
		waitForToast("记录不存在");
	}

	@Test
	public void partyListOfTheCityOpensAPartyAndPublishingNeedsLogin() throws Exception {
		// home() is called for its config setup (first boot off, Shanghai as default city) before
		// the list is started; no login happens here.
		MessageTest.home();
		ProcessAllListActivity parties = AppHarness.start(ProcessAllListActivity.class, new Intent());
		ListView list = parties.getListView();
		waitForRows(list, 2);
		int party = indexOf(list, "周末酒吧音乐夜");
		assertTrue(party >= 0);
		list.performItemClick(null, party, list.getItemIdAtPosition(party));
		assertEquals("ProcessDetailsActivity", screen(AppHarness.nextStarted()));

		// onEvent with the add id acts as the action bar's add tap: logged out it asks for
		// LoginActivity, and after login it opens the editor.
		parties.onEvent(R.id.action_bar_add);
		assertEquals("LoginActivity", screen(AppHarness.nextStarted()));
		login();
		parties.onEvent(R.id.action_bar_add);
		assertEquals("ProcessEditActivity", screen(AppHarness.nextStarted()));
	}

	@Test
	public void couponsListUsableThenUsedAndExpiredMarked() throws Exception {
		login();
		CouponActivity coupons = AppHarness.start(CouponActivity.class, CouponActivity.getIntence(ctx()));
		ListView list = (ListView) coupons.findViewById(R.id.pull_listview);
		// The adapter is read from the activity's mAdapter field. Rows are read after the pull
		// list's header views, so the first coupon sits at getHeaderViewsCount().
		final Adapter adapter = coupons.mAdapter;
		waitForCount(adapter, 1);
		List<String> usable = row(list, list.getHeaderViewsCount());
		assertTrue(usable.containsAll(Arrays.asList("新人券", "20", "满100可用，仅限量贩KTV消费使用", "有效期：2024-01-01-2030-12-31")));
		TextView usableTab = (TextView) coupons.findViewById(R.id.can_state);
		TextView usedTab = (TextView) coupons.findViewById(R.id.overdue_check);
		// The tab of the list being shown carries the end-of-list text. Switching to used coupons
		// moves that text to the used tab and puts the back-to-usable label on the other tab.
		assertEquals("没有更多了", usableTab.getText().toString());

		usedTab.performClick();
		// Used and expired coupons share one list of two rows, with the used one before the
		// expired one.
		waitForCount(adapter, 2);
		assertTrue(row(list, list.getHeaderViewsCount()).contains("周末券（已使用）"));
		assertTrue(row(list, list.getHeaderViewsCount() + 1).contains("圣诞券（已过期）"));
		assertEquals("查看可用券", usableTab.getText().toString());
		assertEquals("没有更多了", usedTab.getText().toString());
		// Switching back reloads the single usable coupon.
		usableTab.performClick();
		waitForCount(adapter, 1);
	}

	@Test
	public void payCodeShowsTheWeixinOrAlipayLinkAndAPaymentMovesOn() throws Exception {
		login();
		// a closed code screen no longer moves on
		Intent closed = CollectTwoDimensionCodeActivity.getIntent(ctx(), "A8", "100", "1", "星光KTV", 0);
		// The screen is set up and then destroyed before the order id changes. Setting a new id
		// afterwards must start nothing, so a destroyed screen must not react to the change.
		Robolectric.buildActivity(CollectTwoDimensionCodeActivity.class, closed).setup().destroy();
		Config.getInstance().setWeiXinOrderId("20240101000000");
		assertNull(AppHarness.nextStarted());

		// Type 0 gives the Weixin code and type 1 the Alipay code. Each shows the amount, payee,
		// room and adviser texts, and the link is checked by decoding the QR image itself.
		CollectTwoDimensionCodeActivity code = code(0);
		assertTrue(AppHarness.texts(code.findViewById(android.R.id.content)).containsAll(Arrays.asList("¥ 100", "收款方：星光KTV", "包厢号：A8", "服务顾问：小明", "微信扫一扫即可支付")));
		assertEquals("weixin://wxpay/bizpayurl?pr=standin", qr(code));

		CollectTwoDimensionCodeActivity ali = code(1);
		assertTrue(AppHarness.texts(ali.findViewById(android.R.id.content)).contains("支付宝扫一扫即可支付"));
		assertEquals("https://qr.alipay.com/standin", qr(ali));

		// Drains whatever start is pending, so the next check sees only what the order id change
		// triggers.
		AppHarness.nextStarted();
		// A new order id after the screen opened counts as a payment: the open code screen starts
		// CollectionResultsActivity and finishes itself.
		Config.getInstance().setWeiXinOrderId("20240101000001");
		assertEquals("CollectionResultsActivity", screen(AppHarness.nextStarted()));
		assertTrue(code.isFinishing());
	}

	/** The pay code for 100 at room A8 of 星光KTV, as the quick collection screen asks for it. */
	static CollectTwoDimensionCodeActivity code(int type) {
		Intent intent = CollectTwoDimensionCodeActivity.getIntent(ctx(), "A8", "100", "1", "星光KTV", type);
		return AppHarness.start(CollectTwoDimensionCodeActivity.class, intent);
	}

	/** The text of the QR code the screen shows, once it is there. */
	static String qr(final CollectTwoDimensionCodeActivity screen) throws Exception {
		// The image only holds a BitmapDrawable once the code is drawn, so that is the condition
		// awaited.
		final ImageView image = (ImageView) screen.findViewById(R.id.two_dimension_code_image);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() instanceof BitmapDrawable;
			}
		});
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The bitmap's ARGB pixels are copied into one array (stride = width) and wrapped as a
		// ZXing luminance source. It is then binarised and decoded as a QR code; ZXing throws if
		// no code is found.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	/** Scans a code through the app's scanner screen; answers the screen it then opens (or null). */
	static Intent scan(String text, int result) {
		// Once set up, the scanner at once asks for the ZXing scan intent. That request is
		// answered with the text as SCAN_RESULT and the given result code. The screen must then be
		// finishing, and it may have started one more screen.
		BarcodeScannerActivity scanner = Robolectric.buildActivity(BarcodeScannerActivity.class).setup().get();
		Intent ask = AppHarness.nextStarted();
		assertEquals("com.google.zxing.client.android.SCAN", ask.getAction());
		shadowOf(scanner).receiveResult(ask, result, new Intent().putExtra("SCAN_RESULT", text));
		assertTrue(scanner.isFinishing());
		return AppHarness.nextStarted();
	}

	@Test
	public void aScannedCodeOpensWhatItNames() throws Exception {
		// Codes made for the app wrap a content URI after this download-page prefix. A group or
		// contact URI opens that screen, and a plain http link opens the web screen. A party URI,
		// a non-numeric group id, plain text or a cancelled scan open nothing.
		String app = "http://a.app.qq.com/o/simple.jsp?pkgname=com.calvalio.weik.mobile&content=";
		Intent group = scan(app + "content://calvalio/group/1", Activity.RESULT_OK);
		assertEquals("1", group.getStringExtra(GroupDetailsActivity.EXTRA_GROUP_ID));
		// The group id extra is also checked end to end: the group screen started with it shows
		// the group's name as its first text.
		assertEquals("群组 1", AppHarness.texts(AppHarness.start(GroupDetailsActivity.class, group)
				.findViewById(android.R.id.content)).get(0));
		assertEquals("ContactDetailsActivity", screen(scan(app + "content://calvalio/contact/2", Activity.RESULT_OK)));
		Intent web = scan("http://127.0.0.1:18080/app/x.html", Activity.RESULT_OK);
		assertEquals("http://127.0.0.1:18080/app/x.html", web.getStringExtra(WebViewActivity.EXTRA_URL));
		assertNull(scan(app + "content://calvalio/party/1", Activity.RESULT_OK));
		assertNull(scan(app + "content://calvalio/group/abc", Activity.RESULT_OK));
		assertNull(scan("some text", Activity.RESULT_OK));
		assertNull(scan(app + "content://calvalio/group/1", Activity.RESULT_CANCELED));
	}

	/** The device's photos (the media store): two in the album "DCIM", newest first, one in "Pictures". */
	static void photos() {
		// Each row gives a name, folder, type and modified time. In DCIM, a (300) is newer than b
		// (200), and s sits alone in Pictures.
		String[][] photos = { { "a.jpg", "DCIM", "300" }, { "b.jpg", "DCIM", "200" }, { "s.jpg", "Pictures", "100" } };
		for (String[] photo : photos) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, photo[0]);
			values.put(MediaStore.Images.Media.RELATIVE_PATH, photo[1] + "/");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.DATE_MODIFIED, Long.parseLong(photo[2]));
			ctx().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
	}

	/**
	 * selected is passed to getIntent as the number of photos already chosen elsewhere; the
	 * nine-photo test passes 8, so only one more pick fits.
	 */
	static CompanyCircleAlbumPreviewActivity album(String group, int selected) {
		return AppHarness.start(CompanyCircleAlbumPreviewActivity.class,
				CompanyCircleAlbumPreviewActivity.getIntent(ctx(), group, selected));
	}

	/**
	 * Builds a fresh row view for position and clicks its checkbox. The box's checked state after
	 * the click shows whether the pick was taken.
	 */
	static CheckBox check(GridView grid, int position) {
		CheckBox box = (CheckBox) grid.getAdapter().getView(position, null, grid).findViewById(R.id.album_check);
		box.performClick();
		return box;
	}

	@Test
	public void albumPreviewPicksPhotosOfTheGroupAndReturnsThem() throws Exception {
		photos();
		CompanyCircleAlbumPreviewActivity album = album("DCIM", 0);
		GridView grid = (GridView) album.findViewById(R.id.grid_view);
		// Only the two DCIM photos are listed; the Pictures photo is left out.
		assertEquals(2, grid.getAdapter().getCount());
		Button preview = (Button) album.findViewById(R.id.pic_show);
		// Picking position 1 (b, the older photo) sets the preview label to a count of 1, and
		// preview sends only that path.
		check(grid, 1);
		assertEquals("预览(1)", preview.getText().toString());
		preview.performClick();
		Intent show = AppHarness.nextStarted();
		String b = (String) grid.getAdapter().getItem(1);
		assertTrue(new java.io.File(b).getName().startsWith("b"));
		assertEquals(Arrays.asList(b), show.getStringArrayListExtra(ImageActivity.EXTRA_IMAGES));
		// Tapping a grid cell previews every photo of the folder, not only the picked one.
		grid.performItemClick(null, 0, 0);
		assertEquals(2, AppHarness.nextStarted().getStringArrayListExtra(ImageActivity.EXTRA_IMAGES).size());

		// Commit finishes the screen with the picked paths under the result key.
		album.onEvent(R.id.commit);
		assertTrue(album.isFinishing());
		assertEquals(Arrays.asList(b), shadowOf(album).getResultIntent().getSerializableExtra("result"));
	}

	@Test
	public void albumPreviewKeepsToNinePhotosAndWantsAChoice() throws Exception {
		photos();
		CompanyCircleAlbumPreviewActivity album = album("DCIM", 8);
		GridView grid = (GridView) album.findViewById(R.id.grid_view);
		// With nothing picked here, preview and commit only toast.
		album.findViewById(R.id.pic_show).performClick();
		assertEquals("请选择预览的图片", ShadowToast.getTextOfLatestToast());
		album.onEvent(R.id.commit);
		assertEquals("请选择上传的图片", ShadowToast.getTextOfLatestToast());
		// Counting the 8 passed in, position 0 is the ninth pick and is taken. Position 1 is
		// refused with the limit toast, and the label still counts 1. Unchecking position 0
		// returns the label to plain preview.
		assertTrue(check(grid, 0).isChecked());
		assertTrue(!check(grid, 1).isChecked());
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("预览(1)", ((Button) album.findViewById(R.id.pic_show)).getText().toString());
		check(grid, 0);
		assertEquals("预览", ((Button) album.findViewById(R.id.pic_show)).getText().toString());

		// A folder with no photos gives an empty grid.
		assertEquals(0, ((GridView) album("Travel", 0).findViewById(R.id.grid_view)).getAdapter().getCount());

		// a large album leaves the preview button on screen below its grid
		for (int i = 0; i < 20; i++) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "m" + i + ".jpg");
			values.put(MediaStore.Images.Media.RELATIVE_PATH, "Many/");
			ctx().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		View many = album("Many", 0).findViewById(R.id.pic_show);
		assertTrue(many.getHeight() > 0 && many.getBottom() <= ((View) many.getParent()).getHeight());
	}
}
