/*
 * Checks that each slide-menu row on the home screen opens its screen, and that the wish form
 * carries the people choice and the consumption date into what it stores and sends. Runs against
 * the harness server, with the test phone number logged in before every test. The date test
 * changes the time zone of two static date formats, read by reflection, so that the form's default
 * time falls on the next day; afterwards it puts the original zone back. The people test follows
 * the form to the shop chooser, releases a wish and reads the server's wish order list for member
 * 1.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.data.WishElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonNode;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's slide menu, and the wish form: the people label and the date that a wish keeps. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndWishTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	@Before
	public void host() throws Exception {
		AppHarness.hostEmbeddedActivities();
		// Logs in before each test, so the menu header shows the user's nickname.
		OrderTest.login("13800000000");
	}

	static RoadApp app() {
		return (RoadApp) RoadApp.getApplication();
	}

	@Test
	public void slideMenuRowsOpenTheirScreens() throws Exception {
		MainActivity main = AppHarness.start(MainActivity.class, new Intent(app(), MainActivity.class));
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_slidemenu_nickname)).getText().toString());
		ListView menu = (ListView) main.findViewById(R.id.list_slidemenu);
		String[] titles = { "人", "收藏", "我的聚会", "消息", "我的订单", "申请认证", "设置" };
		Class<?>[] screens = { ContactAllListActivity.class, FavoriteWrapperActivity.class,
				ProcessMyListActivity.class, MessageWrapperActivity.class, OrderOfReceiveListNewActivity.class,
				MentorApplyActivity.class, SettingActivity.class };
		// Rows are found by their first text rather than by position, so the pairing of titles to
		// screens does not depend on menu order.
		for (int i = 0; i < titles.length; i++) {
			int row = 0;
			while (!titles[i].equals(AppHarness.texts(menu.getAdapter().getView(row, null, menu)).get(0)))
				row++;
			menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
			assertEquals(screens[i].getName(), AppHarness.nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void wishKeepsTheDateTheFormShows() throws Exception {
		// late in the evening, so that the form's default time (three hours on) is tomorrow: the
		// form's and the stored date's formats are given such a zone
		int utcMinutes = (int) (System.currentTimeMillis() / 60000 % 1440);
		// Picks a zone whose local time is 22:30 right now. At 10:00 UTC, utcMinutes is 600, 1350
		// - 600 = 750, and (750 + 1440 + 720) % 1440 - 720 = -690, giving 600 - 690 ≡ 1350 =
		// 22:30. The +720 / -720 keep the offset within -720..719 minutes.
		int offset = ((22 * 60 + 30 - utcMinutes) % 1440 + 1440 + 720) % 1440 - 720;
		SimpleDateFormat shownFormat = format(MyWishActivity.class, "fmt_date");
		SimpleDateFormat keptFormat = format(DateUtil.class, "longformat");
		// Both formats are static fields shared with the app, so the original zone is kept here
		// and restored on both in finally.
		TimeZone zone = shownFormat.getTimeZone();
		shownFormat.setTimeZone(new SimpleTimeZone(offset * 60000, "evening"));
		keptFormat.setTimeZone(shownFormat.getTimeZone());
		try {
			MyWishActivity wish = AppHarness.start(MyWishActivity.class, new Intent(app(), MyWishActivity.class));
			String shown = ((TextView) wish.findViewById(R.id.mywish_consume_date)).getText().toString();
			((EditText) wish.findViewById(R.id.mywish_ed_price)).setText("300");
			wish.findViewById(R.id.shop_label).performClick();
			AppHarness.follow(MyWishChooseBusinessActivity.class);
			// Opening the shop chooser puts the wish in the session under myWish. Its consumDate,
			// parsed with the stored format and printed with the shown one, must equal the date
			// the form showed.
			String kept = ((WishElement) Session.getSession().get("myWish")).consumDate;
			assertEquals(shown, shownFormat.format(keptFormat.parse(kept)));
		} finally {
			shownFormat.setTimeZone(zone);
			keptFormat.setTimeZone(zone);
		}
	}

	/**
	 * Reads a static field by reflection, so null is passed as the instance; the cast fails if the
	 * field is not a SimpleDateFormat.
	 */
	static SimpleDateFormat format(Class<?> owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		return (SimpleDateFormat) field.get(null);
	}

	@Test
	public void chosenPeopleLabelIsSentWithTheWish() throws Exception {
		// The app's current city gets this area id before the form starts.
		OrderTest.app().mCity.areaId = "310100";
		MyWishActivity form = AppHarness.start(MyWishActivity.class, new Intent(OrderTest.app(), MyWishActivity.class));
		int[] options = { R.id.mywish_person_layout1, R.id.mywish_person_layout2, R.id.mywish_person_layout3,
				R.id.mywish_person_layout4 };
		// Each people option shows its short range, then its label; the third option's label is
		// the one the wish must keep.
		String[][] shown = { { "3~5", "3~5人" }, { "6~10", "6~10人" }, { "10~15", "10~15人" }, { "15+", "15人以上" } };
		for (int i = 0; i < options.length; i++) {
			assertEquals(Arrays.asList(shown[i]), AppHarness.texts(form.findViewById(options[i])));
		}
		form.findViewById(R.id.mywish_person_layout3).performClick();
		((EditText) form.findViewById(R.id.mywish_ed_price)).setText("300");
		form.findViewById(R.id.shop_label).performClick();
		MyWishChooseBusinessActivity choose = AppHarness.follow(MyWishChooseBusinessActivity.class);
		assertEquals("10~15人", ((WishElement) Session.getSession().get("myWish")).mWishPersonStr);

		final ListView shops = (ListView) choose.findViewById(R.id.release_demand_search_shoplist);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getChildCount() > 0;
			}
		});
		// The first shop row's choose control is clicked once the list has laid out children, and
		// release then sends the wish.
		shops.getChildAt(0).findViewById(R.id.shoplist_item_chose).performClick();
		choose.findViewById(R.id.btn_release).performClick();
		// Sent: the waiting screen is asked for (and not started, so no timer of it outlives the test).
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = AppHarness.nextStarted();
				return next != null && WishWaitingActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
		// Lists member 1's wish orders from the server, passing OrderTest.RAW, and collects each
		// order's wishPersonStr. The list doubles as the assert message, so a failure shows what
		// was kept.
		HashMap<String, String> p = new HashMap<String, String>();
		p.put("memberId", "1");
		List<String> kept = new ArrayList<String>();
		for (JsonNode n : ((JsonNode) OrderTest.app().getWebServiceController("demo").listContents("WishOrderList", 0,
				0, p, false, OrderTest.RAW)).path("orderList")) {
			kept.add(n.path("wishPersonStr").asText());
		}
		assertTrue(kept.toString(), kept.contains("10~15人"));
	}
}
