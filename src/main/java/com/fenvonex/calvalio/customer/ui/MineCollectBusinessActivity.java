/*
 * Lists the user's favourite shops through MemberListActivity's paging under the
 * "BusinessOfCollect" list. Each Favorite is shown as shop name and address, and a tap opens that
 * shop's page.
 */
package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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
	protected String rowText(Object record) {
		Favorite favorite = (Favorite) record;
		if (favorite.shop != null) {
			// The name goes on the first line and the address on a second line only when it is
			// non-null, so "A" and "B St" give "A\nB St".
			return favorite.shop.name + (favorite.shop.address == null ? "" : "\n" + favorite.shop.address);
		}
		// A favourite without shop details shows its infoId instead.
		return favorite.infoId;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Reads the record from the row's tag; anything other than a Favorite that has a shop
		// ignores the tap.
		Object o = v.getTag();
		if (o instanceof Favorite && ((Favorite) o).shop != null) {
			startActivity(BusinessActivity.getIntent(this, String.valueOf(((Favorite) o).shop.shopId)));
		}
	}
}
