/*
 * Lists payment records by handing the base list screen the "OrderPayment" list name and one line
 * of text for each record.
 */
package com.fenvonex.calvalio.customer.ui;

import android.os.Bundle;

import com.fenvonex.calvalio.customer.data.OrderPayment;

/**
 * The user's payment records of orders ("OrderPayment": reserve/accountList.cmd), one a row.
 */
public class OrderOfPaymentsActivity extends MemberListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("订单消息");
	}

	@Override
	protected String listName() {
		return "OrderPayment";
	}

	@Override
	protected String rowText(Object record) {
		OrderPayment payment = (OrderPayment) record;
		// A null account type leaves only the name followed by two spaces.
		return payment.accountName + "  " + (payment.accountType == null ? "" : payment.accountType);
	}
}
