package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * A paged list of the logged-in user's records of one kind (listName, sent with the memberId),
 * one row each; the screens of the person center's menu share it.
 */
public abstract class MemberListActivity extends GDListActivity {
	private static final int PAGE_SIZE = 20;

	protected abstract String listName();

	/** A row of one record: its rowText; a screen with other rows gives its own. */
	protected BaseListItem newRow(Context context, ImageWrapper imageWrapper) {
		return new TextRow(context, imageWrapper);
	}

	protected String rowText(Object record) {
		return "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				return newRow(context, mImageWrapper);
			}
		};
		setListAdapter(mAdapter);
		refreshDataAsync(null, 0, PAGE_SIZE);
	}

	@Override
	public Object refreshData(String type, int pageNo, int pageSize) {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("memberId", mApp.mUserInfo == null ? "" : String.valueOf(mApp.mUserInfo.memberId));
			return mApp.getWebServiceController("demo").listContents(listName(), pageNo, pageSize, params, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public Object onLoadMore() {
		return refreshData(null, mAdapter.getCount() / PAGE_SIZE, PAGE_SIZE);
	}

	@Override
	public Object onRefreshList() {
		return refreshData(null, 0, PAGE_SIZE);
	}

	class TextRow extends BaseListItem {
		private TextView mText;

		TextRow(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mText = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(pad, pad, pad, pad);
			addView(mText);
		}

		@Override
		public void onBind() {
			mText.setText(rowText(mContent));
		}
	}
}
