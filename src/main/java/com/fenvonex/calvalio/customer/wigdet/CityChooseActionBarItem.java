/*
 * An action bar item whose view is inflated from the city chooser layout, without being attached,
 * for the action bar to place. prepareItemView then finds the spinner inside it. Clicking the item
 * itself does nothing.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.view.LayoutInflater;
import android.view.View;

import com.calvalio.weik.mobile.R;

import greendroid.widget.ActionBarItem;

public class CityChooseActionBarItem extends ActionBarItem {
	private View mSpinnerCity;
	private boolean mLoading = false;

	public CityChooseActionBarItem() {
	}

	@Override
	protected View createItemView() {
		return LayoutInflater.from(mContext).inflate(R.layout.vg_action_bar_item_city_chooser, mActionBar, false);
	}

	@Override
	protected void prepareItemView() {
		super.prepareItemView();
        mSpinnerCity = mItemView.findViewById(R.id.spinner_city_chooser);
	}

    @Override
    protected void onItemClicked() {
    }
}
