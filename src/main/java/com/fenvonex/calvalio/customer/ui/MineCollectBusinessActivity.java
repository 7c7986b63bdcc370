package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrira.ui.BaseListAdapter;
import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.Favorite;

import greendroid.app.GDListActivity;

import java.util.HashMap;

/**
 * The shops the user keeps as favourites ("BusinessOfCollect": user/ListShopCollect.cmd); a row
 * opens its shop.
 */
public class MineCollectBusinessActivity extends GDListActivity {
	private static final int PAGE_SIZE = 20;

	public static Intent getIntent(Context context) {
		return new Intent(context, MineCollectBusinessActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏的商家");
		mAdapter = new BaseListAdapter(this) {
			@Override
			public BaseListItem newView(Context context, ViewGroup parent, Object content) {
				return new CollectListItem(context, mImageWrapper);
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
			return mApp.getWebServiceController("demo").listContents("BusinessOfCollect", pageNo, pageSize, params, false, null);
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

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object o = v.getTag();
		if (o instanceof Favorite && ((Favorite) o).shop != null) {
			startActivity(BusinessActivity.getIntent(this, String.valueOf(((Favorite) o).shop.shopId)));
		}
	}

	static class CollectListItem extends BaseListItem {
		private TextView mText;

		CollectListItem(Context context, ImageWrapper imageWrapper) {
			super(context, imageWrapper);
			mText = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			mText.setPadding(pad, pad, pad, pad);
			addView(mText);
		}

		@Override
		public void onBind() {
			Favorite favorite = (Favorite) mContent;
			if (favorite.shop != null) {
				mText.setText(favorite.shop.name + (favorite.shop.address == null ? "" : "\n" + favorite.shop.address));
			} else {
				mText.setText(favorite.infoId);
			}
		}
	}
}
