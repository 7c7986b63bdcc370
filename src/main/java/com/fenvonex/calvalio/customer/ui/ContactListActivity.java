package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.PartyMember;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.LoadableListView;

import java.util.HashMap;

/**
 * Base of the people lists. Extras: "type" picks the list (2 the mentors, of the shop
 * "businessId" when one is given; 5 the friends of "memberId"; anything else the people near by
 * in the current city), "title" an optional title. A search bar sits above the list; the list's
 * row 0 is an empty head row (so adapter item i is list position i + 1). The filter action
 * (R.id.action_bar_search) and the bar both open the people search. A tap opens the person's
 * details.
 */
public class ContactListActivity extends GDListActivity {

	public static final int PAGE_SIZE = 10;

	/** The list of this screen (its rows follow the empty head row). */
	protected LoadableListView mPullRefreshListView;
	/** ListView choice mode used by pickers: 0 none, 1 single, 2 multiple. */
	protected int mChooseMode = 0;
	/** The filter action of the action bar; subclasses may remove it. */
	protected ActionBarItem mFilterItem;
	protected View mSearchBar;

	protected int mType;
	protected int mMemberId;
	protected int mBusinessId;
	/** The type (a search keyword for the search screens) of the last page request. */
	private String mQuery = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mType = getIntent().getIntExtra(EXTRA_TYPE, 0);
		mMemberId = getIntent().getIntExtra(EXTRA_MEMBER_ID, 0);
		mBusinessId = getIntent().getIntExtra("businessId", 0);
		String title = getIntent().getStringExtra("title");
		if (TextUtils.isEmpty(title)) {
			title = mType == 2 ? "娱乐顾问" : (mType == 5 ? "好友" : "附近的人");
		}
		getGDActionBar().setTitle(title);
		mFilterItem = addActionBarItem(R.drawable.title_icon_filtrate, R.id.action_bar_search);

		mSearchBar = findViewById(R.id.search_bar);
		if (mSearchBar != null) {
			mSearchBar.setOnClickListener(this);
		}
		mPullRefreshListView = getListView();
		// Row 0 is the (empty) head row of the pull list, so adapter item i is list position i + 1.
		mPullRefreshListView.getRefreshableView().addHeaderView(new View(this), null, false);

		mAdapter = new ContactListAdapter(this, this);
		setListAdapter(mAdapter);
		refreshDataAsync("", 0, PAGE_SIZE);
	}

	@Override
	public int createLayout() {
		return R.layout.vg_contact_list;
	}

	@Override
	public void refreshDataAsync(String type, int pageNo, int pageSize) {
		mQuery = type;
		super.refreshDataAsync(type, pageNo, pageSize);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String clazz;
			if (mType == 2 && mBusinessId > 0) {
				clazz = "setMealSelectPerson";
				params.put("shopId", String.valueOf(mBusinessId));
			} else if (mType == 5) {
				clazz = "friends";
				params.put("memberId", String.valueOf(mMemberId));
			} else {
				clazz = mType == 2 ? "mentors" : "personnearby";
				if (mApp.mCity != null) {
					params.put("cityId", String.valueOf(mApp.mCity.areaId));
				}
			}
			addFilters(params);
			result = mApp.getWebServiceController("demo").listContents(clazz, pageNo, pageSize, params, false, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		int count = getListAdapter() == null ? 0 : getListAdapter().getCount();
		return refreshData(mQuery, count / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(mQuery, 0, PAGE_SIZE);
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.action_bar_search:
		case R.id.search_bar:
			startActivity(ContactSearchListActivity.class);
			return true;
		default:
			return super.onEvent(id);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (mAdapter == null || id < 0 || id >= mAdapter.getCount()) {
			return;
		}
		Object item = mAdapter.getItem((int) id);
		if (item instanceof Favorite) {
			item = ((Favorite) item).member;
		}
		if (item instanceof Contact) {
			ContactDetailsActivity.startDetailActivity(this, (Contact) item, 0, "");
		} else if (item instanceof PartyMember) {
			PartyMember member = (PartyMember) item;
			ContactDetailsActivity.startDetailActivity(this, member.memberId, member.nickname,
					member.verifyStatus == 1, 0, "");
		}
	}
}
