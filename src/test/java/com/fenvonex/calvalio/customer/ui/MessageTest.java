/*
 * Drives the message tab's chat history, the notice lists and a notice's details, and holds
 * helpers that DiscoverTest also imports: login, home, row, the waitFor methods, child and screen.
 * Chats are seeded straight into EMChatManager conversations with receive, while notices come from
 * the harness server. tap refills a notice list with one hand-made Message to see which screen
 * each type and link leads to. Waits hand AppHarness.idleUntil a condition on an adapter count or
 * on the latest toast.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.City;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Message;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.transaction.WebServiceController;
import com.bravobex.studio.util.Encrypt;
import com.bravobex.studio.util.Session;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message tab: chat history, notices, message types, a notice's details and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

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

	static RoadApp app() {
		return (RoadApp) RoadApp.getApplication();
	}

	/**
	 * Logs in through the demo web service controller with the phone number and the MD5 of the
	 * password. The returned Contact is stored as the app's user, so later screens see a logged-in
	 * user.
	 */
	static void login() throws Exception {
		Object user = ((WebServiceController) app().getWebServiceController("demo")).login("13800000000",
				Encrypt.md5("123456"), false, 0, 0);
		app().mUserInfo = (Contact) user;
	}

	/** The app's start, past the first boot, into the home screen with Shanghai chosen. */
	static MainActivity home() {
		// First boot is turned off and a default city is set before the launch screen is built;
		// the MainActivity it leads to is followed and returned.
		Config.getInstance().setFirstBoot(false);
		City city = new City();
		city.areaId = "310100";
		city.areaName = "上海市";
		Config.getInstance().setDefaultCity(city);
		Robolectric.buildActivity(LaunchScreenActivity.class).setup();
		return AppHarness.follow(MainActivity.class);
	}

	static List<String> row(ListView list, int position) {
		// Builds a fresh row view from the adapter, so the texts reflect the item even when its
		// row is off screen.
		return AppHarness.texts(list.getAdapter().getView(position, null, list));
	}

	static void waitForCount(final Adapter adapter, final int count) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly count items, unlike waitForRows, which accepts at least count.
				return adapter.getCount() == count;
			}
		});
	}

	static void waitForRows(final ListView list, final int count) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() >= count;
			}
		});
	}

	static void waitForToast(final String text) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static View withText(View root, String text) {
		// Depth-first search for the first TextView whose whole text equals text. It returns null
		// if none matches, and a caller that clicks the result then fails.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static Activity child(ActivityGroup group, String id) {
		// Looks up an embedded activity by the id it was started under in the group.
		return group.getLocalActivityManager().getActivity(id);
	}

	static void receive(String from, String text, long time) {
		// Builds an incoming text message with the given sender and time and adds it to the local
		// conversation for from; no network is involved.
		EMMessage in = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		in.setFrom(from);
		in.addBody(new TextMessageBody(text));
		in.setMsgTime(time);
		EMChatManager.getInstance().getConversation(from).addMessage(in);
	}

	@Test
	public void messageTabShowsChatsThenNoticesAndANoticeLeadsToItsDetails() throws Exception {
		// The chat is seeded before login, so the history lists it with an unread count of one.
		receive("lily", "今晚一起唱歌吗", System.currentTimeMillis());
		login();
		MainActivity main = home();
		main.findViewById(R.id.main_tab_bar).findViewWithTag(2).performClick();
		MessageWrapperActivity wrapper = (MessageWrapperActivity) child(main, "MessageWrapperActivity");
		ChatAllHistoryActivity chats = (ChatAllHistoryActivity) child(wrapper, "ChatAllHistoryActivity");
		ListView chatList = (ListView) chats.findViewById(R.id.chat_history_list);
		assertEquals("lily (1)", row(chatList, 0).get(0));
		assertTrue(row(chatList, 0).get(1).startsWith("今晚一起唱歌吗"));

		// The notices tab is found by its label text and clicked, which brings the notice list
		// into the wrapper.
		withText(chats.getWindow().getDecorView(), "通知").performClick();
		MessageSystemListActivity notices = (MessageSystemListActivity) child(wrapper, "MessageSystemListActivity");
		ListView list = notices.getListView();
		waitForRows(list, 3);
		// Rows count from after the header views; the third notice is the join request.
		int first = list.getHeaderViewsCount();
		List<String> apply = row(list, first + 2);
		assertEquals("莉莉", apply.get(0));
		assertTrue(apply.contains("2024年1月17日 18:00"));
		assertTrue(apply.contains("莉莉申请参加您的聚会「周五KTV欢唱局」"));

		list.performItemClick(null, first + 2, list.getItemIdAtPosition(first + 2));
		MessageDetailsActivity details = AppHarness.follow(MessageDetailsActivity.class);
		assertEquals("报名申请", details.getTitle().toString());
		// Accepting toasts and disables the button. The server's AcceptParty list for member 2
		// then holds two entries.
		details.findViewById(R.id.btn_accept).performClick();
		waitForToast("您已经同意对方的请求");
		assertFalse(details.findViewById(R.id.btn_accept).isEnabled());
		java.util.HashMap<String, String> lily = new java.util.HashMap<String, String>();
		lily.put("memberId", "2");
		ResponseResult accepted = (ResponseResult) app().getWebServiceController("demo").listContents("AcceptParty", 0,
				10, lily, false, null);
		assertEquals(2, ((List<?>) accepted.mContent).size());
	}

	@Test
	public void chatHistoryListsNewestFirstAndAChatSendsOnlyWhatIsWritten() throws Exception {
		// amy's message is a week old and bob's is current, so amy sorts last in the history.
		receive("amy", "上周见", System.currentTimeMillis() - 7 * 24 * 3600 * 1000L);
		receive("bob", "在吗", System.currentTimeMillis());
		MessageWrapperActivity wrapper = AppHarness.start(MessageWrapperActivity.class, new Intent());
		ChatAllHistoryActivity chats = (ChatAllHistoryActivity) child(wrapper, "ChatAllHistoryActivity");
		ListView list = (ListView) chats.findViewById(R.id.chat_history_list);
		int amy = list.getAdapter().getCount() - 1;
		assertEquals("amy (1)", row(list, amy).get(0));

		list.performItemClick(null, amy, amy);
		Intent next = AppHarness.nextStarted();
		assertEquals("amy", next.getStringExtra("userId"));
		ChatActivity chat = AppHarness.start(ChatActivity.class, next);
		assertEquals("amy", chat.getTitle().toString());
		ListView messages = (ListView) chat.findViewById(R.id.chat_list);
		assertEquals("amy: 上周见", messages.getAdapter().getItem(0));
		// Opening the chat clears amy's unread count. An empty send adds nothing, while a written
		// message appears as the second row and clears the input.
		assertEquals(0, EMChatManager.getInstance().getConversation("amy").getUnreadMsgCount());
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(1, messages.getAdapter().getCount());
		((EditText) chat.findViewById(R.id.chat_input)).setText("好的");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals("我: 好的", messages.getAdapter().getItem(1));
		assertEquals("", ((EditText) chat.findViewById(R.id.chat_input)).getText().toString());

		// After the refresh, amy's conversation holds the newest message, so it moves to the top
		// with no unread count.
		chats.refresh();
		assertEquals("amy", row(list, 0).get(0));
		assertTrue(row(list, 0).get(1).startsWith("好的"));
	}

	@Test
	public void aMessageTypeOpensTheNoticesUnderItsName() throws Exception {
		MessageSystemTypeListActivity types = AppHarness.start(MessageSystemTypeListActivity.class, new Intent());
		ListView list = (ListView) types.findViewById(R.id.list);
		// Seven types are listed. Position 3 is the dynamic type, whose string resource id travels
		// as the type extra and becomes the notice list's title.
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(row(list, 3).contains(types.getString(R.string.message_type_dynamic)));
		list.performItemClick(null, 3, 3);
		Intent next = AppHarness.nextStarted();
		assertEquals(R.string.message_type_dynamic, next.getIntExtra("type", 0));
		MessageListActivity notices = AppHarness.start(MessageListActivity.class, next);
		assertEquals(types.getString(R.string.message_type_dynamic), notices.getTitle().toString());
		waitForRows(notices.getListView(), 3);
	}

	static Message message(int type, String title, String url) {
		// infoId 7 is what a party notice passes on as the party id, and content is the HTML the
		// plain web screen receives.
		Message m = new Message();
		m.newsType = type;
		m.title = title;
		m.newsUrl = url;
		m.infoId = 7;
		m.launchId = 2;
		m.content = "<p>正文</p>";
		return m;
	}

	/** Taps the message in a notice list and answers the screen it asks for (null: none). */
	static Intent tap(MessageListActivity notices, Message m) {
		// Empties the adapter and adds only m, so the single row sits right after the headers.
		notices.mAdapter.clear();
		notices.mAdapter.addItem(m);
		notices.mAdapter.notifyDataSetChanged();
		ListView list = notices.getListView();
		int position = list.getHeaderViewsCount();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return AppHarness.nextStarted();
	}

	static String screen(Intent intent) {
		// The greedy regex removes everything through the last dot: ".customer.ui.LoginActivity"
		// or a fully qualified name both give "LoginActivity".
		return intent.getComponent().getShortClassName().replaceAll(".*\\.", "");
	}

	@Test
	public void aNoticeLeadsToTheScreenItsLinkOrTypeNames() throws Exception {
		login();
		MessageListActivity notices = AppHarness.start(MessageListActivity.class, new Intent());
		assertEquals("通知", notices.getTitle().toString());
		waitForCount(notices.mAdapter, 3);
		// Type 191 with a link opens the newer web screen, and without one it opens party details.
		// Types 192 and 196 go to the reserve or receive order info by type and title.
		Intent web = tap(notices, message(191, "活动", "http://127.0.0.1:18080/app/a.html"));
		assertEquals("WebViewNewActivity", screen(web));
		Intent text = tap(notices, message(108, "公告", ""));
		assertEquals("WebViewActivity", screen(text));
		assertEquals("<p>正文</p>", text.getStringExtra(WebViewActivity.EXTRA_CONTENT));
		Intent party = tap(notices, message(191, "聚会", ""));
		assertEquals("ProcessDetailsActivity", screen(party));
		assertEquals("7", party.getStringExtra(ProcessDetailsActivity.EXTRA_PARTY_ID));
		assertEquals("OrderOfReserveInfoActivity", screen(tap(notices, message(192, "取消预约", ""))));
		assertEquals("OrderOfReceiveInfoActivity", screen(tap(notices, message(192, "预约", ""))));
		assertEquals("OrderOfReceiveInfoActivity", screen(tap(notices, message(196, "取消预约", ""))));
		assertEquals("DynamicDetailsActivity", screen(tap(notices, message(195, "赞消息", ""))));
		assertEquals("ContactDetailsActivity", screen(tap(notices, message(190, "关注", ""))));
		// Type 1 opens nothing and leaves the list open.
		assertNull(tap(notices, message(1, "欢迎加入", "")));
		assertFalse(notices.isFinishing());

		// Type 198 asks for the home screen on tab 3, marks the stored user as verified (1) and
		// finishes the list.
		Intent home = tap(notices, message(198, "认证通过", ""));
		assertEquals(3, home.getIntExtra(greendroid.app.GDActivity.EXTRA_HOME_TAB, 0));
		assertEquals(1, app().mUserInfo.verifyStatus);
		assertTrue(notices.isFinishing());
	}

	@Test
	public void noticeDetailsShowActionsOnlyForAChatUserAndAskForLogin() throws Exception {
		// Without a chat user on the message, all four action buttons stay invisible.
		Session.getSession().put("content", message(194, "报名申请", ""));
		MessageDetailsActivity details = AppHarness.start(MessageDetailsActivity.class, new Intent());
		for (int id : new int[] { R.id.btn_accept, R.id.btn_reject, R.id.btn_chat, R.id.btn_view }) {
			assertEquals(View.INVISIBLE, details.findViewById(id).getVisibility());
		}

		Message apply = message(194, "报名申请", "");
		apply.hxUserName = "lily";
		apply.infoId = 99;
		Session.getSession().put("content", apply);
		details = AppHarness.start(MessageDetailsActivity.class, new Intent());
		// With hxUserName set, the actions show, and the detail web view loads the enrolment page
		// for infoId 99 and member 2.
		assertEquals(View.VISIBLE, details.findViewById(R.id.btn_accept).getVisibility());
		assertEquals("http://127.0.0.1:18080/app/enrolldetail.html?partyId=99&memberId=2",
				shadowOf(details.mDetailWebView).getLastLoadedUrl());
		// Logged out, accept asks for LoginActivity first.
		details.findViewById(R.id.btn_accept).performClick();
		assertEquals("LoginActivity", screen(AppHarness.nextStarted()));
		// The login for 查看 replays 查看, not 同意.
		details.findViewById(R.id.btn_view).performClick();
		assertEquals(R.id.btn_view, shadowOf(details).getNextStartedActivityForResult().requestCode);

		// After login, reject disables its button while its request runs. The server answers not
		// found for infoId 99, and both buttons are enabled again.
		login();
		details.findViewById(R.id.btn_reject).performClick();
		assertFalse(details.findViewById(R.id.btn_reject).isEnabled());
		waitForToast("记录不存在");
		assertTrue(details.findViewById(R.id.btn_reject).isEnabled());
		assertTrue(details.findViewById(R.id.btn_accept).isEnabled());
	}
}
