package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Business;
import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.BusinessActivity;
import com.calvalio.weik.mobile.R;

/**
 * Header naming the shop that sells the set meal, with its address. A tap opens the shop.
 */
public class SetMealDetailBusinessHeader extends LinearLayout {

	private View view;
	private LinearLayout businessContainer;
	private TextView businessName, businessAddress;
	private Business mShop;

	public SetMealDetailBusinessHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(final Context context) {
		view = LayoutInflater.from(context).inflate(R.layout.set_meal_detail_business_header, this);
		businessContainer = (LinearLayout) view.findViewById(R.id.business_container);
		businessName = (TextView) view.findViewById(R.id.business_name);
		businessAddress = (TextView) view.findViewById(R.id.business_address);
		businessContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// shopId goes on as a string, as the other shop links do.
				if (mShop != null && mShop.shopId > 0) {
					context.startActivity(BusinessActivity.getIntent(context,
							String.valueOf(mShop.shopId)));
				}
			}
		});
	}

	/**
	 * The name is the shop's shopsName, else its name, else the set meal's shopsName. The
	 * address line is hidden when empty.
	 */
	public void setData(SetMeal setMeal) {
		if (setMeal == null) {
			return;
		}
		mShop = setMeal.shop;
		String name = setMeal.shopsName;
		String address = null;
		if (mShop != null) {
			if (!TextUtils.isEmpty(mShop.shopsName)) {
				name = mShop.shopsName;
			} else if (!TextUtils.isEmpty(mShop.name)) {
				name = mShop.name;
			}
			address = mShop.address;
		}
		businessName.setText(name);
		if (TextUtils.isEmpty(address)) {
			businessAddress.setVisibility(View.GONE);
		} else {
			businessAddress.setVisibility(View.VISIBLE);
			businessAddress.setText(address);
		}
	}
}
