package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calvalio.weik.mobile.R;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.City;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	static RoadApp app() {
		return (RoadApp) RoadApp.getApplication();
	}

	@Before
	public void setUp() throws Exception {
		AppHarness.hostEmbeddedActivities();
		City city = new City();
		city.areaId = "310100";
		city.areaName = "上海市";
		app().mCity = city;
		Config.getInstance().setFirstBoot(false);
		Config.getInstance().setDefaultCity(city);
		app().loadFliterHash();
	}

	static void settle() throws Exception {
		for (int i = 0; i < 20; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static void dump(String tag, Activity a) {
		System.out.println(tag + " " + AppHarness.texts(a.getWindow().getDecorView()));
	}

	@Test
	public void exploreAll() throws Exception {
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		MainActivity main = AppHarness.follow(MainActivity.class);
		final RecommendActivity rec = (RecommendActivity) main.getLocalActivityManager().getActivity("RecommendActivity");
		shadowOf(rec).setParent(main);
		final HotRecommendActivity hot = (HotRecommendActivity) rec.getLocalActivityManager().getActivity("HotRecommendActivity");
		shadowOf(hot).setParent(rec);
		settle();
		System.out.println("HOT count " + hot.mAdapter.getCount());
		dump("HOT", hot);
		hot.findViewById(R.id.allrecommend).performClick();
		final AllRecommendActivity all = (AllRecommendActivity) rec.getLocalActivityManager().getActivity("AllRecommendActivity");
		settle();
		dump("ALL", all);
		all.findViewById(R.id.fliter_type_layout).performClick();
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		ListView fl = (ListView) pop.getContentView().findViewById(R.id.list_fliter);
		System.out.println("POP " + AppHarness.texts(pop.getContentView()) + " count " + fl.getAdapter().getCount());
		shadowOf(fl).performItemClick(1);
		settle();
		dump("ALL2", all);
	}

	@Test
	public void exploreSearch() throws Exception {
		RecommendSearchActivity s = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
		settle();
		dump("SEARCH", s);
		android.widget.EditText et = (android.widget.EditText) s.findViewById(R.id.et_search_key);
		et.setText("午间");
		dump("SEARCH2", s);
		s.onEvent(R.id.search);
		settle();
		dump("SEARCH3", s);
		RecommendSearchActivity s2 = Robolectric.buildActivity(RecommendSearchActivity.class).setup().get();
		settle();
		dump("SEARCH4", s2);
	}

	@Test
	public void exploreBusiness() throws Exception {
		Intent i = BusinessActivity.getIntent(app(), "1");
		BusinessActivity b = Robolectric.buildActivity(BusinessActivity.class, i).setup().get();
		settle();
		dump("BIZ", b);
		BusinessSpecialActivity sp = Robolectric.buildActivity(BusinessSpecialActivity.class).setup().get();
		settle();
		dump("SPECIAL", sp);
		final BusinessListWithActionActivity bl = Robolectric.buildActivity(DBL.class).setup().get();
		final greendroid.widget.LoadableListView llv = (greendroid.widget.LoadableListView) bl.getListView();
		llv.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			public void onScrollStateChanged(android.widget.AbsListView v, int st) {}
			public void onScroll(android.widget.AbsListView v, int f, int vc, int tc) {
				System.out.println("SCROLL " + f + " " + vc + " " + tc + " adapter " + bl.getListAdapter().getCount());
				new Throwable().printStackTrace(System.out);
				llv.onScroll(v, f, vc, tc);
			}
		});
		settle();
		dump("BLIST", bl);
		System.out.println("BLIST count " + bl.getListAdapter().getCount() + " lv " + bl.getListView().getCount());
		bl.getListView().setSelection(0);
		settle();
		System.out.println("BLIST count " + bl.getListAdapter().getCount() + " lv " + bl.getListView().getCount());
		MixedMainActivity mm = Robolectric.buildActivity(MixedMainActivity.class).setup().get();
		settle();
		dump("MIXED", mm);
		BusinessActivity2 b2 = Robolectric.buildActivity(BusinessActivity2.class, BusinessActivity2.getIntent(app(), "1")).setup().get();
		settle();
		dump("BIZ2", b2);
	}

	public static class DBL extends BusinessListWithActionActivity {
		public void onNetFinished(int t, int s, com.fenvonex.calvalio.customer.data.ResponseResult r) {
			System.out.println("NF " + t + " " + r.code + " " + r.mContent + " " + (r.mAppendInfo instanceof com.fenvonex.calvalio.customer.data.PageInfo ? ((com.fenvonex.calvalio.customer.data.PageInfo) r.mAppendInfo).index : -9));
			super.onNetFinished(t, s, r);
		}
		public Object refreshData(String a, int p, int z) { System.out.println("RD " + p + " " + z); new Throwable().printStackTrace(System.out); return super.refreshData(a, p, z); }
		public void onLoadMoreComplete(Object o) { System.out.println("LMC " + o); super.onLoadMoreComplete(o); }
	}
}
