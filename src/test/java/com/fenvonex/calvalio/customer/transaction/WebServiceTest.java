package com.fenvonex.calvalio.customer.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bravobex.studio.util.DateUtil;
import com.bravobex.studio.util.Encrypt;
import com.calvalio.weik.mobile.R;
import com.evrira.net.IDataParser;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.GoodsElement;
import com.fenvonex.calvalio.customer.data.OrderElement;
import com.fenvonex.calvalio.customer.data.OrderInfo;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;
import com.fenvonex.calvalio.customer.data.PageInfo;
import com.fenvonex.calvalio.customer.data.Party;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.data.SubmitElement;
import com.fenvonex.calvalio.customer.parser.ContentListParser;
import com.fenvonex.calvalio.customer.ui.LaunchScreenActivity;
import com.fenvonex.calvalio.customer.ui.MainActivity;
import com.fenvonex.calvalio.customer.ui.MentorApplyPassActivity;
import com.fenvonex.calvalio.customer.ui.OrderOfReceiveListNewActivity;
import com.fenvonex.calvalio.customer.ui.ThirdPartyLoginActivity;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.wechat.friends.Wechat;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The transport every screen uses: WebServiceController's calls against the stand-in web
 * service, the envelope TransactionController reads and the parsers that build the data classes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	/**
	 * Runs once before any test, so every ws() call in this class reaches the same server and the
	 * same store.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		AppHarness.startServer();
	}

	/**
	 * Runs after the last test of the class, once no request is left to send.
	 */
	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	/**
	 * Fetches the controller for the "demo" key from the application on every call and casts it to
	 * the concrete class whose methods the tests call.
	 */
	private static WebServiceController ws() {
		return (WebServiceController) RoadApp.getApplication().getWebServiceController("demo");
	}

	private static RoadApp app() {
		return (RoadApp) RoadApp.getApplication();
	}

	/**
	 * Ignores its first argument and returns the node it is given, so commit hands back the raw
	 * reply, from which a test reads "verify" or "userCode" directly.
	 */
	private static final IDataParser<JsonNode> RAW = (hash, node) -> node;

	/**
	 * Pairs up alternating keys and values: map("memberId", "1", "cityId", "310100") gives
	 * {memberId=1, cityId=310100}. With an odd count, the last key's kv[i + 1] throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Every fixture account shares one password, sent as its MD5. A refused login returns a
	 * ResponseResult instead of a Contact, so the cast then throws ClassCastException.
	 */
	private static void login(String user) throws Exception {
		app().mUserInfo = (Contact) ws().login(user, Encrypt.md5("123456"), false, 0, 0);
	}

	/** The rows of a list screen's list (its refresh row aside). */
	private static ListAdapter rows(ListView list) {
		// The list screens wrap their adapter in a HeaderViewListAdapter for the refresh row.
		// Unwrapping it makes position 0 the first data row, not that header.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void untilRowShows(ListView list, String text) {
		// Builds a fresh view for row 0 on each poll, so the check sees data that arrived since
		// the last try. AppHarness.idleUntil fails with an AssertionError if the text never shows.
		AppHarness.idleUntil(() -> AppHarness.texts(rows(list).getView(0, null, list)).contains(text));
	}

	@Test
	public void thirdPartyBindingLogsInTheUserOfThePhone() throws Exception {
		// Clears the current user so that the later isLogined check can only pass through this
		// binding.
		app().mUserInfo = null;
		ThirdPartyLoginActivity bind = AppHarness.start(ThirdPartyLoginActivity.class,
				ThirdPartyLoginActivity.getIntent(app(), "2", "wx-openid-1", "微信用户", "", "1").putExtra("platform", Wechat.NAME));
		((EditText) bind.findViewById(R.id.user_account_number_edit)).setText("13700000002");
		((EditText) bind.findViewById(R.id.identifying_code_edit)).setText("000000");
		bind.findViewById(R.id.login_btn).performClick();
		// The first attempt uses a made-up code, and the test waits for the rejection toast before
		// fetching the real code.
		AppHarness.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// Asks the service for the code it sent to this phone and reads the "verify" field through
		// RAW.
		String sms = ((JsonNode) ws().commit("getVerifyCode", map("userCode", "13700000002"), false, RAW)).path("verify").asText();
		((EditText) bind.findViewById(R.id.identifying_code_edit)).setText(sms);
		bind.findViewById(R.id.login_btn).performClick();
		// The binding screen finishes only after the binding and login succeed.
		AppHarness.idleUntil(bind::isFinishing);
		assertTrue(app().isLogined());
		assertEquals("13700000002", app().mUserInfo.userCode);
		// logout finds the platform by the name kept, as after a direct login
		assertEquals(Wechat.NAME, Config.getInstance().getThirdPartyLoginType());
		// the login screen's check now finds the phone bound to the account
		JsonNode bound = (JsonNode) ws().commit("thirdLoginValidate", map("userId", "wx-openid-1", "thirdType", "2"), false, RAW);
		assertEquals("13700000002", bound.path("userCode").asText());
	}

	@Test
	public void registeredUserHasTheAgeOfItsBirthday() throws Exception {
		// The birthday is 30 years back plus one day, so the 30th birthday is tomorrow. Only
		// completed years count, so the age must be 29, not 30.
		Calendar birth = Calendar.getInstance();
		birth.add(Calendar.YEAR, -30);
		birth.add(Calendar.DAY_OF_MONTH, 1);
		Contact me = (Contact) ws().registerUser("13700000003", "123456", "小新", 0, DateUtil.toDateStr(birth),
				"/images/x.png", "", null, 1, null);
		assertEquals(29, me.age);
	}

	@Test
	public void mentorChangesTheRoomAndListsPaymentsApart() throws Exception {
		// Logs in before the screen starts, since the received-orders list is loaded for the
		// current user.
		login("13900000000");
		AppHarness.hostEmbeddedActivities();
		OrderOfReceiveListNewActivity received = AppHarness.start(OrderOfReceiveListNewActivity.class,
				OrderOfReceiveListNewActivity.getIntent(app(), false));
		ListView list = (ListView) received.findViewById(R.id.pull_listview1);
		// Waits until the first page of received orders has loaded.
		AppHarness.idleUntil(() -> rows(list).getCount() > 0);
		// The first row's edit button opens a dialog where the room is typed; OK sends it, and the
		// row's reserverResult must then hold the new room.
		rows(list).getView(0, null, list).findViewById(R.id.balcony_edit_btn).performClick();
		Dialog room = ShadowDialog.getLatestDialog();
		((EditText) room.findViewById(R.id.manage_order_input)).setText("0803");
		room.findViewById(R.id.dialog_ok).performClick();
		AppHarness.idleUntil(() -> "0803".equals(((OrderOfReserve) rows(list).getItem(0)).reserverResult));

		// opened again, the screen shows the stored room; "收款" lists only settled orders
		received = AppHarness.start(OrderOfReceiveListNewActivity.class, OrderOfReceiveListNewActivity.getIntent(app(), false));
		// The screen is started a second time, so the room shown must come from the service's
		// store, not from the first screen's memory.
		ListView again = (ListView) received.findViewById(R.id.pull_listview1);
		untilRowShows(again, "0803");
		// The filter tab tagged 2 reloads the list, and the only order here must drop out of it.
		received.findViewById(R.id.order_list_filter_view).findViewWithTag(2).performClick();
		AppHarness.idleUntil(() -> rows(again).getCount() == 0);
	}

	@Test
	public void mentorConfirmsASetMealByItsConsumptionCode() throws Exception {
		login("13900000000");
		AppHarness.hostEmbeddedActivities();
		OrderOfReceiveListNewActivity received = AppHarness.start(OrderOfReceiveListNewActivity.class,
				OrderOfReceiveListNewActivity.getIntent(app(), false));
		View tabs = received.findViewById(R.id.order_list_filter_view);
		ListView list = (ListView) received.findViewById(R.id.pull_listview1);
		// The tab tagged 3 lists set-meal orders, and its first row must first show the
		// not-yet-used status.
		tabs.findViewWithTag(3).performClick();
		untilRowShows(list, "未使用");
		((EditText) received.findViewById(R.id.identify_consumption_edit)).setText("SM202401010001");
		received.findViewById(R.id.identify_consumption_btn).performClick();
		// After a successful confirmation by consumption code, the screen switches itself to the
		// tab tagged 2. Going back to tab 3 must show the row's status changed.
		AppHarness.idleUntil(() -> tabs.findViewWithTag(2).isSelected());
		tabs.findViewWithTag(3).performClick();
		untilRowShows(list, "已使用");
	}

	@Test
	public void mentorPassMakesTheUserAMentorAtTheNextLogin() throws Exception {
		// A new account is registered and made the current user, so the pass screen acts for that
		// account.
		app().mUserInfo = (Contact) ws().registerUser("13700000005", "123456", "小新", 0, "1995-05-05", "/images/x.png",
				"", null, 1, null);
		MentorApplyPassActivity pass = AppHarness.start(MentorApplyPassActivity.class, MentorApplyPassActivity.getIntent(app()));
		pass.findViewById(R.id.btn_mentor_apply_pass).performClick();
		AppHarness.idleUntil(pass::isFinishing);
		// Logs in again and checks the isClickMentor flag on the Contact that the new login
		// returns.
		login("13700000005");
		assertEquals(1, app().mUserInfo.isClickMentor);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void changesKeepTheStoredFieldsAndTheirKinds() throws Exception {
		// a party accepts two members: both find it among their accepted parties
		for (String member : new String[] { "2", "1" })
			ws().commit("SubmitAccept", map("isAccept", "1", "partyId", "1", "memberId", member, "cityId", "310100"), false, null);
		// Each member's accepted-party list must include party 1. The member id is the assertion
		// message, so a failure names the member.
		for (String member : new String[] { "2", "1" }) {
			List<Party> accepted = (List<Party>) ((ResponseResult) ws().listContents("AcceptParty", 0, 10,
					map("memberId", member), false, null)).mContent;
			boolean found = false;
			for (Party party : accepted)
				found |= party.partyId.equals("1");
			assertTrue(member, found);
		}
		// a mentor application's service phone is the mentor's phone, not the account's
		login("13800000000");
		ws().commit("SubmitMentor", map("mobile", "13911112222", "realName", "王小明", "mentorShopName", "星光KTV"), true, null);
		// Logs in again so the Contact is read fresh from the store after the mentor application
		// was saved.
		login("13800000000");
		assertEquals("13800000000", app().mUserInfo.mobile);
		assertEquals("13911112222", app().mUserInfo.mentorMobile);
	}

	@Test
	public void loginChecksPasswordAndLogoutEndsSession() throws Exception {
		// A wrong password comes back as a ResponseResult with a non-zero code and the service's
		// message, not as a Contact.
		Object bad = ws().login("13800000000", Encrypt.md5("654321"), false, 0, 0);
		assertTrue(bad instanceof ResponseResult);
		assertTrue(((ResponseResult) bad).code != 0);
		assertEquals("用户名或密码错误", ((ResponseResult) bad).msg);
		Object unknown = ws().login("13900000009", Encrypt.md5("123456"), false, 0, 0);
		assertTrue(((ResponseResult) unknown).code != 0);

		// A correct login yields fixture member 1.
		Contact me = (Contact) ws().login("13800000000", Encrypt.md5("123456"), false, 31.2, 121.4);
		assertEquals(1, me.memberId);
		assertEquals("13800000000", me.userCode);

		// The current user is set before logout, the call that ends that user's session.
		app().mUserInfo = me;
		Object out = ws().logout();
		assertTrue(!(out instanceof ResponseResult));
		// The session is gone: a second logout is refused.
		Object again = ws().logout();
		// The refusal code for the ended session is 3.
		assertEquals(3, ((ResponseResult) again).code);
	}

	@Test
	public void savedLoginLogsInAtStart() throws Exception {
		AppHarness.hostEmbeddedActivities();
		// Marks first boot done, sets a default city and stores an auto-login with the fixture
		// password. With these, the launch screen goes on to MainActivity and logs in there.
		Config.getInstance().setFirstBoot(false);
		City city = new City();
		city.areaId = "310100";
		city.areaName = "上海市";
		Config.getInstance().setDefaultCity(city);
		Config.getInstance().setAutoLogin(true, "13800000000", Encrypt.md5("123456"));
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		AppHarness.follow(MainActivity.class);
		assertEquals(1, app().mUserInfo.memberId);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsArePagedAndDetailsFoundById() throws Exception {
		// The second argument counts pages from 0, and the size is 3 per page. Eleven records give
		// 4 pages, since 11 / 3 rounded up is 4. Page 0 is reported as index 1 and holds records 1
		// to 3.
		ResponseResult first = (ResponseResult) ws().listContents("Business", 0, 3, null, false, null);
		List<Business> shops = (List<Business>) first.mContent;
		assertEquals(3, shops.size());
		PageInfo page = (PageInfo) first.mAppendInfo;
		assertEquals(1, page.index);
		assertEquals(11, page.totalRecord);
		assertEquals(4, page.totalPage);
		assertTrue(page.hasNextPage);

		// Page 3, the fourth and last, holds records 10 and 11, so only 2 rows come back and
		// hasNextPage is false.
		ResponseResult second = (ResponseResult) ws().listContents("Business", 3, 3, null, false, null);
		List<Business> rest = (List<Business>) second.mContent;
		assertEquals(2, rest.size());
		assertTrue(!((PageInfo) second.mAppendInfo).hasNextPage);
		assertTrue(rest.get(0).shopId != shops.get(0).shopId);

		// The request's filters narrow the list.
		Map<String, String> filter = new HashMap<String, String>();
		// Only one fixture shop matches this keyword.
		filter.put("keyword", "星光");
		List<Business> found = (List<Business>) ((ResponseResult) ws().listContents("Business", 0, 10, filter,
				false, null)).mContent;
		assertEquals(1, found.size());

		Business detail = (Business) ws().getContent("Business", shops.get(0).shopId, null, false, null);
		assertEquals(shops.get(0).name, detail.name);
		// An id with no shop comes back as a ResponseResult with a non-zero code instead of a
		// Business.
		Object missing = ws().getContent("Business", 999, null, false, null);
		assertTrue(((ResponseResult) missing).code != 0);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void submittedOrderShowsInTheOrderList() throws Exception {
		Map<String, String> mine = new HashMap<String, String>();
		mine.put("memberId", "1");
		ResponseResult before = (ResponseResult) ws().listContents(OrderElement.class.getSimpleName(), 0, 10, mine,
				false, null);
		// The count is taken first because other tests may already have added orders for member 1
		// to the shared store.
		int count = ((List<?>) before.mContent).size();

		SubmitElement order = new SubmitElement();
		order.memberId = "1";
		order.contract = "王小明";
		order.mobile = "13800000000";
		order.shopId = "1";
		order.shopName = "星光KTV";
		order.amounts = 188;
		GoodsElement room = new GoodsElement();
		room.mGoodsName = "中包";
		HashMap<String, GoodsElement> goods = new HashMap<String, GoodsElement>();
		goods.put("1", room);
		order.setGoods(goods);
		// params() turns the SubmitElement, goods included, into the request's fields.
		OrderInfo sent = (OrderInfo) ws().commit("SubmitOrder", order.params(), false, null);
		assertNotNull(sent);

		ResponseResult after = (ResponseResult) ws().listContents(OrderElement.class.getSimpleName(), 0, 10, mine,
				false, null);
		List<OrderElement> orders = (List<OrderElement>) after.mContent;
		assertEquals(count + 1, orders.size());
		// The new order is expected at the end of member 1's list.
		OrderElement added = orders.get(orders.size() - 1);
		assertEquals(188f, added.amounts, 0.01);
		assertEquals("星光KTV", added.shop.name);
	}

	@Test
	public void uploadSendsTheImageAsMultipart() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("memberId", "1");
		// A 4 by 4 bitmap is enough to make the upload a multipart request with an image part.
		Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ResponseResult r = (ResponseResult) ws().uploadImage("1", "1", image, params, false, null);
		assertEquals(0, r.code);
		// The reply's content is the path under which the server stored the upload.
		assertTrue(((String) r.mContent).startsWith("/images/upload_"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void contactUploadMarksTheMembersFollowedAlready() throws Exception {
		// The address book goes as a JSON array string in the "contact" field. Its phone is that
		// of an existing member, one member 1 already follows.
		String book = "[{\"contact\":\"莉莉\",\"mobile\":\"13900000000\"}]";
		List<Contact> found = (List<Contact>) ((ResponseResult) ws().commit("uploadContact",
				map("memberId", "1", "contact", book), false, new ContentListParser<Contact>())).mContent;
		// The contact's name comes back as nickName, and isCollected 1 marks the member as
		// followed.
		assertEquals("莉莉", found.get(0).nickName);
		assertEquals(1, found.get(0).isCollected);
	}

	@Test
	public void failedRequestsGiveTheErrorResults() throws Exception {
		// No server listens there.
		WebServiceController down = new WebServiceController(app(), "http://127.0.0.1:1");
		// Both calls must return the very same shared ResultErrNetwork object, which assertSame
		// checks, when the connection to a closed port fails.
		assertSame(ResponseResult.ResultErrNetwork, down.listContents("Business", 0, 10, null, false, null));
		assertSame(ResponseResult.ResultErrNetwork, down.login("13800000000", "x", false, 0, 0));
		// A page that is no JSON envelope.
		WebServiceController garbage = new WebServiceController(app(), "http://127.0.0.1:" + AppHarness.PORT + "/app");
		// The real port under the "/app" path answers with something that is not the JSON
		// envelope, which must give the shared ResultErrService object.
		assertSame(ResponseResult.ResultErrService, garbage.getContent("Business", 1, null, false, null));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listParserBuildsRegisteredTypesAndPaging() throws Exception {
		ObjectMapper m = new ObjectMapper();
		// A single object under the key, not an array, still gives a one-element list. Index 2 of
		// 3 pages means a next page exists.
		ResponseResult one = (ResponseResult) new ContentListParser().parse("shops",
				m.readTree("{\"shops\":{\"shopId\":7,\"name\":\"A\"},\"pageInfo\":{\"index\":2,\"totalPage\":3}}"));
		List<Business> list = (List<Business>) one.mContent;
		assertEquals(1, list.size());
		assertEquals(7, list.get(0).shopId);
		assertTrue(((PageInfo) one.mAppendInfo).hasNextPage);
		// A reply without the key gives an empty list and no paging info instead of failing.
		ResponseResult none = (ResponseResult) new ContentListParser().parse("shops", m.readTree("{}"));
		assertEquals(0, ((List<?>) none.mContent).size());
		assertEquals(null, none.mAppendInfo);
	}
}
