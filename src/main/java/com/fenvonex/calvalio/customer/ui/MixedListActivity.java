/*
 * Loads one city's entertainment list from the "demo" web service page by page and shows it in one
 * list with two kinds of rows. The adapter unwraps each entry from an ObjectWrapper and sorts it
 * into a Dynamic row or a party row. The click handler unwraps entries the same way to choose the
 * detail screen. onCreate starts the first page, and onLoadMore and onRefreshList both go through
 * refreshData, which returns null when the request throws.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Dynamic;
import com.fenvonex.calvalio.customer.data.ObjectWrapper;
import com.fenvonex.calvalio.customer.data.Party;
import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The entertainment feed of the current city: parties and friends' posts in one list, paged by
 * 10. A party opens its detail, a post its detail.
 */
public class MixedListActivity extends GDListActivity {

	/**
	 * Rows per request; onLoadMore also divides the loaded row count by it to get the next page.
	 */
	private static final int PAGE_SIZE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("娱乐资讯");
		mAdapter = new MixedListAdapter(this);
		setListAdapter(mAdapter);
		setEmptyView(3);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("cityId", mApp.mCity.areaId);
			// A negative page is sent as 0, and the city's areaId is the only filter.
			result = mApp.getWebServiceController("demo").listContents("entertainment", pageNo < 0 ? 0 : pageNo,
					pageSize, params, true, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		// With 20 rows loaded this asks for page 2; with 25 it also asks for page 2, because the
		// integer division rounds down.
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object item = mAdapter.getItem((int) id);
		// Entries may arrive wrapped, so they are unwrapped before the type checks, as objectOf
		// does in the adapter.
		if (item instanceof ObjectWrapper) {
			item = ((ObjectWrapper) item).getObject();
		}
		if (item instanceof Party) {
			ProcessDetailsActivity.startDetailActivity(this, (Party) item);
		} else if (item instanceof Dynamic) {
			startActivity(DynamicDetailsActivity.getIntent(this, ((Dynamic) item).dynamicId, ((Dynamic) item).type));
		}
	}

	/**
	 * A ProcessListItem for a party, a DynamicListItem for a post.
	 */
	static class MixedListAdapter extends BaseListAdapter {

		MixedListAdapter(Context context) {
			super(context);
		}

		private static Object objectOf(Object content) {
			return content instanceof ObjectWrapper ? ((ObjectWrapper) content).getObject() : content;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 for a Dynamic and 0 for everything else, the same split newView makes, so a
			// recycled row is of the kind the entry needs; both values stay below
			// getViewTypeCount.
			return objectOf(getItem(position)) instanceof Dynamic ? 1 : 0;
		}

		@Override
		public BaseListItem newView(Context context, ViewGroup parent, Object content) {
			if (objectOf(content) instanceof Dynamic) {
				return new DynamicListItem(mContext, mImageWrapper);
			}
			return new ProcessListItem(mContext, mImageWrapper);
		}
	}
}
