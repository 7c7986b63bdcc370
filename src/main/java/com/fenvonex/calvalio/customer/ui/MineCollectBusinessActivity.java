package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrira.ui.BaseListItem;
import com.fenvonex.calvalio.customer.data.Favorite;

/**
 * The shops the user keeps as favourites ("BusinessOfCollect": user/ListShopCollect.cmd); a row
 * opens its shop.
 */
public class MineCollectBusinessActivity extends MemberListActivity {
	public static Intent getIntent(Context context) {
		return new Intent(context, MineCollectBusinessActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("收藏的商家");
	}

	@Override
	protected String listName() {
		return "BusinessOfCollect";
	}

	@Override
	protected BaseListItem newRow(Context context, ImageWrapper imageWrapper) {
		return new CollectListItem(context, imageWrapper);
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
