package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravobex.studio.util.Session;
import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.data.WishElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.codehaus.jackson.JsonNode;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wish form's head-count options: each shows its label, and the chosen label is what the wish keeps. */
@RunWith(RobolectricTestRunner.class)
public class WishFormTest {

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
	}

	@Test
	public void chosenPeopleLabelIsSentWithTheWish() throws Exception {
		OrderTest.login("13800000000");
		OrderTest.app().mCity.areaId = "310100";
		MyWishActivity form = AppHarness.start(MyWishActivity.class, new Intent(OrderTest.app(), MyWishActivity.class));
		int[] options = { R.id.mywish_person_layout1, R.id.mywish_person_layout2, R.id.mywish_person_layout3,
				R.id.mywish_person_layout4 };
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
		shops.getChildAt(0).findViewById(R.id.shoplist_item_chose).performClick();
		choose.findViewById(R.id.btn_release).performClick();
		// Sent: the waiting screen is asked for (and not started, so no timer of it outlives the test).
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				Intent next = AppHarness.nextStarted();
				return next != null && WishWaitingActivity.class.getName().equals(next.getComponent().getClassName());
			}
		});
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
