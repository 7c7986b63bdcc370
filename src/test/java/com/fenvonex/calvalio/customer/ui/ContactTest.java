/*
 * Robolectric tests drive the app's contact and mentor screens against a local server that
 * AppHarness starts once for the whole class. Each test starts logged out in a fixed city, opens a
 * screen through AppHarness, waits with AppHarness.idleUntil on conditions built from the screen's
 * pending network count and adapter sizes, then checks started intents, toasts, dialogs and the
 * texts drawn on screen. What the server records (follows, favourites, a mentor application) is
 * read back by calling the "demo" web service controller directly, as followed() does. The
 * PhoneBook provider answers the contact import with rows from a static list that setUp empties.
 */
package com.fenvonex.calvalio.customer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;
import com.bravobex.studio.util.Encrypt;
import com.fenvonex.calvalio.customer.AppHarness;
import com.fenvonex.calvalio.customer.RoadApp;
import com.fenvonex.calvalio.customer.config.Config;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.fenvonex.calvalio.customer.sdcard.SearchHistoryRecords;
import com.fenvonex.calvalio.customer.wigdet.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import greendroid.app.GDActivity;
import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;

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
 * Contacts and mentors: the people lists, search, a person's card (labels, services, set meals,
 * favourable dynamics, follow, share, chat), adding and importing contacts, the mentor steps.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

	/**
	 * The running application, fetched again in every setUp; login() signs a member in by setting
	 * its mUserInfo.
	 */
	private RoadApp mApp;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before any test; setUp resets only client state, so changes a test makes on
		// the server are still there for the tests after it.
		AppHarness.startServer();
	}

	@AfterClass
	public static void stopServer() {
		AppHarness.stopServer();
	}

	@Before
	public void setUp() throws Exception {
		// Screens embedded in activity groups are hosted before each test so the group tests can
		// reach their children through child().
		AppHarness.hostEmbeddedActivities();
		mApp = (RoadApp) RoadApp.getApplication();
		// A null user means every test starts logged out; tests that need a member call login()
		// themselves.
		mApp.mUserInfo = null;
		// The city is set in every setUp so each test reads the same area from mCity, whatever an
		// earlier test left there.
		mApp.mCity.areaId = "310100";
		mApp.mCity.areaName = "上海市";
		// ROWS is static and outlives a test, so it is emptied here; the import test relies on
		// starting with no phone rows.
		PhoneBook.ROWS.clear();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void discoverSwitchesToPeopleListAndBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab tagged with the Integer 1 selects the discover page, which is then looked up by
		// its embedded id.
		main.findViewById(R.id.main_tab_bar).findViewWithTag(1).performClick();
		DiscoverWrapperActivity discover = (DiscoverWrapperActivity) main.getLocalActivityManager()
				.getActivity("DiscoverWrapperActivity");
		// The second side of the mixed list's switch moves the discover group to its people list.
		switchView(child(discover, "MixedListWrapperActivity")).getChildAt(1).performClick();

		ContactListWrapperActivity people = child(discover, "ContactListWrapperActivity");
		// Waits until the people list holds exactly two rows, then reads their names.
		List<String> shown = rows(people, 2);
		assertTrue(shown.contains("小明") && shown.contains("莉莉"));
		// a row opens that person's card
		clickRow(people, indexOf(people, "莉莉"));
		Intent card = AppHarness.nextStarted();
		assertEquals(ContactDetailsActivity.class.getName(), card.getComponent().getClassName());
		// The card is started with the member id of the tapped row, here member 2.
		assertEquals(2, card.getIntExtra("memberId", 0));

		// The first side of the people list's own switch moves the group back to index 0.
		switchView(people).getChildAt(0).performClick();
		assertEquals(0, discover.mCurIndex);
	}

	@Test
	public void mentorListHoldsOnlyMentors() throws Exception {
		// The list type extra 2 is what this mentor list is started with; only one of the two
		// fixture members is a mentor, so one row is expected.
		ContactMentorListActivity mentors = startList(ContactMentorListActivity.class, 2);
		assertEquals("[莉莉]", rows(mentors, 1).toString());
		clickRow(mentors, 0);
		Intent card = AppHarness.nextStarted();
		assertEquals(2, card.getIntExtra("memberId", 0));
		// A mentor's card is started with the vip extra set.
		assertTrue(card.getBooleanExtra("vip", false));
	}

	@Test
	public void favoritePeopleNeedLoginAndCancelRemovesThem() throws Exception {
		FavoriteWrapperActivity group = AppHarness.start(FavoriteWrapperActivity.class,
				new Intent(mApp, FavoriteWrapperActivity.class));
		// Logged out, picking the people side of the favourites switch only starts the login
		// screen.
		switchView(child(group, "ProcessFavoriteListActivity")).getChildAt(1).performClick();
		assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());

		// Signs in as the account that the later checks treat as member 1.
		login("13800000000");
		// The group is started again so that its screens are built with the member signed in.
		group = AppHarness.start(FavoriteWrapperActivity.class, new Intent(mApp, FavoriteWrapperActivity.class));
		switchView(child(group, "ProcessFavoriteListActivity")).getChildAt(1).performClick();
		final ContactFavoriteListActivity people = child(group, "ContactFavoriteListActivity");
		// Waits until the people list has loaded and holds at least one row.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending(people) == 0 && people.mAdapter.getCount() > 0;
			}
		});
		int before = people.mAdapter.getCount();
		int row = indexOf(people, "莉莉");
		// Each row carries its own cancel button, read from a freshly built row view.
		TextView cancel = (TextView) rowView(people, row).findViewById(R.id.btn_delete);
		assertEquals("取消收藏", cancel.getText().toString());
		cancel.performClick();
		// The row goes from the adapter at once; the server's follow list is checked separately
		// below, once its request has been delivered.
		assertEquals(before - 1, people.mAdapter.getCount());
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !followed(1).contains(2);
			}
		});
	}

	@Test
	public void favoritePartiesShowTheKeptPartyAndEachSwitchMarksItsOwnSide() throws Exception {
		login("13800000000");
		HashMap<String, String> keep = new HashMap<String, String>();
		keep.put("memberId", "1");
		keep.put("infoId", "2");
		keep.put("infoType", "3");
		// Stores a favourite of type 3 directly on the server so the parties list has a row to
		// show once it loads.
		mApp.getWebServiceController("demo").commit("favarite", keep, false, null);
		FavoriteWrapperActivity group = AppHarness.start(FavoriteWrapperActivity.class,
				new Intent(mApp, FavoriteWrapperActivity.class));
		final ProcessFavoriteListActivity parties = child(group, "ProcessFavoriteListActivity");
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return pending(parties) == 0 && parties.mAdapter.getCount() > 0;
			}
		});
		// The kept party's title appears among the first row's texts, and tapping it opens the
		// party details screen.
		assertTrue(AppHarness.texts(rowView(parties, 0)).contains("周末酒吧音乐夜"));
		clickRow(parties, 0);
		assertEquals(ProcessDetailsActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());

		// Two rounds check that the switch marks are set again on each return, not only on the
		// first pass: each list's own switch shows the side of the list that is open.
		for (int round = 0; round < 2; round++) {
			switchView(parties).getChildAt(1).performClick();
			ContactFavoriteListActivity people = child(group, "ContactFavoriteListActivity");
			assertTrue(switchView(people).getChildAt(1).isSelected());
			switchView(people).getChildAt(0).performClick();
			assertTrue(switchView(parties).getChildAt(0).isSelected());
		}
	}

	@Test
	public void searchPeopleByNickname() throws Exception {
		ContactSearchListActivity search = AppHarness.start(ContactSearchListActivity.class,
				new Intent(mApp, ContactSearchListActivity.class));
		// With an empty keyword the search only shows a toast and the list stays empty once no
		// task is pending.
		clickAction(search, R.id.search);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		AppHarness.idleUntil(idle(search));
		assertEquals(0, search.mAdapter.getCount());

		((EditText) search.getGDActionBar().findViewById(R.id.et_search_key)).setText("莉");
		clickAction(search, R.id.search);
		assertEquals("[莉莉]", rows(search, 1).toString());
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result_layout).getVisibility());
		clickRow(search, 0);
		assertEquals(2, AppHarness.nextStarted().getIntExtra("memberId", 0));
	}

	@Test
	public void peopleSearchHistoryShowsPicksAndClears() throws Exception {
		// The history is a singleton kept across tests, so it is cleared and given one keyword
		// before the screen reads it.
		SearchHistoryRecords.getInstance().clearHisRecords();
		SearchHistoryRecords.getInstance().addItem("莉");
		ContactSearchListActivity search = AppHarness.start(ContactSearchListActivity.class,
				new Intent(mApp, ContactSearchListActivity.class));
		ListView history = (ListView) search.findViewById(R.id.list_history);
		assertEquals("莉", AppHarness.texts(history.getAdapter().getView(0, null, history)).get(0));
		// Tapping a history entry runs the search for that keyword.
		history.performItemClick(null, 0, 0);
		assertEquals("[莉莉]", rows(search, 1).toString());

		// The last adapter position is the clear footer; after the tap only that footer remains,
		// so the count is 1 and the stored keywords are empty.
		View footer = history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history);
		assertTrue(AppHarness.texts(footer).contains("清除记录"));
		footer.performClick();
		assertEquals(1, history.getAdapter().getCount());
		assertEquals(0, SearchHistoryRecords.getInstance().keywordArr.size());
	}

	@Test
	public void searchMentorsByKeyword() throws Exception {
		ContactSearchActivity search = AppHarness.start(ContactSearchActivity.class,
				new Intent(mApp, ContactSearchActivity.class));
		((EditText) search.getGDActionBar().findViewById(R.id.et_search_key)).setText("莉");
		clickAction(search, R.id.search);
		// The mentor search finds member 2 by part of her name.
		assertEquals("[莉莉]", rows(search, 1).toString());

		((EditText) search.getGDActionBar().findViewById(R.id.et_search_key)).setText("小明");
		clickAction(search, R.id.search);
		// Member 1 is no mentor, so count waits until the result list holds zero rows.
		assertEquals(0, count(search, 0));
	}

	@Test
	public void mentorCardShowsInfoLabelsServicesSetMealsAndDynamics() throws Exception {
		ContactDetailsActivity card = openCard(2);
		List<String> shown = shown(card);
		// Each string must be among the texts drawn on the laid-out card: name, signature, labels,
		// service, set meal, dynamic, shop and the consult button.
		for (String s : new String[] { "莉莉", "KTV 达人，带你玩转上海夜生活", "热情", "专业", "陪唱", "欢唱派对套餐", "今晚在星光KTV，欢迎来玩",
				"星光KTV", "在线咨询" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// the dynamics tab shows the dynamics list in place of the card's blocks
		card.findViewById(R.id.dynamic_tab).performClick();
		shown = shown(card);
		assertFalse(shown.contains("欢唱派对套餐"));
		assertTrue(shown.contains("今晚在星光KTV，欢迎来玩"));
	}

	@Test
	public void labelDialogNeedsLoginAndCountsAPraise() throws Exception {
		ContactDetailsActivity card = openCard(2);
		card.findViewById(R.id.add_comment).performClick();
		// The add-label button opens a dialog listing the labels.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View label = labelItem(dialog, "热情");
		// Logged out, tapping a label only starts the login screen.
		label.performClick();
		assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());

		login("13800000000");
		// The count sits beside the label's container, so it is found through the container's
		// parent.
		final TextView count = (TextView) ((View) labelItem(dialog, "热情").getParent()).findViewById(R.id.count);
		final int before = Integer.parseInt(count.getText().toString());
		labelItem(dialog, "热情").performClick();
		final Dialog labels = dialog;
		// Polls until the shown count is one above the count read before the tap; the view is
		// looked up again through labelItem on every poll.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(before + 1).equals(
						((TextView) ((View) labelItem(labels, "热情").getParent()).findViewById(R.id.count)).getText()
								.toString());
			}
		});
	}

	@Test
	public void followAndUnfollowAPerson() throws Exception {
		ContactDetailsActivity card = openCard(1);
		// Logged out, the follow button starts the login screen instead of asking.
		card.findViewById(R.id.follow_containe).performClick();
		assertEquals(LoginActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());

		// Signs in as the account that the follow checks read as member 2, then reopens member 1's
		// card.
		login("13900000000");
		card = openCard(1);
		card.findViewById(R.id.follow_containe).performClick();
		// A follow asks for confirmation first; confirm() checks the message and presses OK.
		confirm("确认关注吗？");
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return followed(2).contains(1);
			}
		});
		// The card is allowed to finish its requests before the button is tapped again, which this
		// time asks to cancel the follow.
		AppHarness.idleUntil(idle(card));
		card.findViewById(R.id.follow_containe).performClick();
		confirm("确认取消关注吗？");
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !followed(2).contains(1);
			}
		});
	}

	@Test
	public void cardSharesAndOpensChatAndOrder() throws Exception {
		ContactDetailsActivity card = openCard(2);
		card.findViewById(R.id.share_containe).performClick();
		// The share button opens a list dialog once its items are ready; the test waits for both
		// the dialog and its items.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null
						&& shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems() != null;
			}
		});
		// The first item is Sina Weibo; choosing it ends in the failure toast under the test
		// runner.
		assertEquals("SinaWeibo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "分享失败".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// The chat and order buttons are tried signed in, on a fresh card.
		login("13800000000");
		card = openCard(2);
		card.findViewById(R.id.chat_line_btn).performClick();
		Intent chat = AppHarness.nextStarted();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat screen is started with the person's nickname.
		assertEquals("莉莉", chat.getStringExtra("nickname"));
		card.findViewById(R.id.edit_order_btn).performClick();
		Intent pick = AppHarness.nextStarted();
		assertEquals(BusinessListActivity.class.getName(), pick.getComponent().getClassName());
		// The order button opens the business list for member 2.
		assertEquals(2, pick.getIntExtra("memberId", 0));
	}

	@Test
	public void addContactsFromThePhoneBookAndInvite() throws Exception {
		login("13800000000");
		// Marks the phone book as not yet imported so the import menu item opens the import
		// screen; the last step checks the imported case.
		Config.getInstance().setIsImported(false);
		ContactAddActivity add = AppHarness.start(ContactAddActivity.class, new Intent(mApp, ContactAddActivity.class));
		ListView menu = (ListView) add.findViewById(R.id.contact_list);
		// Menu position 1 opens the people search and position 3 opens the import.
		menu.performItemClick(null, 1, 1);
		assertEquals(ContactSearchListActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		menu.performItemClick(null, 3, 3);
		ContactImportActivity imp = AppHarness.follow(ContactImportActivity.class);

		// Registers PhoneBook under the contacts authority, so the import reads ROWS; while ROWS
		// is empty it shows a toast and starts nothing.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		imp.findViewById(R.id.import_contact).performClick();
		assertEquals("暂无联系人", ShadowToast.getTextOfLatestToast());
		assertNull(AppHarness.nextStarted());

		// 小明 follows 莉莉 (data file): unfollowed first, she waits to be added
		HashMap<String, String> unfollow = new HashMap<String, String>();
		unfollow.put("memberId", "1");
		unfollow.put("infoId", "2");
		unfollow.put("infoType", "2");
		// Member 1's follow of member 2 is removed on the server so that member 2 turns up as a
		// friend waiting to be added.
		mApp.getWebServiceController("demo").commit("cancelFavorite", unfollow, false, null);
		// Of the three rows, the first is member 2's number written with a country code, the
		// second is a mobile number with spaces, and the third is a landline; the two groups below
		// hold one entry each, so the landline shows in neither.
		PhoneBook.ROWS.add(new Object[] { "莉莉", "+86 139-0000-0000" });
		PhoneBook.ROWS.add(new Object[] { "老王", "135 1234 5678" });
		PhoneBook.ROWS.add(new Object[] { "座机", "021-60000001" });
		imp.findViewById(R.id.import_contact).performClick();
		final ContactImportResultActivity result = AppHarness.follow(ContactImportResultActivity.class);
		final ExpandableListView list = result.getExpandableListView();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the result screen to build its two groups.
				return list.getExpandableListAdapter().getGroupCount() == 2;
			}
		});
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		assertEquals("1个好友待添加", groupName(groups, 0, list));
		assertEquals("1个好友可邀请", groupName(groups, 1, list));

		View invite = groups.getChildView(1, 0, true, null, list);
		// The invite row shows the second row's number with its spaces removed, and the invite
		// text.
		assertTrue(AppHarness.texts(invite).containsAll(java.util.Arrays.asList("老王", "13512345678", "邀 请")));
		invite.findViewById(R.id.btn_invite).performClick();
		Intent sms = AppHarness.nextStarted();
		// Inviting starts an SMS intent to that number whose body carries the signed-in member's
		// id.
		assertEquals("smsto:13512345678", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("memberId=1"));

		View friend = groups.getChildView(0, 0, true, null, list);
		assertTrue(AppHarness.texts(friend).contains("莉莉"));
		Button follow = (Button) friend.findViewById(R.id.btn_invite);
		follow.performClick();
		// The follow button's text changes at once; the server's follow list is then polled until
		// member 2 appears in member 1's follows.
		assertEquals("已关注", follow.getText().toString());
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return followed(1).contains(2);
			}
		});

		// once imported, the menu goes straight to the result
		menu.performItemClick(null, 3, 3);
		assertEquals(ContactImportResultActivity.class.getName(),
				AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void mentorPassLeadsToMentorInfo() throws Exception {
		login("13900000000");
		MentorApplyPassActivity pass = AppHarness.start(MentorApplyPassActivity.class,
				MentorApplyPassActivity.getIntent(mApp));
		// Tapping through the pass screen finishes it, opens the mentor info screen and sets
		// isClickMentor on the signed-in user.
		pass.findViewById(R.id.btn_mentor_apply_pass).performClick();
		MentorApplyInfoActivity info = AppHarness.follow(MentorApplyInfoActivity.class);
		assertTrue(pass.isFinishing());
		assertEquals(1, mApp.mUserInfo.isClickMentor);
		final ListView shops = (ListView) info.findViewById(R.id.list);
		// Waits for the shop list to hold its two shops, then checks the member's name, phone and
		// both shop names are drawn.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shops.getAdapter() != null && shops.getAdapter().getCount() == 2;
			}
		});
		List<String> shown = shown(info);
		assertTrue(shown.toString(), shown.contains("莉莉") && shown.contains("13900000000"));
		assertTrue(shown.contains("星光KTV") && shown.contains("蓝调酒吧"));
	}

	@Test
	public void mentorApplicationMessageSubmits() throws Exception {
		login("13800000000");
		// the form: the shops served are picked from the business list
		MentorApplyActivity form = AppHarness.start(MentorApplyActivity.class, MentorApplyActivity.getIntent(mApp));
		// The shops field starts the business list for picking.
		form.findViewById(R.id.mentor_apply_shops).performClick();
		Intent pick = AppHarness.nextStarted();
		assertEquals(BusinessListActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<Integer> ids = new ArrayList<Integer>(java.util.Arrays.asList(1));
		ArrayList<String> names = new ArrayList<String>(java.util.Arrays.asList("星光KTV"));
		// Hands the form a result with shop id 1 and its name, as the business list would return
		// it.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent()
				.putIntegerArrayListExtra(BusinessListActivity.RESULT_ID, ids)
				.putStringArrayListExtra(BusinessListActivity.RESULT_NAME, names));

		// the message step, as the form starts it once the ID card pictures are uploaded
		MentorApplyMessageActivity message = AppHarness.start(MentorApplyMessageActivity.class,
				MentorApplyMessageActivity.getIntent(mApp, "小明", "王小明", "310101199001011234", "13800000000",
						"/upload/front.png", "/upload/back.png"));
		List<String> shown = shown(message);
		assertTrue(shown.toString(), shown.contains("王小明") && shown.contains("310101199001011234"));
		assertTrue(shown.contains("星光KTV"));
		message.findViewById(R.id.commit_btn).performClick();
		// Submitting shows the app's reminder dialog once the request is delivered.
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof com.fenvonex.calvalio.customer.wigdet.ReminderDialog;
			}
		});
		// Confirming the reminder opens the pending audit screen, finishes the message step and
		// leaves the user's verifyStatus at 0.
		confirm("认证申请已提交，审核通过后奖励20元");
		assertEquals(MentorApplyPendingAuditActivity.class.getName(),
				AppHarness.nextStarted().getComponent().getClassName());
		assertTrue(message.isFinishing());
		assertEquals(0, mApp.mUserInfo.verifyStatus);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "1");
		// Reads member 1's mentor record back from the server to check that the picked shop and
		// status 0 were stored.
		Contact sent = (Contact) mApp.getWebServiceController("demo").getContent("Mentor", -1, (java.util.Map) params,
				false, null);
		assertEquals("星光KTV", sent.mentorShopName);
		assertEquals(0, sent.verifyStatus);
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void plainMemberCardAndOwnCard() throws Exception {
		// a member who is no mentor: dynamics at once, a chat button, no order button, no blocks
		ContactDetailsActivity card = openCard(1);
		// Member 1 is no mentor: the card shows the dynamic directly, no home tab and no add-label
		// button.
		List<String> shown = shown(card);
		assertTrue(shown.toString(), shown.contains("小明") && shown.contains("蓝调酒吧的乐队很棒"));
		assertFalse(shown.contains("主页"));
		assertNull(card.findViewById(R.id.add_comment));
		assertEquals("聊天", ((Button) card.findViewById(R.id.chat_line_btn)).getText().toString());
		assertEquals(View.GONE, card.findViewById(R.id.edit_order_btn).getVisibility());
		assertEquals(View.VISIBLE, card.findViewById(R.id.share_containe).getVisibility());

		// one's own card: no follow, no share, an edit button
		login("13800000000");
		card = openCard(1);
		assertEquals(View.GONE, card.findViewById(R.id.follow_containe).getVisibility());
		assertEquals(View.GONE, card.findViewById(R.id.share_containe).getVisibility());
		// The edit button on one's own card opens the account info screen.
		card.findViewById(R.id.person_edit).performClick();
		assertEquals(AccountInfoActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	/** The group's embedded screen id, with the group as its parent (Robolectric leaves it unset). */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T child(android.app.ActivityGroup group, String id) {
		// Looks the embedded screen up by its id, sets the group as its parent, and casts it to
		// whatever type the caller expects.
		Activity a = group.getLocalActivityManager().getActivity(id);
		shadowOf(a).setParent(group);
		return (T) a;
	}

	/** The phone book the import reads: display name and number rows. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Static so the test can fill the rows that the provider instance created by Robolectric
		 * returns; each row holds a display name and a number, in the cursor's column order.
		 */
		static final List<Object[]> ROWS = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Ignores the uri, projection, selection and sort order, and returns every row of ROWS
			// in list order under the two phone columns.
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
					ContactsContract.CommonDataKinds.Phone.NUMBER });
			for (Object[] row : ROWS) {
				c.addRow(row);
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The provider is only read; type, insert, delete and update do nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void login(String user) throws Exception {
		// The password is sent as the MD5 of the fixed test password, the same for every account;
		// the returned contact becomes mApp.mUserInfo, and the test fails at once if the app does
		// not count as signed in.
		mApp.mUserInfo = (Contact) mApp.getWebServiceController("demo").login(user, Encrypt.md5("123456"), false, 0, 0);
		assertTrue(mApp.isLogined());
	}

	/** The member ids that a member follows, as the server keeps them. */
	private List<Integer> followed(int memberId) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", String.valueOf(memberId));
		// Asks the server for the first 50 followed contacts of the member and collects each
		// entry's infoId as an int; follows past 50 are not returned.
		ResponseResult r = (ResponseResult) mApp.getWebServiceController("demo").listContents("FavoriteContact", 0, 50,
				params, false, null);
		List<Integer> ids = new ArrayList<Integer>();
		for (Object o : (List<?>) r.mContent) {
			ids.add(Integer.parseInt(((Favorite) o).infoId));
		}
		return ids;
	}

	private <T extends GDListActivity> T startList(Class<T> cls, int type) {
		// Starts a list screen with its list type extra, for example 2 for the mentor list.
		return AppHarness.start(cls, new Intent(mApp, cls).putExtra(GDListActivity.EXTRA_TYPE, type));
	}

	private ContactDetailsActivity openCard(int memberId) {
		final ContactDetailsActivity card = AppHarness.start(ContactDetailsActivity.class,
				new Intent(mApp, ContactDetailsActivity.class).putExtra("memberId", memberId));
		// Waits until the card has no pending requests, then lays it out once so later view
		// lookups see a measured tree.
		AppHarness.idleUntil(idle(card));
		shown(card);
		return card;
	}

	/** Waits until the screen's network tasks are done. */
	private static Callable<Boolean> idle(final GDActivity activity) {
		// Builds a condition for idleUntil that holds while no request of the screen is still
		// pending.
		return new Callable<Boolean>() {
			public Boolean call() {
				return pending(activity) == 0;
			}
		};
	}

	/** The network tasks of the screen not yet delivered. */
	private static int pending(GDActivity activity) {
		try {
			// Reads the network manager's private mPending count by reflection; any failure
			// becomes an AssertionError so the test fails instead of polling a broken condition.
			java.lang.reflect.Field f = activity.mNetworkManager.getClass().getDeclaredField("mPending");
			f.setAccessible(true);
			return f.getInt(activity.mNetworkManager);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for the list's adapter to hold n rows and returns the names shown in them. */
	private static List<String> rows(final GDListActivity list, final int n) {
		// Waits for exactly n rows, then reads the name view of each of the first n rows from
		// freshly built row views.
		count(list, n);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			TextView name = (TextView) rowView(list, i).findViewById(R.id.person_name);
			names.add(name.getText().toString());
		}
		return names;
	}

	private static int count(final GDListActivity list, final int n) {
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Holds only once no request is pending and the adapter holds exactly n rows; the
				// returned count is then n.
				return pending(list) == 0 && list.getListAdapter().getCount() == n;
			}
		});
		return list.getListAdapter().getCount();
	}

	private static int indexOf(GDListActivity list, String name) {
		// Scans the adapter rows in order and returns the first whose name view matches; if none
		// does, the error lists the texts of row 0.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			TextView v = (TextView) rowView(list, i).findViewById(R.id.person_name);
			if (name.equals(v.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError(name + " not among " + AppHarness.texts(rowView(list, 0)));
	}

	private static View rowView(GDListActivity list, int i) {
		// Builds row i from the list adapter with no recycled view, using the inner ListView of
		// the refreshable list as its parent.
		ListView lv = list.getListView().getRefreshableView();
		return list.getListAdapter().getView(i, null, lv);
	}

	/** Taps adapter row i of the list as the user would (the list's position counts its head rows). */
	private static void clickRow(GDListActivity list, int i) {
		ListView lv = list.getListView().getRefreshableView();
		// The inner ListView counts header rows in its positions, so adapter row 0 behind one
		// header is position 1, and its adapter and id are read at that position.
		int position = i + lv.getHeaderViewsCount();
		ListAdapter a = lv.getAdapter();
		lv.performItemClick(a.getView(position, null, lv), position, a.getItemId(position));
	}

	private static void clickAction(GDActivity activity, int itemId) {
		// Walks the action bar items by index until getItem returns null and taps the view of the
		// first item with the given id.
		for (int i = 0; activity.getGDActionBar().getItem(i) != null; i++) {
			ActionBarItem item = activity.getGDActionBar().getItem(i);
			if (item.getItemId() == itemId) {
				item.getItemView().performClick();
				return;
			}
		}
		throw new AssertionError("no action " + itemId);
	}

	private static SwitchView switchView(Activity activity) {
		// Returns the first SwitchView found depending-first from the window's root and fails if
		// the screen has none.
		View v = find(activity.getWindow().getDecorView(), SwitchView.class);
		assertNotNull(v);
		return (SwitchView) v;
	}

	private static View find(View v, Class<?> cls) {
		// Searches depth first, checking a view before its children and returning the first match,
		// or null when none of the tree matches.
		if (cls.isInstance(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), cls);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The texts the screen shows, laid out on a tall screen so that every list row is drawn. */
	private static List<String> shown(Activity activity) {
		// Measures and lays out the whole window at 1080 by 20000 pixels so that list rows are
		// drawn before the texts are collected.
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 20000);
		return AppHarness.texts(root);
	}

	/** The label item of the dialog named name (its clickable container). */
	private static View labelItem(Dialog dialog, String name) {
		List<View> found = new ArrayList<View>();
		// Gathers every label container in the dialog, then returns the first whose name view
		// reads name, or fails.
		collectById(dialog.getWindow().getDecorView(), R.id.item_container, found);
		for (View v : found) {
			if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError("no label " + name);
	}

	private static void collectById(View v, int id, List<View> out) {
		// Adds the view itself when its id matches, then every matching view below it, in
		// depth-first order.
		if (v.getId() == id) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectById(g.getChildAt(i), id, out);
			}
		}
	}

	/** The shown reminder says message; its OK button is pressed. */
	private static void confirm(String message) {
		// Checks that the latest dialog is showing and contains the message before pressing its OK
		// button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppHarness.texts(dialog.getWindow().getDecorView()).contains(message));
		dialog.findViewById(R.id.dialog_ok).performClick();
	}

	private static String groupName(ExpandableListAdapter groups, int i, ExpandableListView list) {
		// Builds the group view with the group expanded and reads its text, which here is the
		// group's title.
		return ((TextView) groups.getGroupView(i, true, null, list)).getText().toString();
	}
}
