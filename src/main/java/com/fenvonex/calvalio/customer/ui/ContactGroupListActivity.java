package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.wigdet.Group;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The user's contact groups ("listGroup": group/listGroup.cmd), with their member counts.
 */
public class ContactGroupListActivity extends GDListActivity {
	private static final int PAGE_SIZE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("联系人");
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				return new GroupListItem(context, mImageWrapper);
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
			return mApp.getWebServiceController("demo").listContents("listGroup", pageNo, pageSize, params, false, null);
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

	static class GroupListItem extends BaseListItem {
		private TextView mText;

		GroupListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mText = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(pad, pad, pad, pad);
			addView(mText);
		}

		@Override
		public void onBind() {
			Group group = (Group) mContent;
			mText.setText(group.groupName + " (" + group.memberCount + ")");
		}
	}
}
