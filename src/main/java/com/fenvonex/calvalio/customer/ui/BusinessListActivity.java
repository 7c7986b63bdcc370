/*
 * Lists businesses ten to a page and loads them from one of three web-service lists chosen by the
 * "type" extra. refreshData builds the request, adds the user's position and flattens favorites
 * into their businesses. onRefreshList, onLoadMore and the search action all go through
 * refreshData. Taps either open a business, pick one and return, or toggle it in the picked lists.
 * The two picked lists are parallel: index i of the ids and index i of the names always describe
 * the same business, and returnPicked sends both back.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.Favorite;
import com.fenvonex.calvalio.customer.data.ResponseResult;
import com.bravobex.studio.util.LocationUtil;
import com.evrira.base.data.Content;
import com.calvalio.weik.mobile.R;

import greendroid.app.GDListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of businesses, paged by 10, with a keyword box in the title.
 * <ul>
 * <li>extra "type": 2 the businesses a mentor ("memberId") serves, 3 the businesses the user
 * collected, else the businesses of the current city (matching the keyword).</li>
 * <li>extra "mode": 0 (default) a tap opens the business; 1 a tap picks it; 2 taps mark several
 * and "确定" picks them. Picked businesses go back as RESULT_ID (shop ids) and RESULT_NAME.</li>
 * <li>extra "title": the title.</li>
 * </ul>
 */
public class BusinessListActivity extends GDListActivity {

	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_TITLE = "title";
	public static final String RESULT_ID = "RESULT_ID";
	public static final String RESULT_NAME = "RESULT_NAME";

	private static final int PAGE_SIZE = 10;

	/**
	 * 0 opens, 1 picks one and returns, 2 toggles rows until "确定" is pressed.
	 */
	private int mMode;
	private int mType;
	private int mMemberId;
	private String mKey;
	/**
	 * This is null for types 2 and 3, because the search box and the search action are only added
	 * for the other types.
	 */
	private EditText etKey;

	/**
	 * mPickedIds and mPickedNames are added to and removed from at the same index, so they stay
	 * aligned.
	 */
	private ArrayList<Integer> mPickedIds = new ArrayList<Integer>();
	private ArrayList<String> mPickedNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mMode = intent.getIntExtra(EXTRA_MODE, 0);
		mType = intent.getIntExtra(EXTRA_TYPE, 0);
		mMemberId = intent.getIntExtra(EXTRA_MEMBER_ID, 0);

		String title = intent.getStringExtra(EXTRA_TITLE);
		setTitle(TextUtils.isEmpty(title) ? "商家" : title);
		// Mentor and collected lists have no keyword, so they get no search title view and no
		// search action.
		if (mType != 2 && mType != 3) {
			etKey = (EditText) getGDActionBar().setTitleView(R.layout.vg_top_search).findViewById(R.id.et_search_key);
			addActionBarItem("搜索", R.id.search);
		}
		if (mMode == 2) {
			addActionBarItem("确定", R.id.commit);
		}

		mAdapter = new BusinessListAdapter(this);
		setListAdapter(mAdapter);
		setEmptyView(3);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		Object result = null;
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			String clazz;
			if (mType == 2) {
				clazz = "BusinessOfMentor";
				params.put("mentorId", String.valueOf(mMemberId));
			} else if (mType == 3) {
				clazz = "BusinessOfCollect";
			} else {
				// The city list is the only one that takes a city id and an optional keyword; mKey
				// is set by the search action.
				clazz = Business.class.getSimpleName();
				params.put("cityId", mApp.mCity.areaId);
				if (!TextUtils.isEmpty(mKey)) {
					params.put("keyword", mKey);
				}
			}
			params.put("latitude", String.valueOf(LocationUtil.getInstance().getLatitude()));
			params.put("longitude", String.valueOf(LocationUtil.getInstance().getLongitude()));
			// A negative page number is sent as page 0.
			result = mApp.getWebServiceController("demo").listContents(clazz, pageNo < 0 ? 0 : pageNo, pageSize,
					params, true, null);
			// Collected businesses come as favorites holding the business.
			if (result instanceof ResponseResult && ((ResponseResult) result).mContent instanceof List) {
				// Favorites are replaced by their shop, and a favorite with a null shop is
				// dropped. Any other item is kept as it is, so the adapter only ever sees Content
				// rows.
				List<Content> items = new ArrayList<Content>();
				for (Object o : (List<?>) ((ResponseResult) result).mContent) {
					if (o instanceof Favorite) {
						if (((Favorite) o).shop != null) items.add(((Favorite) o).shop);
					} else {
						items.add((Content) o);
					}
				}
				((ResponseResult) result).mContent = items;
			}
		} catch (Exception e) {
			// On failure the result is left null and goes back to the list as such.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public Object onLoadMore() {
		// The next page is the number of full pages already loaded. For example, with 20 rows
		// shown it asks for page 2 (counting from 0), which is rows 21–30.
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	@Override
	public boolean onEvent(int id) {
		switch (id) {
		case R.id.search:
			// The trimmed keyword is kept in mKey so that later refreshes and load-mores reuse it.
			mKey = etKey.getText().toString().trim();
			hideInputPanel(etKey);
			// The old results are cleared first, so the first page of the new search replaces them
			// rather than adding to them.
			mAdapter.clear();
			setEmptyView(3);
			refreshDataAsync(mKey, 0, PAGE_SIZE);
			return true;
		case R.id.commit:
			// An empty selection is refused with a toast, so RESULT_OK always carries at least one
			// business.
			if (mPickedIds.isEmpty()) {
				showToast("请选择商家");
			} else {
				returnPicked();
			}
			return true;
		default:
			return super.onEvent(id);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A null item does nothing, whatever the mode.
		Business business = (Business) mAdapter.getItem((int) id);
		if (business == null) {
			return;
		}
		switch (mMode) {
		case 1:
			mPickedIds.add(business.shopId);
			mPickedNames.add(business.name);
			returnPicked();
			break;
		case 2: {
			// A second tap on the same shop removes it, at the same index from both lists, and
			// unmarks the row. A first tap adds it and marks the row.
			int index = mPickedIds.indexOf(business.shopId);
			if (index >= 0) {
				mPickedIds.remove(index);
				mPickedNames.remove(index);
				v.setSelected(false);
			} else {
				mPickedIds.add(business.shopId);
				mPickedNames.add(business.name);
				v.setSelected(true);
			}
			showToast("已选择" + mPickedIds.size() + "家");
			break;
		}
		default:
			startActivity(BusinessActivity.getIntent(this, String.valueOf(business.shopId)));
			break;
		}
	}

	private void returnPicked() {
		Intent data = new Intent();
		// The ids go back as an Integer list and the names as a String list, in the order they
		// were picked.
		data.putIntegerArrayListExtra(RESULT_ID, mPickedIds);
		data.putStringArrayListExtra(RESULT_NAME, mPickedNames);
		setResult(RESULT_OK, data);
		finish();
	}
}
