/*
 * Shows a paged list of the parties a member joined and opens a party's details on tap. onCreate
 * fixes the member id, taken from the intent extra or else the logged-in user, then loads the
 * first page; refreshData builds the "JoinParty" query for any page, and onLoadMore asks for the
 * page after the rows already held. A click maps the list position back to an adapter row, which
 * may be a Party or a Favorite wrapping one.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.Party;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * Paged list of parties (ProcessAdapter rows). Started with GDListActivity.startListActivity:
 * lists the parties that member "memberId" joined. Subclasses list others by overriding
 * refreshData. A row opens the party's details.
 */
public class ProcessListActivity extends GDListActivity {
	/**
	 * Rows per request; onLoadMore also divides by it to find the next page number, so both uses
	 * must agree.
	 */
	protected static final int PAGE_SIZE = 10;

	protected int mMemberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra or 0 falls back to the logged-in user; with neither, the id stays 0 and
		// 0 is still sent.
		mMemberId = getIntent().getIntExtra(EXTRA_MEMBER_ID, 0);
		if (mMemberId == 0 && mApp.mUserInfo != null) {
			mMemberId = mApp.mUserInfo.memberId;
		}
		setTitle("我参与的活动");
		mAdapter = new ProcessAdapter(this);
		setListAdapter(mAdapter);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("memberId", String.valueOf(mMemberId));
			// Any exception is printed and null is returned as the page result.
			result = mApp.getWebServiceController("demo").listContents("JoinParty", pageNo, pageSize, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The page after the rows loaded so far. */
	@Override
	public Object onLoadMore() {
		// Integer division with pages counted from 0, as in onCreate: 20 rows loaded give page 2,
		// and 23 rows also give page 2.
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Header views shift positions, so subtracting them gives the adapter index; taps on
		// headers or footers fall outside 0..count-1 and are ignored.
		int index = position - l.getHeaderViewsCount();
		if (index < 0 || index >= mAdapter.getCount()) {
			return;
		}
		Object item = mAdapter.getItem(index);
		Party party = null;
		if (item instanceof Party) {
			party = (Party) item;
		} else if (item instanceof Favorite) {
			party = ((Favorite) item).party;
		}
		if (party != null) {
			ProcessDetailsActivity.startDetailActivity(this, party);
		}
	}
}
