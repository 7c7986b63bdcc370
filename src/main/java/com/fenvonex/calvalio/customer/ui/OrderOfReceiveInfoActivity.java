package com.fenvonex.calvalio.customer.ui;

import android.content.Context;
import android.content.Intent;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.OrderOfReserve;

/**
 * 订单详情 of a reservation the mentor received ("BCorderInfo"): as OrderOfReserveInfoActivity,
 * with the customer as the other side and no payment.
 */
public class OrderOfReceiveInfoActivity extends OrderOfReserveInfoActivity {

	public static Intent getIntent(Context context, String orderId) {
		Intent intent = new Intent(context, OrderOfReceiveInfoActivity.class);
		intent.putExtra("orderId", orderId);
		return intent;
	}

	@Override
	protected String infoAction() {
		return "BCorderInfo";
	}

	@Override
	protected Contact otherSide(OrderOfReserve o) {
		return o.member;
	}

	@Override
	protected boolean showPay() {
		return false;
	}
}
